/*
 * Stand-in for the NotchFit library's screen modes (not served): only the full-screen mode is used.
 */
package com.wcl.notchfit.args;

public enum NotchScreenType {
    FULL_SCREEN
}
