/*
 * Connects a Unity game to the SSPSDK aggregator, in the TT helpers' way: the game calls these
 * IBaseSdkHelper methods and SSPSDK's listener sends the results back as strings through
 * MainActivity.UnitySendMessage: loginSuccess, loginFail, paySuccess::<order id>, payFail, loginOut
 * and onSdkExit. SetActivity must run first; InitSdk then starts SSPSDK and its plug-ins, and the
 * lifecycle calls are handed on to SSPSDK. Pay and SubmitExtraData turn the game's JSON into
 * SSPSDK's RoleInfo and Payment.
 */
package com.dranoro.sesc.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dranoro.sesc.plugins.AndroidDevicesInfo;
import com.dranoro.sesc.plugins.MainActivity;
import com.valvobex.psdk.SSPSDK;
import com.valvobex.psdk.SSPSDKListener;
import com.valvobex.psdk.bean.Payment;
import com.valvobex.psdk.bean.RoleInfo;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AskjSdkHelper implements IBaseSdkHelper
{
    private MainActivity _context;
    /**
     * uid and token of the latest successful login; empty until then.
     */
    private String _userId = "";
    private String _token = "";

    private final SSPSDKListener _listener = new SSPSDKListener()
    {
        @Override
        public void onInit(int code)
        {
            Log.i("Unity", "SSPSDK init " + code);
        }

        @Override
        public void onLogin(int code, String data)
        {
            if(code == 1000)
            {
                try
                {
                    // The login data is the channel's JSON: uid, token and channel.
                    JSONObject jsonObject = new JSONObject(data);
                    _userId = jsonObject.getString("uid");
                    _token = jsonObject.getString("token");
                    _context.UnitySendMessage("loginSuccess");
                    return;
                }
                catch (JSONException e)
                {
                    Log.i("Unity", "login data unreadable " + e);
                }
            }
            _context.UnitySendMessage("loginFail");
        }

        @Override
        public void onLogout(int code)
        {
            if(code == 1000)
            {
                _context.UnitySendMessage("loginOut");
            }
            else
            {
                Log.i("Unity", "Logout失败 code=" + code);
            }
        }

        @Override
        public void onPay(int code, String msg)
        {
            // On success msg is the game's order id.
            _context.UnitySendMessage(code == 1000 ? "paySuccess::" + msg : "payFail");
        }

        @Override
        public void onExit(int code)
        {
            if(code == 1000)
            {
                Log.i("Unity","退出游戏");
                _context.UnitySendMessage("onSdkExit");
            }
        }

        @Override
        public void onAntiAddiction(int code)
        {
            Log.i("Unity", "anti-addiction " + code);
        }
    };

    @Override
    public void SetActivity(Context context)
    {
        _context = (MainActivity)context;
    }

    @Override
    public void InitSdk()
    {
        SSPSDK.getInstance().init(_context, _listener);
        SSPSDK.getInstance().onCreate();
    }

    @Override
    public String GetMetaString(String key)
    {
        return AndroidDevicesInfo.instance().GetMetaString(key);
    }

    @Override
    public void onStart()
    {
        SSPSDK.getInstance().onStart();
    }

    @Override
    public void onPause()
    {
        SSPSDK.getInstance().onPause();
    }

    @Override
    public void onResume()
    {
        SSPSDK.getInstance().onResume();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        SSPSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onStop()
    {
        SSPSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy()
    {
        SSPSDK.getInstance().onDestroy();
    }

    @Override
    public void onRestart()
    {
        SSPSDK.getInstance().onRestart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        SSPSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void login()
    {
        SSPSDK.getInstance().login();
    }

    @Override
    public void switchLogin()
    {
        SSPSDK.getInstance().switchLogin();
    }

    @Override
    public void Pay(String json) throws JSONException
    {
        // As in the TT helpers, a missing or mistyped key is logged and answered with payFail.
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            RoleInfo roleInfo = new RoleInfo(0, jsonObject.getString("serverId"), jsonObject.getString("serverName"),
                    jsonObject.getString("roleId"), jsonObject.getString("name"), 0, 0, 0, null, null);
            // price is in yuan; Payment takes fen. ratio is game currency per yuan.
            Payment payment = new Payment(jsonObject.getString("cpOrderId"), jsonObject.getString("itemId"),
                    jsonObject.getString("itemName"), jsonObject.getString("itemDes"),
                    (int) Math.round(jsonObject.getDouble("price") * 100), jsonObject.getInt("ratio"));
            SSPSDK.getInstance().pay(roleInfo, payment);
        }
        catch (Exception e)
        {
            Log.i("Unity", "调用充值失败"+e.toString());
            _context.UnitySendMessage("payFail");
        }
    }

    @Override
    public void SubmitExtraData(String json, int type) throws JSONException
    {
        // MainActivity's create, enter and level-up map to the data types 1, 2 and 3; the other
        // types send nothing.
        int dataType;
        switch (type)
        {
            case MainActivity.TYPE_CREATE_ROLE:
                dataType = 1;
                break;
            case MainActivity.TYPE_ENTER_GAME:
                dataType = 2;
                break;
            case MainActivity.TYPE_LEVEL_UP:
                dataType = 3;
                break;
            default:
                return;
        }
        // serverID and serverName are required; the rest fall back as in the TT helpers.
        JSONObject jsonObject = new JSONObject(json);
        RoleInfo roleInfo = new RoleInfo(dataType, jsonObject.getString("serverID"), jsonObject.getString("serverName"),
                jsonObject.isNull("roleID") ? "无" : jsonObject.getString("roleID"),
                jsonObject.isNull("roleName") ? "无" : jsonObject.getString("roleName"),
                jsonObject.isNull("roleLevel") ? 0 : jsonObject.getInt("roleLevel"),
                jsonObject.isNull("vipLevel") ? 0 : jsonObject.getInt("vipLevel"),
                // Only a create report carries the creation time, in epoch milliseconds.
                dataType == 1 ? new Date().getTime() : 0,
                jsonObject.isNull("moneyNum") ? "0" : jsonObject.getString("moneyNum"),
                jsonObject.isNull("guildName") ? "无" : jsonObject.getString("guildName"));
        SSPSDK.getInstance().submitExtraData(roleInfo);
    }

    @Override
    public void logout()
    {
        // The result comes back through the listener's onLogout.
        SSPSDK.getInstance().logout();
    }

    @Override
    public void exit()
    {
        SSPSDK.getInstance().exit();
    }

    @Override
    public void kickOff()
    {
        logout();
    }

    @Override
    public int GetChannelId()
    {
        return SSPSDK.getInstance().getChannelID();
    }

    @Override
    public String GetSDKVersionCode()
    {
        return "";
    }

    @Override
    public String GetSDKToken()
    {
        return _token;
    }

    @Override
    public String GetUserId()
    {
        return _userId;
    }

    @Override
    public String GetUserName()
    {
        // The uid is the user name, as in the TT helpers.
        return _userId;
    }

    @Override
    public int IsSupportSwitchLogin()
    {
        return isSupportFunc("switchLogin");
    }

    @Override
    public int isSupportExit()
    {
        return isSupportFunc("exit");
    }

    @Override
    public int isSupportFunc(String funcName)
    {
        return SSPSDK.getInstance().isSupportMethod(funcName) ? 1 : 0;
    }

    @Override
    public String GetSdkExtension()
    {
        return "";
    }

    @Override
    public int GetSubChannelID()
    {
        return 0;
    }

    @Override
    public String GetSubChannelSubName()
    {
        return "";
    }

    @Override
    public int GetGameId()
    {
        return 0;
    }

    @Override
    public String GetDeviceId()
    {
        return AndroidDevicesInfo.instance().GetDeviceId();
    }

    @Override
    public String GetIdentifyId()
    {
        return AndroidDevicesInfo.instance().GetIdentifyId();
    }

    @Override
    public void ShowAccountCenter()
    {
    }
}
