/*
 * Hosts the Unity player and forwards each Android lifecycle event, permission result and activity
 * result first to a channel SDK helper and then to the GCloud lifecycle dispatcher. The helper is
 * picked from this activity's manifest meta-data. onCreate must run first: it sets up device info,
 * immersive mode, crash reporting and notch detection, and creates the helper last, which every
 * later pass-through method relies on. The class also copies an asset subtree out of the installed
 * APK with two worker threads that share a claim map and counters guarded by lockMap.
 * callStringMethod runs reflective calls on the UI thread.
 */
package com.dranoro.sesc.plugins;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.dranoro.sesc.sdk.AskjSdkHelper;
import com.dranoro.sesc.sdk.IBaseSdkHelper;
import com.dranoro.sesc.sdk.QYSdkHelper;
import com.dranoro.sesc.sdk.TTAmountSdkHelper;
import com.dranoro.sesc.sdk.TTChannelSdkHelper;
import com.dranoro.sesc.sdk.YXSdkHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.gcloud.plugin.GCloudAppLifecycle;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.wcl.notchfit.NotchFit;
import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends UnityPlayerActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private Context _Context;
    private AssetManager _assetManager;
    /**
     * Set only in InitSdk at the end of onCreate; every lifecycle override and pass-through
     * dereferences it, so none of them may run before onCreate has finished.
     */
    private IBaseSdkHelper _sdkHelper;

    /**
     * Values for the type argument that SubmitExtraData hands to the helper unchanged.
     */
    public static final int TYPE_SELECT_SERVER = 1;
    public static final int TYPE_CREATE_ROLE = 2;
    public static final int TYPE_ENTER_GAME = 3; //进入游戏
    public static final int TYPE_LEVEL_UP = 4; //升级
    public static final int TYPE_EXIT_GAME = 5; //退出游戏

    /**
     * Target of UnitySendMessage; both stay empty until initCallBackGameObject sets them.
     */
    private String _callBackName = "";
    private String _gameObjectName = "";

    private int width;
    private int height;
    private View main;
    private Window window;
    /**
     * Format is enabled|width|height; it keeps this default unless the notch callback reports an
     * enabled notch.
     */
    private String notchInfoStr = "false|0|0";

    static{
        // Runs once when the class loads, before any activity instance exists, so both native
        // libraries are loaded ahead of onCreate.
        loadPluginByReflection("TDataMaster");
        loadPluginByReflection("GVoice");
    }

    /**
     * Finds the loader class by name at runtime, so this class needs no compile-time link to it.
     * If the lookup or the call throws, the trace is printed and System.loadLibrary is tried with
     * the same name.
     */
    public static void loadPluginByReflection(String name) {
        try {
            Class<?> plugin = Class.forName("com.tencent.gcloud.plugin.PluginUtils");
            Method mm = plugin.getDeclaredMethod("loadLibrary", String.class);
            mm.invoke(plugin, name);
        } catch (Exception e) {
            e.printStackTrace();

            try {
                System.loadLibrary(name);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * Request code for the voice and storage batch; onRequestPermissionsResult has no case of its
     * own for it, so these results only reach the two forwards at its end.
     */
    private final int PermissionRequestCode = 100;
    /**
     * True only when InitSdk picked YXSdkHelper; login reads it.
     */
    private boolean isYXSDK = false;

    /**
     * Narrows the list to permissions not yet granted and asks for them in one system request.
     * Null entries are skipped, and nothing is requested when the list is empty or everything is
     * granted. Example: with RECORD_AUDIO already granted and the other two not, the request
     * carries two permissions under requestCode.
     */
    private void RequestPermission(Activity activity, List<String> permissions, int requestCode) {
        if (null == activity || null == permissions) {
            return;
        }
        List<String> rejectedPermissions = new ArrayList<String>();
        for (int i = 0; i < permissions.size(); i++) {
            String permission = permissions.get(i);
            if (null != permission) {
                int hasPermission = ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission);
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    rejectedPermissions.add(permission);
                }
            }
        }
        if (rejectedPermissions.size() > 0) {
            // The array is sized exactly, so toArray fills this array instead of allocating
            // another.
            String[] strPermissions = new String[rejectedPermissions.size()];
            ActivityCompat.requestPermissions(activity,
                    rejectedPermissions.toArray(strPermissions),
                    requestCode);
        }
    }

    /**
     * Asks for the fixed voice and storage set; the result comes back through
     * onRequestPermissionsResult with PermissionRequestCode.
     */
    private void GCloudSDKRequestDynamicPermissions() {
        List<String> permissionList = new ArrayList<String>();
        // 语音相关权限
        permissionList.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        permissionList.add(Manifest.permission.RECORD_AUDIO);

        // 存储相关权限
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        RequestPermission(this, permissionList, PermissionRequestCode);
    }

    /**
     * Order matters here: the device-info singleton and window state come first, and the SDK
     * helper is created last. onStart, which always follows onCreate, dereferences the helper.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _assetManager = getAssets();
        _Context = this;
        // GetDevicesInfo and GetBatteryLevel later read this singleton.
        AndroidDevicesInfo.instance().Init(_Context);
        //隐藏底部虚拟按键
        main=this.getWindow().getDecorView();
        // Cached so the focus, configuration and visibility callbacks can reapply the flags to the
        // same window.
        window=getWindow();
        setHideVirtualKey(window);
        // The observer is registered before the onCreate dispatch below; every later lifecycle
        // override forwards to this same Instance.
        GCloudAppLifecycle.Instance.addObserverByName("com.tdatamaster.tdm.gcloud.lifecycle.PluginReportLifecycle");
        GCloudAppLifecycle.Instance.onCreate(this, savedInstanceState);
        //监听view的隐藏消失，再次隐藏虚拟按键
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setHideVirtualKey(window);
            }
        });

        //Bugly
        CrashReport.initCrashReport(_Context, "YOUR_BUGLY_APP_ID", true);

        //保存初始化宽高
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // These launch-time values are only logged later in onConfigurationChanged and are never
        // updated.
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

        //初始化刘海屏
        InitNotchInfo();

        InitSdk();
    }

    /**
     * 隐藏虚拟按键
     */
    public void setHideVirtualKey(Window window){
        // IMMERSIVE_STICKY lets the bars appear briefly on a swipe and then hide again. The LAYOUT
        // flags size the content as if the bars were absent, so the layout does not jump when they
        // show.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                // 布局位于状态栏下面
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // 隐藏导航栏
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                // 全屏
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * 窗口重新获得焦点时，重新隐藏虚拟按键
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only when gaining focus: another window, such as a dialog, can bring the bars back while
        // it has focus.
        if (hasFocus) {
            setHideVirtualKey(window);
        }
    }


    /**
     * Picks bar-hiding flags by API level: one value for 12 to 18, the immersive-sticky set for 19
     * and up. API 11 and below are left unchanged. It also overwrites main.
     */
    protected void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            main = this.getWindow().getDecorView();
            main.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            main = this.getWindow().getDecorView();
            main.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    //得到手机信息
    public String GetDevicesInfo() {
        // Any exception from the singleton is logged and turned into an empty string, so callers
        // always receive a string.
        Log.i("Unity", "GetDevicesInfo===================");
        try {
            return AndroidDevicesInfo.instance().GetDevicesInfo();
        } catch (Exception ex) {
            Log.d("Unity", ex.toString());
            return "";
        }
    }
    /**
     * On failure, returns the marker "java_err" instead of an empty string, so callers can tell an
     * error from empty data.
     */
    public String GetCpuInfo() {
        try {
            return AndroidDevicesInfo.GetCpuInfo();
        } catch (Exception ex) {
            return "java_err";
        }
    }

    /**
     * Any exception yields 100.0f.
     */
    public float GetBatteryLevel(){
        try {
            return AndroidDevicesInfo.instance().GetBatteryLevel();
        }catch(Exception ex){
            return 100.0f;
        }
    }

    public String GetNetworkState(){
        // Relies on _Context, which is set in onCreate.
        return IntenetUtil.GetNetworkState(_Context);
    }

    //-----------SDK接口-----------------
    public void InitSdk(){
        // Reads the SDKHELPER meta-data string from this activity's manifest entry and maps it to
        // a helper. If the activity entry, its meta-data or the key is missing, sdkName stays empty
        // and the default AskjSdkHelper is used, as it is for any unknown name. Example:
        // SDKHELPER=YXSdkHelper also sets isYXSDK, which makes login check the phone-state
        // permission first.
        String sdkName = "";
        ActivityInfo info = null;
        try{
            ComponentName cn = getComponentName();
            info = getPackageManager().getActivityInfo(cn,
                    PackageManager.GET_META_DATA);
            if (info.metaData != null)
                sdkName = info.metaData.getString("SDKHELPER", "");
        }catch(PackageManager.NameNotFoundException  ex){
            ex.printStackTrace();
            Log.e("UNITY", "找不到activity metaData sdkHelper");
        }

        if(sdkName == "")
            sdkName = "AskjSdkHelper";
        Log.i("Initsdk",sdkName);
        switch(sdkName){
            case "AskjSdkHelper":
                _sdkHelper = new AskjSdkHelper();
                break;
            case "QYSdkHelper":
                _sdkHelper = new QYSdkHelper();//QYSDK
                break;
            case "YXSdkHelper":
                isYXSDK = true;
                _sdkHelper = new YXSdkHelper();//YXSDK
                break;
            case "TTAmountSdkHelper":
                _sdkHelper = new TTAmountSdkHelper();
                break;
            case "TTChannelSdkHelper":
                _sdkHelper = new TTChannelSdkHelper();
                break;
            default:
                _sdkHelper = new AskjSdkHelper();
        }
        // SetActivity comes before InitSdk, so the helper already holds the activity when it
        // initialises.
        _sdkHelper.SetActivity(this);
        _sdkHelper.InitSdk();
    }

    public String GetMetaString(String key){
        return _sdkHelper.GetMetaString(key);
    }

    @Override
    public void onStart(){
        Log.d("ASKJSDK","onStart");
        super.onStart();

        // As in every lifecycle override below, super runs first, then the SDK helper, then
        // GCloud.
        _sdkHelper.onStart();
        GCloudAppLifecycle.Instance.onStart();
    }

    @Override
    public void onPause(){
        Log.d("ASKJSDK","onPause");
        super.onPause();

        _sdkHelper.onPause();
        GCloudAppLifecycle.Instance.onPause();
    }

    @Override
    public void onResume(){
        Log.d("ASKJSDK","onResume");
        super.onResume();
        _sdkHelper.onResume();
        GCloudAppLifecycle.Instance.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d("ASKJSDK","onNewIntent");
        super.onNewIntent(intent);
        _sdkHelper.onNewIntent(intent);
        GCloudAppLifecycle.Instance.onNewIntent(intent);

    }

    @Override
    public void onStop(){
        Log.d("ASKJSDK","onStop");
        super.onStop();
        _sdkHelper.onStop();
        GCloudAppLifecycle.Instance.onStop();
    }

    @Override
    public void onDestroy(){
        Log.d("ASKJSDK","onDestroy");
        super.onDestroy();
        _sdkHelper.onDestroy();
        GCloudAppLifecycle.Instance.onDestroy();
    }

    @Override
    public void onRestart(){
        Log.d("ASKJSDK","onRestart");
        super.onRestart();
        _sdkHelper.onRestart();
        GCloudAppLifecycle.Instance.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("ASKJSDK","onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // Rotation or a resize can bring the bars back, so the flags are reapplied; width and
        // height logged here are still the launch values.
        setHideVirtualKey(window);
        Log.v("unity", width + " " + height);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        // Only the record-audio code is logged, without reading grantResults. Every code,
        // including 100 and the storage and phone-state codes, is then forwarded to both the
        // helper and GCloud.
        switch (requestCode) {

            case MY_RECORD_AUDIO_CODE: {
                Log.w("Unity", "没有语音权限");
                break;
            }
            default:
                break;
        }
        _sdkHelper.onRequestPermissionsResult(requestCode,permissions,grantResults);
        GCloudAppLifecycle.Instance.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * State for showRequestPermissionByUser: the dialog is rebuilt only when none is showing, and
     * the polling thread starts at most once per activity instance.
     */
    AlertDialog userDialog = null;
    Boolean userConfirm = false;
    private Thread permissionThread = null;

    /**
     * Shows a non-cancelable dialog asking the user to grant storage access themselves. On confirm
     * it starts a background thread that checks WRITE_EXTERNAL_STORAGE once a second. While access
     * is still denied, the thread feeds a result built from a fresh check, under
     * MY_WRITE_EXTERNAL_STORAGE_CODE, into onRequestPermissionsResult, so the helper and GCloud
     * see the current state. The loop ends once the permission is granted.
     */
    private void showRequestPermissionByUser() {
        //强制接管权限申请
        Log.w("Unity", "showRequestPermissionByUser");
        if (null == userDialog || !userDialog.isShowing()) {
            userDialog = new AlertDialog.Builder(this)
                    .setTitle("请求权限")
                    .setMessage("游戏中需要用到存储权限,请在开启权限后点击确认。")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            userConfirm = true;
                            // permissionThread stays non-null after its loop ends, so pressing
                            // confirm again never starts a second poller.
                            if (permissionThread == null) {
                                permissionThread = new Thread() {
                                    @Override
                                    public void run() {
                                        int toastint = PackageManager.PERMISSION_GRANTED;
                                        while (true) {
                                            toastint = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                            if (toastint != PackageManager.PERMISSION_GRANTED) {
                                                try {
                                                    Thread.sleep(1000);
                                                    // The permission is checked again after the sleep,
                                                    // so the forwarded result reflects the state one
                                                    // second after the loop's own check.
                                                    onRequestPermissionsResult(MY_WRITE_EXTERNAL_STORAGE_CODE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)});
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                break;
                                            }
                                        }
                                    }
                                };
                                permissionThread.start();
                            }
                        }
                    }).setCancelable(false)
                    .create();
            userDialog.show();
        }
    }

    AlertDialog noticeDeniedDialog = null;

    /**
     * Explains why a denied permission is needed and, on confirm, asks the system again with the
     * caller's code. Phone-state gets its own message and any other permission gets the storage
     * message. No new dialog is built while an earlier one is still showing, so repeated checks do
     * not stack dialogs.
     */
    private void showDialogFeature(final String permission, final int code) {
        //强制接管权限申请
        if (null == noticeDeniedDialog || !noticeDeniedDialog.isShowing()) {
            String msg = (permission == Manifest.permission.READ_PHONE_STATE) ? "游戏中需要获得信息,请允许权限使用。" : "游戏中需要用到存储权限,请允许存储权限使用。";
            noticeDeniedDialog = new AlertDialog.Builder(this)
                    .setTitle("请求权限")
                    .setMessage(msg)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{permission}, code);
                        }
                    }).setCancelable(false)
                    .create();
            noticeDeniedDialog.show();
        }
    }

    // 6.0之前的版本，安装时默认授予权限；6.0及以上，安装时默认不授权，需要动态申请
    public final int MY_WRITE_EXTERNAL_STORAGE_CODE = 10086; // 存储权限响应事件唯一标识码
    public final int MY_RECORD_AUDIO_CODE = 10087; // 语音权限响应事件唯一标识码
    public final int MY_READ_PHONE_STATE_CODE = 10088; //手机识别码权限
    /**
     * Returns true only when the permission is usable now: always below API 23, otherwise only
     * when checkSelfPermission reports granted. Otherwise it starts a request and returns false at
     * once without waiting. If the user has denied before, the explanation dialog comes first; if
     * not, the system dialog is requested directly. Either way the outcome arrives later in
     * onRequestPermissionsResult under code.
     */
    private boolean CheckPromission(final String permission, final int code) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.w("Unity", "CheckPromission1   " + permission);
            return true;
        } else {
            // 检查是否已有该权限
            if (ContextCompat.checkSelfPermission(this, permission)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.w("Unity", "CheckPromission2   " + permission);
                return true;
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    Log.w("Unity", "CheckPromission3   " + permission + ContextCompat.checkSelfPermission(this, permission));
                    // Dialogs have to be built on the UI thread, and this method may be reached
                    // from another thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showDialogFeature(permission, code);
                        }
                    });
                } else {
                    Log.w("Unity", "CheckPromission4   " + permission);
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{permission},
                            code);
                }
            }
            return false;
        }
    }

    /**
     * Tags crash reports with appVer and channelId from a JSON object. optString yields empty
     * strings for missing keys, and malformed JSON throws JSONException to the caller. Example:
     * {"appVer":"1.2","channelId":"7"} sets version 1.2 and channel 7.
     */
    public void SetChannelVersion(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        String appVer = jsonObject.optString("appVer");
        String channelId = jsonObject.optString("channelId");
        CrashReport.setAppVersion(getApplicationContext(), appVer);
        CrashReport.setAppChannel(getApplicationContext(), channelId);
    }

    public void login() {
        // The check only starts a permission request, and login goes ahead right away whatever the
        // user later decides.
        if (isYXSDK && Build.VERSION.SDK_INT != Build.VERSION_CODES.Q) CheckPromission(Manifest.permission.READ_PHONE_STATE, MY_READ_PHONE_STATE_CODE);
        _sdkHelper.login();
    }

    public void switchLogin() {
        _sdkHelper.switchLogin();
    }

    public void Mmai(String extension) throws JSONException {
        // Hands extension to the helper's Pay unchanged.
        _sdkHelper.Pay(extension);
    }

    public void SubmitExtraData(String json, int type) throws JSONException {
        _sdkHelper.SubmitExtraData(json, type);
    }

    public void logout() {
        _sdkHelper.logout();
    }

    public void exit() {
        _sdkHelper.exit();
    }

    public int GetChannelId() {
        return _sdkHelper.GetChannelId();
    }

    public int name(){
        // Returns the same value as GetChannelId.
        return _sdkHelper.GetChannelId();
    }

    public void initCallBackGameObject(String gameObjectName, String callBackName) {
        // Must be called before UnitySendMessage, which otherwise targets empty names.
        _gameObjectName = gameObjectName;
        _callBackName = callBackName;
    }

    public String GetSDKVersionCode() {
        return _sdkHelper.GetSDKVersionCode();
    }

    public String GetSDKToken() {
        return _sdkHelper.GetSDKToken();
    }

    public String GetUserId() {
        return _sdkHelper.GetUserId();
    }

    public String GetUserName(){
        return _sdkHelper.GetUserName();
    }

    public int IsSupportSwitchLogin() {
        return _sdkHelper.IsSupportSwitchLogin();
    }

    public void UnitySendMessage(String param) {
        // Delivers param to the method _callBackName on the Unity object _gameObjectName.
        UnityPlayer.UnitySendMessage(_gameObjectName, _callBackName, param);
    }

    public String GetSdkExtension(){
        return _sdkHelper.GetSdkExtension();
    }

    public int GetSubChannelID() {
        return _sdkHelper.GetSubChannelID();
    }

    public String GetSubChannelSubName() {
        return _sdkHelper.GetSubChannelSubName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same forwarding order as the lifecycle overrides: super, then helper, then GCloud.
        _sdkHelper.onActivityResult(requestCode, resultCode, data);
        GCloudAppLifecycle.Instance.onActivityResult(requestCode, resultCode, data);
    }

    public int isSupportExit() {
        return _sdkHelper.isSupportExit();
    }

    public int isSupportFunc(String funcName) {
        return _sdkHelper.isSupportFunc(funcName);
    }

    // 动态获取权限
    public void requestPermissionsEx(){
        // Public entry point for the voice and storage batch request.
        GCloudSDKRequestDynamicPermissions();
    }

    //强踢
    public void kickOff(){
        _sdkHelper.kickOff();
    }

    //渠道游戏Id
    public int GetGameId(){
        return _sdkHelper.GetGameId();
    }

    //获取手机的识别码
    public String GetDeviceId(){
        // Returns an empty string while phone-state access is missing; the check also fires a
        // request, so a later call can succeed once the user grants it.
        if (CheckPromission(Manifest.permission.READ_PHONE_STATE, MY_READ_PHONE_STATE_CODE))
            return _sdkHelper.GetDeviceId();
        else
            return "";
    }

    //获取唯一识别码
    public String GetIdentifyId() {
        return _sdkHelper.GetIdentifyId();
    }

    /**
     * Reads the stream to its end in 1 KB chunks, then closes both streams. An IOException
     * part-way is swallowed and the bytes read so far are returned; for example, a failure after 3
     * KB gives a 3072-byte array.
     */
    private byte[] _Readtextbytes(InputStream inputstream) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            while ((len = inputstream.read(buffer)) != -1){
                baos.write(buffer, 0, len);
            }
            baos.close();
            inputstream.close();

        } catch (IOException e) {
        }

        return baos.toByteArray();
    }
    /**
     * Loads a whole asset into memory; path is relative to the assets root, with no "assets"
     * prefix. Returns null when the asset can't be opened.
     */
    public byte[] LoadAB(final String path) {
        InputStream is = null;
        try {
            is = _assetManager.open(path);

        } catch (IOException e) {
            Log.v("unity", e.getMessage());
            return null;
        }
        return _Readtextbytes(is);
    }

    /**
     * Builds a worker that extracts the asset subtree oldPath into newPath. On error it records
     * the message in copyError. Either way it then increments threadOkNum under lockMap, which is
     * how GetCopyStatus learns this worker has ended.
     */
    private Thread GetCopyThread(final String oldPath, final String newPath) {
        Thread copyThread = new Thread() {
            @Override
            public void run() {
                Log.w("wdx unity", "StartCopy start");
                try {
                    unZip(_Context, "assets" + File.separator + oldPath, newPath, true);
                    Log.w("wdx unity", "StartCopy ok");
                } catch (Exception e) {
                    e.printStackTrace();
                    synchronized (lockMap) {
                        copyError = e.getMessage();
                    }
                    Log.w("wdx unity", "StartCopy error ");
                }
                synchronized (lockMap) {
                    threadOkNum++;
                }
            }
        };
        copyThread.setPriority(Thread.MAX_PRIORITY);
        return copyThread;
    }
    /**
     * Shared monitor for fileMap, curCopyNum, threadOkNum and copyError across both workers and
     * the status getters.
     */
    private String lockMap = "";
    /**
     * Entry names already claimed by a worker; a worker that finds a name here skips it, so each
     * file is written by only one worker.
     */
    private Map<String, Boolean> fileMap = new HashMap<String, Boolean>();
    // 启动两个线程共同拷贝，fileMap 记录已被领取的文件
    public void StartCopy(final String oldPath, final String newPath) {
        // Resets the claim map and counters, creates the target directory and starts two workers
        // that walk the same entry list; each file goes to whichever worker claims it first.
        // Callers poll GetCopyNum and GetCopyStatus. Example: with 500 matching entries,
        // GetCopyNum rises to 500 and GetCopyStatus turns "ok" once both workers have finished.
        Log.w("wdx unity", "StartCopy ");
        synchronized (lockMap) {
            fileMap = new HashMap<String, Boolean>();
        }
        threadOkNum = 0;
        curCopyNum = 0;
        copyError = "";
        File f = new File(newPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        GetCopyThread(oldPath, newPath).start();
        GetCopyThread(oldPath, newPath).start();
    }
    private int curCopyNum = 0;
    private int threadOkNum = 0;
    private String copyError = "";
    /**
     * Total number of files written so far by both workers together.
     */
    public int GetCopyNum() {
        Log.w("wdx unity", "GetCopyNum " + curCopyNum);
        synchronized (lockMap) {
            return curCopyNum;
        }
    }
    /**
     * Returns an empty string while either worker is still running. Once both have counted
     * themselves done, it returns the recorded error message, or "ok" after clearing the claim
     * map.
     */
    public String GetCopyStatus() {
        synchronized (lockMap) {
            if (threadOkNum >= 2) {
                if (copyError != "") {
                    return copyError;
                }
                else {
                    fileMap = new HashMap<String, Boolean>();
                    return "ok";
                }
            }
            else {
                return "";
            }
        }
    }
    /**
     * Opens the installed APK as a zip and copies every file entry whose name starts with assetDir
     * into dir, with that prefix stripped. Each entry is claimed in fileMap before it is copied.
     * After every entry the loop checks copyError and stops once any worker has failed. Example:
     * assetDir "assets/Data/" and entry "assets/Data/a/b.bin" write dir/a/b.bin.
     */
    public void unZip(Context ctx, String assetDir, String dir, boolean overwrite) throws IOException {
        ApplicationInfo appinfo = ctx.getApplicationInfo();
        String source = appinfo.sourceDir;
        // Uses publicSourceDir when sourceDir is missing.
        if (null == source || source == "") {
            source = appinfo.publicSourceDir;
        }
        File sourcef = new File(source);
        ZipFile zipfile;
        try {
            zipfile = new ZipFile(sourcef);

        } catch (IOException ioe) {
            throw ioe;
        }

        // The 1 MB buffer belongs to this call, so the two workers never share it and it is reused
        // for every entry.
        byte[] buffer = new byte[1024 * 1024];
        String source2 = dir + File.separator;
        int startIndex = assetDir.length();

        FileOutputStream fout = null;
        InputStream i = null;
        try {
            for (Enumeration<?> entries = zipfile.entries(); entries.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) entries.nextElement();

                String entryName = entry.getName();
                // Directory entries are skipped; folders are created from each file's parent path
                // instead.
                if (!entry.isDirectory() && entryName.length() >= startIndex) {
                    if (entryName.substring(0, startIndex).equals(assetDir)) {
                        // The check and the insert happen under one lock, so two workers cannot
                        // both take the same entry.
                        synchronized (lockMap) {
                            if (fileMap.containsKey(entryName))
                                continue;
                            fileMap.put(entryName, true);
                        }

                        i = zipfile.getInputStream(entry);
                        entryName = entryName.substring(startIndex);

                        entryName = source2 + entryName;

                        File d = new File(entryName);
                        if (overwrite || !d.exists()) {
                            // Parents are created first because a file entry can appear without
                            // any entry for its folder.
                            File p = d.getParentFile();
                            if (!p.exists()) {
                                p.mkdirs();
                            }
                            d.createNewFile();
                        }
                        fout = new FileOutputStream(d);

                        int numRead = 0;
                        while ((numRead = i.read(buffer)) > 0) {
                            fout.write(buffer, 0, numRead);
                        }
                        i.close();
                        i = null;

                        fout.flush();
                        fout.close();

                        synchronized (lockMap) {
                            // Counted only after the file is flushed and closed, so GetCopyNum
                            // never includes a half-written file.
                            curCopyNum++;
                        }
                    }
                }
                // Checked after every entry, matching or not, so a failure in either worker stops
                // both at their next entry.
                synchronized (lockMap) {
                    if (copyError != "")
                        break;
                }
            }

        } catch (IOException e) {
            throw e;

        } finally {
            // Closes any stream left open when an exception leaves the loop mid-file, and always
            // closes the zip.
            if (fout != null) {
                fout.close();
            }
            if (i != null) {
                i.close();
            }
            if (zipfile != null) {
                zipfile.close();
            }
        }
    }

    /**
     * Runs doCallStringMethod on the UI thread and holds the calling thread until the runnable has
     * stored this call's result and counted down this call's latch, so concurrent callers each get
     * their own result. When called from the UI thread itself, runOnUiThread runs the runnable
     * inline, so the wait ends at once.
     */
    public String callStringMethod(final String className, final String methodName, final String json) {
        Log.i("ASKJPlugins", "callStringMethod:" + className);
        Log.i("ASKJPlugins", "callStringMethod:" + methodName);
        Log.i("ASKJPlugins", "callStringMethod:" + json);
        final String[] ret = {""};
        final CountDownLatch canRun = new CountDownLatch(1);
        runOnUiThread(new Runnable() {
            public void run() {
                ret[0] = doCallStringMethod(className, methodName, json);
                canRun.countDown();
                Log.i("ASKJPlugins", "callStringMethod canRun:"+ (canRun.getCount() == 0));
            }
        });
        // 等待主线程执行完毕
        try {
            canRun.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Log.i("ASKJPlugins", "callStringMethod:" + ret[0]);
        return ret[0];
    }

    public void ShowAccountCenter() {
        _sdkHelper.ShowAccountCenter();
    }

    /**
     * Creates an instance of className with its no-argument constructor and calls methodName on
     * it: with no argument when arguments is empty, otherwise with arguments as its one String.
     * The result is {"exist":"false"} when the class, method or call fails, {"exist":"true"} for a
     * void method, and exist plus result for anything else. Example: a String method returning
     * "abc" gives {"exist":"true","result":"abc"}; a null return leaves result out.
     */
    public String doCallStringMethod(String className,String methodName,String arguments) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("exist", "false");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Class<?> clazz = Class.forName(className);

            Method method;
            Object object;
            try {
                if (arguments.equals("")){
                    method = clazz.getMethod(methodName);
                    object = method.invoke(clazz.newInstance());
                }else{
                    method = clazz.getMethod(methodName, String.class);
                    object = method.invoke(clazz.newInstance(), arguments);
                }

                // For the primitive void type, getCanonicalName is "void", which marks methods
                // that give no result.
                String name = method.getReturnType().getCanonicalName();
                Log.i("ASKJPlugins", "doCallStringMethod1:" + object);
                if (name.equals("void")){
                    try {
                        jsonObject.put("exist", "true");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        jsonObject.put("exist", "true");
                        jsonObject.put("result",object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }catch(NoSuchMethodException e){
                e.printStackTrace();
                Log.i("ASKJPlugins", "doCallStringMethod2:" );
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Log.i("ASKJPlugins", "doCallStringMethod3:" + jsonObject);
        return jsonObject.toString();
    }

    /**
     * Finishes this activity at once. A background thread then starts the app's launch intent with
     * CLEAR_TOP and kills the current process, so the app comes back up in a fresh process.
     */
    public void doRestart(final int millis) {
        new Thread() {
            public void run() {
                Intent intent = getBaseContext().getPackageManager().
                        getLaunchIntentForPackage(getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.start();
        this.finish();
    }

    /**
     * Returns the default "false|0|0" until the notch callback has run, so an early caller sees no
     * notch.
     */
    public String GetNotchInfoStr(){
        return notchInfoStr;
    }

    /**
     * Asks NotchFit for full-screen notch handling. The callback overwrites notchInfoStr only when
     * a notch is enabled, so devices without one keep the default. Example: a 300 by 80 notch
     * gives "true|300|80".
     */
    private void InitNotchInfo(){
        NotchFit.fit(this, NotchScreenType.FULL_SCREEN, new OnNotchCallBack() {
            @Override
            public void onNotchReady(NotchProperty notchProperty) {
                if (notchProperty.isNotchEnable() && notchProperty.isNotchEnable()) {
                    notchInfoStr = notchProperty.isNotchEnable() + "|" + notchProperty.getNotchWidth() + "|" + notchProperty.getNotchHeight();
                    Log.i("Unity", "InitNotchInfo:" + notchInfoStr);
                }
            }
        });
    }
}
