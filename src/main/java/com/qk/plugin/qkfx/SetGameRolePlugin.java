/*
 * The plug-in Manager registers at SET_GAME_ROLE: each role report shows the qkfx AlertDialog on
 * the reporting activity, on its UI thread.
 */
package com.qk.plugin.qkfx;

import android.app.Activity;

import com.mxz66xiaomi.plugin.Plugin;

public class SetGameRolePlugin extends Plugin {

    @Override
    public void callPlugin(Object... args) {
        // args: the activity, the GameRoleInfo and the create flag.
        final Activity activity = (Activity) args[0];
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog(activity).show();
            }
        });
    }
}
