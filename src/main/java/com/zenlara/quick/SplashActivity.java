/*
 * Splash screen with an opaque white background. When the splash ends, it starts the activity
 * whose intent action is the configured "action" value and then closes itself.
 */
package com.zenlara.quick;

import android.content.Intent;

import com.mxz66xiaomi.GameSplashActivity;
import com.valvobex.psdk.plugin.PluginFactory;

public class SplashActivity extends GameSplashActivity {

    @Override
    public int getBackgroundColor() {
        // ARGB value with full alpha, which is opaque white.
        return 0xFFFFFFFF;
    }

    @Override
    public void onSplashStop() {
        String action = (String) PluginFactory.getInstance().getDevInfo().get("action");
        // The target activity must declare an intent filter for this action, or startActivity
        // fails.
        Intent intent = new Intent(action);
        startActivity(intent);
        finish();
    }
}
