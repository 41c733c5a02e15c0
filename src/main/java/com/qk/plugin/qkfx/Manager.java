/*
 * Plugin entry point that the plugin manager calls, which registers SetGameRolePlugin under the
 * SET_GAME_ROLE node and logs the registration.
 */
package com.qk.plugin.qkfx;

import android.util.Log;

import com.mxz66xiaomi.plugin.IPluginInit;
import com.mxz66xiaomi.plugin.PluginManager;
import com.mxz66xiaomi.plugin.PluginNode;

public class Manager implements IPluginInit
{
    public static final String TAG = "plugin.qkfx";

    @Override
    public void registerPlugins(PluginManager manager) {
        Log.d(TAG, "registerPlugins");
        manager.registerPlugin(PluginNode.SET_GAME_ROLE, new SetGameRolePlugin());
    }
}
