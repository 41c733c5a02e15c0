/*
 * Stand-in for the channel SDK's plug-in type (plug-in host, not served): run with the arguments
 * of its plug-in point.
 */
package com.mxz66xiaomi.plugin;

public abstract class Plugin {
    public abstract void callPlugin(Object... args);
}
