/*
 * What the game hands to SSPSDK.init: the results of the aggregator's calls, each with a code
 * (1000 success, 1001 failure or cancel).
 */
package com.valvobex.psdk;

public interface SSPSDKListener {
    void onInit(int code);

    void onLogin(int code, String data);

    void onLogout(int code);

    void onPay(int code, String msg);

    void onExit(int code);

    void onAntiAddiction(int code);
}
