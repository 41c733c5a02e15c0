/*
 * Stand-in for the phone-number gateway SDK's view delegate: told when the registered layout is
 * inflated on the auth page, and finds views in it.
 */
package com.mobile.auth.gatewayauth.ui;

import android.content.Context;
import android.view.View;

public abstract class AbstractPnsViewDelegate {

    private View mRootView;

    public abstract void onViewCreated(View view);

    public void attach(View rootView) {
        mRootView = rootView;
        onViewCreated(rootView);
    }

    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    public Context getContext() {
        return mRootView.getContext();
    }
}
