/*
 * Links a Unity game to the TTSDKV2 singleton by implementing IBaseSdkHelper. Game requests become
 * SDK calls, and SDK results return to Unity as strings sent through
 * MainActivity.UnitySendMessage. SetActivity must come first, since every SDK call receives the
 * stored activity. InitSdk completes asynchronously, and only its success callback enables login,
 * forwards onCreate and installs the logout listener. Login is posted to the activity's UI thread,
 * the lifecycle methods forward straight to the SDK, and payment and role data arrive from the
 * game as JSON strings.
 */
package com.dranoro.sesc.sdk;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.dranoro.sesc.plugins.AndroidDevicesInfo;
import com.dranoro.sesc.plugins.MainActivity;
import com.wett.cooperation.container.SdkCallback;
import com.wett.cooperation.container.TTSDKV2;
import com.wett.cooperation.container.bean.GameInfo;
import com.wett.cooperation.container.bean.PayInfo;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TTChannelSdkHelper implements IBaseSdkHelper
{
    /**上报角色信息类型*/
    /** 角色所在区服申报信息 */
    public static final int TYPE_SELECT_SERVER = 1;
    /** 角色创建申报信息 */
    public static final int TYPE_CREATE_ROLE = 2;
    /** 角色登陆申报信息 */
    public static final int TYPE_ENTER_GAME = 3;
    /** 角色升级或属性变化申报信息 */
    public static final int TYPE_LEVEL_UP = 4;
    /** 退出角色所在区服申报信息 */
    public static final int TYPE_EXIT_GAME = 5;

    /**
     * Set by SetActivity and used by every SDK call and Unity notification, so it must not be null
     * when they run.
     */
    private MainActivity _context;
    private boolean _isLogOut = false;
    private boolean _isLogining = false;
    /**
     * Written only by the init callback. login checks it and ignores requests until it becomes
     * true.
     */
    private boolean _isSDKInitSuccess = false;

    @Override
    public void SetActivity(Context context)
    {
        // Throws ClassCastException if the context is not a MainActivity.
        _context = (MainActivity)context;
    }

    @Override
    public void InitSdk()
    {
        // init receives an empty GameInfo and constant arguments.
        GameInfo mgameInfo = new GameInfo();
        TTSDKV2.getInstance().init(this._context, mgameInfo, false, 2, new SdkCallback<String>()
        {
            @Override
            protected boolean onResult(int i, String s)
            {
                // Code 0 means success in every SDK callback in this class.
                if(i == 0)
                {
                    _isSDKInitSuccess = true;
                    // onCreate and the logout listener are both tied to a successful init; after a
                    // failure neither is set up.
                    TTSDKV2.getInstance().onCreate(_context);
                    TTSDKV2.getInstance().setLogoutListener(new SdkCallback<String>()
                    {
                        @Override
                        protected boolean onResult(int i, String s)
                        {
                            if(i == 0)
                            {
                                // A successful logout reported by the SDK is passed to Unity as
                                // loginOut.
                                _context.UnitySendMessage("loginOut");
                                _isLogOut = true;
                            }
                            else
                            {
                                Log.i("Unity", "Logout失败 i=" + i + " s=" + s);
                                _isLogOut = false;
                            }
                            return false;
                        }
                    });
                }
                else
                {
                    // Login stays disabled, and init is not retried here.
                    _isSDKInitSuccess = false;
                }
                return false;
            }
        });
    }

    @Override
    public void onPause()
    {
        // The floating view is hidden first, then the SDK is paused. It returns in onResume only
        // when a user is logged in.
        TTSDKV2.getInstance().hideFloatView(_context);
        TTSDKV2.getInstance().onPause(_context);
    }

    @Override
    public void onResume()
    {
        TTSDKV2.getInstance().onResume(_context);
        // No floating view is shown before login.
        if(TTSDKV2.getInstance().isLogin())
        {
            TTSDKV2.getInstance().showFloatView(_context);
        }
    }

    @Override
    public void onStart()
    {

    }

    @Override
    public void onNewIntent(Intent intent)
    {
        TTSDKV2.getInstance().onNewIntent(intent);
    }

    @Override
    public void onStop()
    {
        TTSDKV2.getInstance().onStop(_context);
    }

    @Override
    public void onDestroy()
    {
        TTSDKV2.getInstance().onDestroy(_context);
    }

    @Override
    public void onRestart()
    {
        TTSDKV2.getInstance().onRestart(_context);
    }

    @Override
    public void login()
    {
        // Requests arriving before init succeeds are ignored, and Unity receives no reply.
        if(_isSDKInitSuccess)
        {
            // Posts the SDK login to the activity's UI thread. runOnUiThread runs it at once when
            // already on that thread and otherwise queues it, so login() may return before the SDK
            // login starts.
            _context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginImpl();
                }
            });
        }
    }

    @Override
    public void switchLogin()
    {
        // onSwitchAccount goes to Unity immediately after the logout request, without waiting for
        // its result. A later loginOut can still arrive from the InitSdk listener.
        logout();
        _context.UnitySendMessage("onSwitchAccount");
    }

    @Override
    public void Pay(String json) throws JSONException
    {
        // Every exception from parsing or starting the payment is caught, logged and answered with
        // payFail, so no JSONException escapes.
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            PayInfo mPayInfo = new PayInfo();

            // cpOrderId feeds both the trade number and the extension info. With "B7", success
            // sends "paySuccess::B7".
            final String cpOrderId = jsonObject.getString("cpOrderId"); //游戏订单号
            double cpfee = jsonObject.getDouble("price");

            mPayInfo.setRoleId(jsonObject.getString("roleId")); //角色ID
            mPayInfo.setRoleName(jsonObject.getString("name")); //角色名
            mPayInfo.setBody(jsonObject.getString("itemDes")); //商品描述
            mPayInfo.setCpFee(cpfee); //商品价格
            mPayInfo.setCpTradeNo(cpOrderId); //商户交易订单号
            // serverId must be numeric or a numeric string for getInt.
            mPayInfo.setServerId(jsonObject.getInt("serverId")); //角色所在服务器ID
            mPayInfo.setServerName(jsonObject.getString("serverName")); //角色所在服务器名称
            mPayInfo.setExInfo(cpOrderId); //CP扩展信息
            mPayInfo.setSubject(jsonObject.getString("itemName")); //商品名称
            mPayInfo.setPayMethod("ALL");
            mPayInfo.setCpCallbackUrl(jsonObject.getString("callbackUrl"));
            // Timestamped in epoch milliseconds when Pay is called.
            mPayInfo.setChargeDate(new Date().getTime());
            mPayInfo.setTs(jsonObject.getString("ts"));

            TTSDKV2.getInstance().pay(_context,mPayInfo,new SdkCallback<String>()
            {
                @Override
                protected boolean onResult(int i, String s)
                {
                    if(i == 0)
                    {
                        // Reports this Pay's own order id, even when a later Pay has started.
                        _context.UnitySendMessage("paySuccess::" + cpOrderId);
                        Log.i("Unity", "支付成功"+cpOrderId);
                    }
                    else
                    {
                        // payFail carries no order id or SDK code.
                        _context.UnitySendMessage("payFail");
                        Log.i("Unity", "支付失败");
                    }
                    return true;
                }
            });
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
        // The JSON is parsed up front, so malformed JSON throws whatever the type is.
        JSONObject jsonObject = new JSONObject(json);
        switch (type)
        {
            // Types 1 and 5 and any other value report nothing. Types 2, 3 and 4 map to the report
            // strings create, enter and upgrade.
            case TYPE_SELECT_SERVER:
                break;
            case TYPE_CREATE_ROLE:
                SubmitRoleInfo("create",jsonObject);
                break;
            case TYPE_ENTER_GAME:
                SubmitRoleInfo("enter",jsonObject);
                break;
            case TYPE_LEVEL_UP:
                SubmitRoleInfo("upgrade",jsonObject);
                break;
            case TYPE_EXIT_GAME:
                break;
        }
    }

    @Override
    public void logout()
    {
        // The logout outcome is delivered to the InitSdk listener.
        TTSDKV2.getInstance().logout(_context);
    }


    @Override
    public void exit()
    {
        // onSdkExit is sent only on code 0; any other result sends nothing.
        TTSDKV2.getInstance().uninit(_context,new SdkCallback<String>()
        {
            @Override
            protected boolean onResult(int i, String s)
            {
                if(i == 0)
                {
                    Log.i("Unity","退出游戏");
                    _context.UnitySendMessage("onSdkExit");
                }
                return false;
            }
        });
    }

    @Override
    public String GetSDKToken()
    {
        // Returns the SDK session string as the token.
        return TTSDKV2.getInstance().getSession();
    }

    @Override
    public String GetUserId()
    {
        return TTSDKV2.getInstance().getUid();
    }

    @Override
    public String GetUserName()
    {
        // The user name is the uid, identical to GetUserId.
        return TTSDKV2.getInstance().getUid();
    }

    @Override
    public String GetSDKVersionCode()
    {
        // Always an empty version string.
        return "";
    }

    @Override
    public int IsSupportSwitchLogin()
    {
        return 1;
    }

    @Override
    public int isSupportExit()
    {
        return 1;
    }

    @Override
    public int isSupportFunc(String func)
    {
        // Answers 1 for any func, as IsSupportSwitchLogin and isSupportExit also do.
        return 1;
    }

    @Override
    public int GetSubChannelID()
    {
        // Fixed at 0, like GetChannelId; the sub-channel name is read from the SDK.
        return 0;
    }

    @Override
    public String GetSubChannelSubName()
    {
        return TTSDKV2.getInstance().getChnlName();
    }

    @Override
    public int GetChannelId()
    {
        return 0;
    }

    @Override
    public String GetSdkExtension()
    {
        return "";
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data)
    {
        TTSDKV2.getInstance().onActivityResult(_context, requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults)
    {
        TTSDKV2.getInstance().onRequestPermissionsResult(_context, requestCode,permissions,grantResults);
    }

    @Override
    public void ShowAccountCenter()
    {
        // Shows the floating view as the account center, without checking login state.
        TTSDKV2.getInstance().showFloatView(_context);
    }

    @Override
    public String GetMetaString(String key)
    {
        return AndroidDevicesInfo.instance().GetMetaString(key);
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
    public int GetGameId()
    {
        return Integer.parseInt(TTSDKV2.getInstance().getGameId());
    }

    @Override
    public void kickOff()
    {
        // The SDK logout; its listener from InitSdk then sends loginOut.
        logout();
    }

    /**
     * Runs on the UI thread when called through login. The result reaches Unity only through the
     * callback.
     */
    private void loginImpl()
    {
        TTSDKV2.getInstance().login(_context, "TT", new SdkCallback<String>()
        {
            @Override
            protected boolean onResult(int i, String s)
            {
                if(i == 0)
                {
                    // The game id and uid are only logged. Unity gets loginSuccess and reads ids
                    // separately through GetUserId or GetSDKToken.
                    String gameid = TTSDKV2.getInstance().getGameId();
                    String userid = TTSDKV2.getInstance().getUid();

                    TTSDKV2.getInstance().showFloatView(_context);

                    Log.i("Unity","gameid="+gameid+" uid="+userid +" CPID= "+TTSDKV2.getInstance().getChnlName());
                    _context.UnitySendMessage("loginSuccess");
                }
                else
                {
                    _context.UnitySendMessage("loginFail");
                }
                _isLogining = false;
                return false;
            }
        });
        _isLogining = true;
    }

    /**
     * Sends one role report. serverID and serverName must be present, or JSONException is thrown.
     * Missing or null roleID and roleName become "无", and missing numbers become 0. For
     * {"serverID":5,"serverName":"S5","vipLevel":2}, it passes level 0, vip level 2 and power 0,
     * with extra JSON holding scene_Id "0", zoneId "5", balance "0", Vip "0" and partyName "无".
     */
    private void SubmitRoleInfo(String type, JSONObject jsonObject) throws JSONException
    {
        int serverID = jsonObject.getInt("serverID");
        String serverName = jsonObject.getString("serverName");
        String roleID = jsonObject.isNull("roleID") ? "无":jsonObject.getString("roleID");
        String roleName = jsonObject.isNull("roleName") ? "无":jsonObject.getString("roleName");
        int roleLevel = jsonObject.isNull("roleLevel") ? 0:jsonObject.getInt("roleLevel");
        int vipLevel = jsonObject.isNull("vipLevel") ? 0:jsonObject.getInt("vipLevel");
        // A missing power defaults to 0L in the boxed Long.
        Long power =  jsonObject.isNull("power") ? 0L:jsonObject.getLong("power");

        Map<String, String> attach_json = new ArrayMap<>();
        // getString stores numeric values as text, so a mapId of 12 becomes "12".
        attach_json.put("scene_Id", jsonObject.isNull("mapId") ? "0":jsonObject.getString("mapId"));
        // zoneId is the server id converted to a string.
        attach_json.put("zoneId", String.valueOf(serverID));
        attach_json.put("balance", jsonObject.isNull("moneyNum") ? "0":jsonObject.getString("moneyNum"));
        // Vip comes from the vip key, separately from vipLevel.
        attach_json.put("Vip", !jsonObject.isNull("vip") ? jsonObject.getString("vip"):"0");
        attach_json.put("partyName", !jsonObject.isNull("guildName") ? jsonObject.getString("guildName"):"无");
        if (type == "create")
        {
            // createTime, in epoch milliseconds, is added only to create reports.
            attach_json.put("createTime", String.valueOf((new Date()).getTime()));
        }
        // The extra-info map is turned into a JSON string for submitGameRoleInfo.
        String extraJson = new JSONObject(attach_json).toString();
        TTSDKV2.getInstance().submitGameRoleInfo(_context,type,serverID,serverName,roleID,roleName,roleLevel,vipLevel,power,extraJson);
    }
}
