/*
 * Stand-in for the phone-number gateway SDK's token callback: both calls carry a TokenRet JSON.
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
