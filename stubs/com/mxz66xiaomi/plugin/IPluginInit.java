/*
 * Stand-in for the channel SDK's plug-in entry (plug-in host, not served): registers its plug-ins.
 */
package com.mxz66xiaomi.plugin;

public interface IPluginInit {
    void registerPlugins(PluginManager manager);
}
