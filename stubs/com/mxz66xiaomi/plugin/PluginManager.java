/*
 * Stand-in for the channel SDK's plug-in host (not served): loads, once, every IPluginInit class
 * that its config asset names under "plugins" and runs the plug-in registered at a point.
 */
package com.mxz66xiaomi.plugin;

import android.content.Context;

import com.mxz66xiaomi.Extend;

import java.util.HashMap;
import java.util.Map;

public class PluginManager {
    private static final PluginManager instance = new PluginManager();

    private final Map<String, Plugin> plugins = new HashMap<>();
    private boolean loaded = false;

    public static PluginManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (loaded) {
            return;
        }
        loaded = true;
        for (String name : Extend.getInstance().loadConfig(context).getProperty("plugins", "").split(",")) {
            try {
                ((IPluginInit) Class.forName(name.trim()).newInstance()).registerPlugins(this);
            } catch (Exception e) {
                throw new IllegalStateException("plug-in " + name + " not loaded", e);
            }
        }
    }

    public void registerPlugin(String node, Plugin plugin) {
        plugins.put(node, plugin);
    }

    public void callPlugin(String node, Object... args) {
        Plugin plugin = plugins.get(node);
        if (plugin != null) {
            plugin.callPlugin(args);
        }
    }
}
