/*
 * Stand-in for the channel SDK's plug-in points (plug-in host, not served).
 */
package com.mxz66xiaomi.plugin;

public class PluginNode {
    public static final String SET_GAME_ROLE = "setGameRole";
}
