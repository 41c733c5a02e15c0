/*
 * Stand-in for the NotchFit library's callback (not served): told the notch once it is known.
 */
package com.wcl.notchfit.core;

import com.wcl.notchfit.args.NotchProperty;

public interface OnNotchCallBack {
    void onNotchReady(NotchProperty notchProperty);
}
