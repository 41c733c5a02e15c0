/*
 * Keeps the floating windows shown to a logged-in user in a lazily created singleton. Every show,
 * hide and configuration call goes to FloatView and FloatSideView only when each is present.
 * createFloat always destroys the existing windows first and then creates only FloatView, so
 * mFloatSideView stays null unless it is assigned elsewhere.
 */
package com.valvobex.center.controller;

import android.app.Activity;

import com.valvobex.center.widget.FloatSideView;
import com.valvobex.center.widget.FloatView;

/**
 * description：悬浮窗控制类
 */
public class Floating {

    /**
     * Not volatile, so every access relies on the synchronized getInstance.
     */
    private static Floating sFloat;

    public static synchronized Floating getInstance() {
        if (sFloat == null) {
            sFloat = new Floating();
        }
        return sFloat;
    }

    /**
     * Protected, so other classes in this package or subclasses can set these fields; every method
     * null-checks them.
     */
    protected FloatView mFloatView;
    protected FloatSideView mFloatSideView;

    public void showFloat() {
        if (mFloatView != null) {
            mFloatView.showFloat();
        }
        if (mFloatSideView != null) {
            mFloatSideView.showFloat();
        }
    }

    public void hideFloat() {
        if (mFloatView != null) {
            mFloatView.hideFloat();
        }
        if (mFloatSideView != null) {
            mFloatSideView.hideFloat();
        }
    }

    public void onConfigurationChanged() {
        if (mFloatView != null) {
            mFloatView.onConfigurationChanged();
        }
        if (mFloatSideView != null) {
            mFloatSideView.onConfigurationChanged();
        }
    }

    /**
     * Removes the windows before the references are dropped; a second call finds both null and
     * does nothing.
     */
    public void destroyFloat() {
        if (mFloatView != null) {
            mFloatView.removeAllWindow();
        }
        if (mFloatSideView != null) {
            mFloatSideView.removeAllWindow();
        }
        mFloatView = null;
        mFloatSideView = null;
    }

    public void createFloat(Activity mActivity, String account, String avatar, String nickname) {
        // Clears the previous windows first so that repeated logins never stack two floating
        // views.
        destroyFloat();
        mFloatView = new FloatView(mActivity, account, avatar);
    }
}
