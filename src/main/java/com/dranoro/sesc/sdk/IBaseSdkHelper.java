/*
 * What MainActivity asks of a channel SDK helper: SetActivity and InitSdk first, then the
 * lifecycle forwards and the game's calls. Results go back to Unity through
 * MainActivity.UnitySendMessage.
 */
package com.dranoro.sesc.sdk;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;

public interface IBaseSdkHelper {
    void SetActivity(Context context);

    void InitSdk();

    String GetMetaString(String key);

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onRestart();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void login();

    void switchLogin();

    void Pay(String json) throws JSONException;

    void SubmitExtraData(String json, int type) throws JSONException;

    void logout();

    void exit();

    void kickOff();

    int GetChannelId();

    String GetSDKVersionCode();

    String GetSDKToken();

    String GetUserId();

    String GetUserName();

    int IsSupportSwitchLogin();

    int isSupportExit();

    int isSupportFunc(String funcName);

    String GetSdkExtension();

    int GetSubChannelID();

    String GetSubChannelSubName();

    int GetGameId();

    String GetDeviceId();

    String GetIdentifyId();

    void ShowAccountCenter();
}
