/*
 * Stand-in for the channel SDK's entry (sign-in SDK, not served): init loads the plug-ins and
 * answers at once, success when the product code and key are given; exit is always granted; the
 * lifecycle calls are accepted.
 */
package com.mxz66xiaomi;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.mxz66xiaomi.plugin.PluginManager;

public class Sdk {
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    public void init(Activity activity, String productCode, String productKey) {
        PluginManager.getInstance().init(activity);
        if (!TextUtils.isEmpty(productCode) && !TextUtils.isEmpty(productKey)) {
            Platform.getInstance().getInitNotifier().onSuccess();
        } else {
            Platform.getInstance().getInitNotifier().onFailed("product code or key missing", "");
        }
    }

    public void exit(Activity activity) {
        Platform.getInstance().getExitNotifier().onSuccess();
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
