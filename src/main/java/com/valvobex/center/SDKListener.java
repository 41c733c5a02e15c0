/*
 * The game's callbacks from SSCenter: 1000 is success, 1001 failure; onLogin's message is a JSON
 * string with the user's uid and token.
 */
package com.valvobex.center;

public interface SDKListener {

    void onInit(int code, String msg);

    void onLogin(int code, String msg);

    void onLogout(int code, String msg);

    void onExit();
}
