/*
 * Stand-in for the Unity engine's message bridge: instead of calling into a game object, it
 * prints each message on one line.
 */
package com.unity3d.player;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
    }
}
