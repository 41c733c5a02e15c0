/*
 * Connects a Unity game to the TTSDKV2 singleton. The game calls these IBaseSdkHelper methods, and
 * results go back as strings through MainActivity.UnitySendMessage: loginSuccess, loginFail,
 * paySuccess::<order id>, payFail, loginOut, onSwitchAccount and onSdkExit. SetActivity must run
 * first, because every other method passes the stored activity to the SDK. InitSdk then starts the
 * SDK asynchronously, and its success callback sets the flag that login checks and registers the
 * logout listener. The lifecycle and result methods only forward to the SDK, while Pay and
 * SubmitExtraData turn JSON strings from the game into SDK payment and role-report calls.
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

public class TTAmountSdkHelper implements IBaseSdkHelper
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
     * The activity every SDK call receives and the target of every UnitySendMessage notification.
     * It is null until SetActivity runs.
     */
    private MainActivity _context;
    private boolean _isLogOut = false;
    private boolean _isLogining = false;
    /**
     * Set only from the init callback. It stays false while init is pending or after a nonzero
     * result, and login does nothing while it is false.
     */
    private boolean _isSDKInitSuccess = false;

    @Override
    public void SetActivity(Context context)
    {
        // The cast throws ClassCastException unless the context is a MainActivity.
        _context = (MainActivity)context;
    }

    @Override
    public void InitSdk()
    {
        // An empty GameInfo is passed to init, and the remaining init arguments are constants.
        GameInfo mgameInfo = new GameInfo();
        TTSDKV2.getInstance().init(this._context, mgameInfo, false, 2, new SdkCallback<String>()
        {
            @Override
            protected boolean onResult(int i, String s)
            {
                // In every SDK callback here, a result code of 0 counts as success and any other
                // value as failure.
                if(i == 0)
                {
                    _isSDKInitSuccess = true;
                    // onCreate is forwarded and the logout listener is registered only after init
                    // succeeds, so neither happens if init fails.
                    TTSDKV2.getInstance().onCreate(_context);
                    TTSDKV2.getInstance().setLogoutListener(new SdkCallback<String>()
                    {
                        @Override
                        protected boolean onResult(int i, String s)
                        {
                            if(i == 0)
                            {
                                // Notifies Unity with loginOut when the SDK reports a successful
                                // logout.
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
                    // Leaves login disabled, and nothing here retries init.
                    _isSDKInitSuccess = false;
                }
                return false;
            }
        });
    }



    @Override
    public void onPause()
    {
        // The floating view is hidden before the SDK is paused. onResume shows it again only for a
        // logged-in user.
        TTSDKV2.getInstance().hideFloatView(_context);
        TTSDKV2.getInstance().onPause(_context);
    }

    @Override
    public void onResume()
    {
        TTSDKV2.getInstance().onResume(_context);
        // Skips the floating view when no user is logged in.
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
        // Calls made before the init callback reports success are dropped without any message to
        // Unity, so the game must wait for init before asking to log in.
        if(_isSDKInitSuccess)
        {
            loginImpl();
        }
    }

    @Override
    public void switchLogin()
    {
        // Sends onSwitchAccount right after requesting logout, without waiting for a logout
        // result. Unity may therefore also receive loginOut from the listener set in InitSdk.
        logout();
        _context.UnitySendMessage("onSwitchAccount");
    }

    @Override
    public void Pay(String json) throws JSONException
    {
        // Any exception while building or starting the payment, including a missing or mistyped
        // key, is caught, logged and answered with payFail, so the declared JSONException never
        // leaves this method.
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            PayInfo mPayInfo = new PayInfo();

            // The game's order id is used both as the trade number and as the extension info. For
            // a cpOrderId of "A1", a successful payment sends "paySuccess::A1" to Unity.
            final String cpOrderId = jsonObject.getString("cpOrderId"); //游戏订单号
            double cpfee = jsonObject.getDouble("price");

            mPayInfo.setRoleId(jsonObject.getString("roleId")); //角色ID
            mPayInfo.setRoleName(jsonObject.getString("name")); //角色名
            mPayInfo.setBody(jsonObject.getString("itemDes")); //商品描述
            mPayInfo.setCpFee(cpfee); //商品价格
            mPayInfo.setCpTradeNo(cpOrderId); //商户交易订单号
            // getInt needs serverId to be a number or a numeric string; otherwise the
            // JSONException is caught below.
            mPayInfo.setServerId(jsonObject.getInt("serverId")); //角色所在服务器ID
            mPayInfo.setServerName(jsonObject.getString("serverName")); //角色所在服务器名称
            mPayInfo.setExInfo(cpOrderId); //CP扩展信息
            mPayInfo.setSubject(jsonObject.getString("itemName")); //商品名称
            mPayInfo.setPayMethod("ALL");
            mPayInfo.setCpCallbackUrl(jsonObject.getString("callbackUrl"));
            // The charge date is the current time in epoch milliseconds, taken when Pay runs
            // rather than when the payment completes.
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
                        // Failure sends payFail with neither the order id nor the SDK code.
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
        // The JSON is parsed before the switch, so malformed JSON throws even for types that
        // report nothing.
        JSONObject jsonObject = new JSONObject(json);
        switch (type)
        {
            // Only create, enter and level-up are reported, with the type strings create, enter
            // and upgrade. Server selection, exit and any unlisted type value send nothing to the
            // SDK.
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
        // The logout result arrives through the listener registered in InitSdk, not here.
        TTSDKV2.getInstance().logout(_context);
    }


    @Override
    public void exit()
    {
        // Unity hears onSdkExit only when uninit reports code 0. On any other code nothing is
        // sent.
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
        // The SDK session string is returned as the token.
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
        // Returns the uid as the user name, the same value GetUserId gives.
        return TTSDKV2.getInstance().getUid();
    }

    @Override
    public String GetSDKVersionCode()
    {
        // No version is reported; the result is always an empty string.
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
        // Every support query answers 1 whatever func holds, as do IsSupportSwitchLogin and
        // isSupportExit.
        return 1;
    }

    @Override
    public int GetSubChannelID()
    {
        // Both channel ids are fixed at 0; only the sub-channel name comes from the SDK.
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
        // Opens the SDK floating view as the account center, with no login check of the kind
        // onResume makes.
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
     * Starts the SDK login. The outcome reaches Unity only through the callback below.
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
                    // The game id and uid are read only for the log line. Unity receives just
                    // loginSuccess and has to fetch ids through GetUserId or GetSDKToken.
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
     * Builds one role report. serverID and serverName are required, and a missing one throws
     * JSONException. The other fields fall back to "无" or 0 when absent or JSON null. For
     * {"serverID":3,"serverName":"S3","roleLevel":10}, it sends roleID and roleName "无", level 10,
     * vip level 0 and power 0, plus extra JSON with scene_Id "0", zoneId "3", balance "0", Vip "0"
     * and partyName "无".
     */
    private void SubmitRoleInfo(String type, JSONObject jsonObject) throws JSONException
    {
        int serverID = jsonObject.getInt("serverID");
        String serverName = jsonObject.getString("serverName");
        String roleID = jsonObject.isNull("roleID") ? "无":jsonObject.getString("roleID");
        String roleName = jsonObject.isNull("roleName") ? "无":jsonObject.getString("roleName");
        int roleLevel = jsonObject.isNull("roleLevel") ? 0:jsonObject.getInt("roleLevel");
        int vipLevel = jsonObject.isNull("vipLevel") ? 0:jsonObject.getInt("vipLevel");
        // A missing power becomes 0L, boxed to match the Long parameter.
        Long power =  jsonObject.isNull("power") ? 0L:jsonObject.getLong("power");

        Map<String, String> attach_json = new ArrayMap<>();
        // The extra-info values are all strings, and getString turns a numeric mapId such as 12
        // into "12".
        attach_json.put("scene_Id", jsonObject.isNull("mapId") ? "0":jsonObject.getString("mapId"));
        attach_json.put("zoneId", String.valueOf(serverID));
        attach_json.put("balance", jsonObject.isNull("moneyNum") ? "0":jsonObject.getString("moneyNum"));
        // The vip key feeds Vip in the extra info, separately from the vipLevel argument.
        attach_json.put("Vip", !jsonObject.isNull("vip") ? jsonObject.getString("vip"):"0");
        attach_json.put("partyName", !jsonObject.isNull("guildName") ? jsonObject.getString("guildName"):"无");
        if (type == "create")
        {
            // Only create reports carry createTime, the current time in epoch milliseconds.
            attach_json.put("createTime", String.valueOf((new Date()).getTime()));
        }
        // The map is copied into a JSONObject so it can be passed to the SDK as a single JSON
        // string.
        String extraJson = new JSONObject(attach_json).toString();
        TTSDKV2.getInstance().submitGameRoleInfo(_context,type,serverID,serverName,roleID,roleName,roleLevel,vipLevel,power,extraJson);
    }
}
