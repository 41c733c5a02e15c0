/*
 * MainActivity as the app starts it, with the helper its SDKHELPER meta-data names: device facts,
 * network state, the TT helpers' login and pay, role reports, the asset copy, LoadAB, the
 * reflective call, the phone-state check and the crash-report tags.
 */
package com.dranoro.sesc.plugins;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.wett.cooperation.container.SdkCallback;
import com.wett.cooperation.container.TTSDKV2;
import com.wett.cooperation.container.bean.PayInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Robolectric gives each test a fresh sandbox and Application, so the package info that start
 * edits and the shadowed system services begin unchanged in every test.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * TemporaryFolder makes a new directory for each test and deletes it afterwards; the copy test
     * writes its output folders here and also builds a path to an apk that does not exist.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The sandbox Application, whose package manager, connectivity, telephony, battery broadcasts
     * and permissions the tests change through Robolectric shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A full pay request, as the game sends it to Mmai. */
    private static final String PAY = "{\"cpOrderId\":\"A1\",\"price\":6,\"roleId\":\"r1\",\"name\":\"n\",\"itemDes\":\"d\","
            + "\"serverId\":3,\"serverName\":\"S3\",\"itemName\":\"gem\",\"callbackUrl\":\"u\",\"ts\":\"1\"}";

    /**
     * Like Runnable, but run may throw checked exceptions, so sent can take method references such
     * as a::login and lambdas that call answerPaid or Mmai.
     */
    interface Call {
        void run() throws Exception;
    }

    /** Starts MainActivity with SDKHELPER set to helper (the manifest's own entry is changed). */
    private MainActivity start(String helper) {
        // Assumes the manifest gives MainActivity a metaData Bundle; if metaData were null,
        // putString would throw inside the lambda.
        return start(info -> info.metaData.putString("SDKHELPER", helper));
    }

    /**
     * Edits the live ActivityInfo that the shadow package manager keeps for MainActivity before
     * the activity is built. The activity created afterwards therefore sees the edited meta-data.
     * If no activity entry has MainActivity's class name, nothing is changed.
     */
    private MainActivity start(Consumer<ActivityInfo> change) {
        for (ActivityInfo info : shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).activities) {
            if (info.name.equals(MainActivity.class.getName())) {
                change.accept(info);
            }
        }
        // setup() runs the lifecycle through create, start and resume. The meta-data edit above
        // must come before this call.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Registers "Game" and "OnSdk" as the receiver and method, so every message below reads
        // "UnitySendMessage(Game, OnSdk, ...)".
        a.initCallBackGameObject("Game", "OnSdk");
        return a;
    }

    /** What the call sends to Unity (the Unity stand-in prints each message). */
    private static String sent(Call call) throws Exception {
        // Swaps System.out for an autoflushing buffer while the call runs. The finally block
        // restores the real stream even if the call throws. The result is everything printed
        // during the call, not only Unity messages, which is why the checks use contains.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            call.run();
        } finally {
            System.setOut(out);
        }
        return buf.toString();
    }

    @Test
    public void devicesInfoAndNetworkState() throws Exception {
        MainActivity a = start("TTAmountSdkHelper");
        // GetDevicesInfo returns a JSON string; only model, sdk, width and the presence of
        // totalMemory are checked against what the sandbox reports.
        JSONObject info = new JSONObject(a.GetDevicesInfo());
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(Build.VERSION.SDK_INT, info.getInt("sdk"));
        assertEquals(a.getResources().getDisplayMetrics().widthPixels, info.getInt("width"));
        assertTrue(info.has("totalMemory"));
        // The check rejects both an empty CPU string and the literal "java_err".
        assertFalse(a.GetCpuInfo().isEmpty() || a.GetCpuInfo().equals("java_err"));

        // With no battery broadcast sent yet, the level reads 100.
        assertEquals(100.0f, a.GetBatteryLevel(), 0);
        // A sticky ACTION_BATTERY_CHANGED with level 30 and scale 60 gives 30 / 60 = 0.5, so the
        // expected reading of 50.0 means level × 100 / scale.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 60));
        assertEquals(50.0f, a.GetBatteryLevel(), 0);

        // Each case below replaces the active network: a WIFI network gives "WIFI", mobile with an
        // LTE subtype gives "4G", mobile with NR gives "5G", and no active network gives "NONE".
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", a.GetNetworkState());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4G", a.GetNetworkState());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, true, NetworkInfo.State.CONNECTED));
        assertEquals("5G", a.GetNetworkState());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("NONE", a.GetNetworkState());
    }

    @Test
    public void withoutHelperMetaDataTheDefaultHelperRuns() {
        // Two separate activities are built here: one whose SDKHELPER key is removed and one whose
        // whole metaData Bundle is null. Both still start, and both answer game id 0, whereas the
        // TT helpers answer 1001.
        assertEquals(0, start(info -> info.metaData.remove("SDKHELPER")).GetGameId());
        assertEquals(0, start(info -> info.metaData = null).GetGameId());
    }

    /** Holds each payment's callback until the test answers it; the test answers paid. */
    static class HeldPayments extends TTSDKV2 {
        /**
         * Callbacks are kept in the order pay was called, so index 0 belongs to the first order
         * and answerPaid(i) answers the i-th.
         */
        final List<SdkCallback<String>> held = new ArrayList<>();

        /**
         * Never calls the callback itself, so each order stays pending until the test answers it.
         */
        @Override
        public void pay(Context context, PayInfo payInfo, SdkCallback<String> callback) {
            held.add(callback);
        }

        void answerPaid(int i) throws Exception {
            // onResult is looked up as declared on SdkCallback and made accessible, because it
            // cannot be called directly from here. It is invoked with code 0 and the result
            // "paid".
            Method onResult = SdkCallback.class.getDeclaredMethod("onResult", int.class, Object.class);
            onResult.setAccessible(true);
            onResult.invoke(held.get(i), 0, "paid");
        }
    }

    @Test
    public void ttPayReportsItsOwnOrderWhenAnotherHasStarted() throws Exception {
        // The TTSDKV2 static field instance is replaced with a HeldPayments stub so that the
        // helper's pay requests land in it. The finally block clears it to null, so later tests do
        // not inherit the stub.
        Field instance = TTSDKV2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        try {
            for (String helper : new String[]{"TTAmountSdkHelper", "TTChannelSdkHelper"}) {
                HeldPayments sdk = new HeldPayments();
                instance.set(null, sdk);
                MainActivity a = start(helper);
                // Two orders are started, with cpOrderId "first" and then "second". Answering only
                // the first held callback must still report "first", even though "second" was
                // requested after it.
                a.Mmai(PAY.replace("A1", "first"));
                a.Mmai(PAY.replace("A1", "second"));
                // The expected message is "paySuccess::" followed by the order's cpOrderId.
                assertTrue(helper, sent(() -> sdk.answerPaid(0)).contains("OnSdk, paySuccess::first)"));
            }
        } finally {
            instance.set(null, null);
        }
    }

    @Test
    public void ttHelpersLoginPayAndKickOff() throws Exception {
        for (String helper : new String[]{"TTAmountSdkHelper", "TTChannelSdkHelper"}) {
            final MainActivity a = start(helper);
            // After login, the user id and SDK token must both be non-empty and the game id must
            // be 1001, for either TT helper.
            assertTrue(helper, sent(a::login).contains("UnitySendMessage(Game, OnSdk, loginSuccess)"));
            assertFalse(a.GetUserId().isEmpty() || a.GetSDKToken().isEmpty());
            assertEquals(1001, a.GetGameId());
            // Without a stub holding the payment, the pay request ends in payFail. Then kickOff
            // sends loginOut and clears the user id to "".
            assertTrue(helper, sent(() -> a.Mmai(PAY)).contains("OnSdk, payFail)"));
            assertTrue(helper, sent(a::kickOff).contains("OnSdk, loginOut)"));
            assertEquals("", a.GetUserId());
        }
    }

    @Test
    public void submitExtraDataReportsRoles() throws Exception {
        MainActivity a = start("TTChannelSdkHelper");
        String role = "{\"serverID\":5,\"serverName\":\"S5\",\"roleID\":\"r1\",\"roleLevel\":7}";
        // Clearing the log makes only this test's TTSDKV2 lines count. Selecting a server logs
        // nothing, so the create report is entry 0 and the enter report is entry 1.
        ShadowLog.clear();
        a.SubmitExtraData(role, MainActivity.TYPE_SELECT_SERVER);
        assertTrue(ShadowLog.getLogsForTag("TTSDKV2").isEmpty());
        a.SubmitExtraData(role, MainActivity.TYPE_CREATE_ROLE);
        a.SubmitExtraData(role, MainActivity.TYPE_ENTER_GAME);
        String create = ShadowLog.getLogsForTag("TTSDKV2").get(0).msg;
        String enter = ShadowLog.getLogsForTag("TTSDKV2").get(1).msg;
        // The create line starts with server id/name and role id, then carries a createTime field.
        // The enter line must not contain createTime.
        assertTrue(create, create.startsWith("role create server=5/S5 role=r1/") && create.contains("\"createTime\""));
        assertTrue(enter, enter.startsWith("role enter") && !enter.contains("createTime"));
    }

    @Test
    public void startCopyExtractsAnAssetSubtree() throws Exception {
        MainActivity a = start("TTAmountSdkHelper");
        File out = tmp.newFolder("out");
        // Copying the "Data" asset subtree succeeds with 2 files counted, version.txt and
        // ab/readme.txt, keeping the ab subfolder.
        assertEquals("", copy(a, "Data", out));
        assertEquals(2, a.GetCopyNum());
        assertEquals("1.0\n", new String(Files.readAllBytes(new File(out, "version.txt").toPath()), "UTF-8"));
        assertTrue(new File(out, "ab/readme.txt").isFile());

        String source = a.getApplicationInfo().sourceDir;
        // With sourceDir pointing at a file that does not exist, the test expects StartCopy to end
        // with an error status that names that path. The original sourceDir is put back in the
        // finally block.
        a.getApplicationInfo().sourceDir = new File(tmp.getRoot(), "missing.apk").getPath();
        try {
            assertTrue(copy(a, "Data", tmp.newFolder("out2")).contains("missing.apk"));
        } finally {
            a.getApplicationInfo().sourceDir = source;
        }
    }

    /** Runs StartCopy to its end; "" when it ends "ok", else its error. */
    private static String copy(MainActivity a, String assets, File out) throws InterruptedException {
        a.StartCopy(assets, out.getPath());
        // Polls GetCopyStatus every 10 ms, up to 500 times (about 5 s). An empty status means the
        // copy is still running. "ok" is mapped to "" so callers can compare errors directly.
        for (int i = 0; i < 500 && a.GetCopyStatus().isEmpty(); i++) {
            Thread.sleep(10);
        }
        String status = a.GetCopyStatus();
        return status.equals("ok") ? "" : status;
    }

    @Test
    public void loadABReadsAnAsset() {
        MainActivity a = start("TTAmountSdkHelper");
        // LoadAB returns an asset's bytes, read here as "ab\n"; a missing asset gives null rather
        // than an exception.
        assertEquals("ab\n", new String(a.LoadAB("Data/ab/readme.txt")));
        assertNull(a.LoadAB("Data/ab/missing.txt"));
    }

    @Test
    public void callStringMethodAnswers() {
        MainActivity a = start("TTAmountSdkHelper");
        // An unknown class answers exist "false". A void method such as ArrayList.clear answers
        // exist "true" with no result key. String.concat with "abc" answers "abc", so the argument
        // is appended to an empty String.
        assertEquals("{\"exist\":\"false\"}", a.callStringMethod("no.such.Plugin", "run", ""));
        assertEquals("{\"exist\":\"true\"}", a.callStringMethod("java.util.ArrayList", "clear", ""));
        assertEquals("{\"exist\":\"true\",\"result\":\"abc\"}", a.callStringMethod("java.lang.String", "concat", "abc"));
    }

    /** callStringMethod's slow target: the UI thread is still in it when the next call waits. */
    public static class Slow {
        public String run() throws InterruptedException {
            // Sleeps 300 ms, so whichever thread runs this call is still busy when the other
            // worker's call is waiting for its answer.
            Thread.sleep(300);
            return "slow";
        }
    }

    @Test
    public void callStringMethodFromWorkersGetsEachItsOwnResult() throws Exception {
        MainActivity a = start("TTAmountSdkHelper");
        String[] got = new String[2];
        // Each worker writes only its own slot of got. The join calls make those writes visible to
        // the asserts below.
        Thread fast = new Thread(() -> got[0] = a.callStringMethod("java.lang.String", "concat", "fast"));
        Thread slow = new Thread(() -> got[1] = a.callStringMethod(Slow.class.getName(), "run", ""));
        fast.start();
        // The sleeps let the fast worker post its call before the slow one. idle() then runs the
        // posted calls on the main looper in that order. Each worker must still receive its own
        // answer, not the other's.
        Thread.sleep(200);
        slow.start();
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        fast.join(5000);
        slow.join(5000);
        assertEquals("{\"exist\":\"true\",\"result\":\"fast\"}", got[0]);
        assertEquals("{\"exist\":\"true\",\"result\":\"slow\"}", got[1]);
    }

    @Test
    public void deviceIdNeedsPhoneState() {
        MainActivity a = start("TTChannelSdkHelper");
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("864000000000001");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        // Without READ_PHONE_STATE, GetDeviceId returns "" and asks for the permission with
        // MY_READ_PHONE_STATE_CODE. After the grant, it returns the id set on the telephony
        // shadow. GetIdentifyId returns the ANDROID_ID setting.
        assertEquals("", a.GetDeviceId());
        assertEquals(a.MY_READ_PHONE_STATE_CODE, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("864000000000001", a.GetDeviceId());
        assertEquals("a1b2c3", a.GetIdentifyId());
    }

    @Test
    public void setChannelVersionRejectsBadJson() {
        // SetChannelVersion must throw JSONException on malformed JSON. fail() raises an
        // AssertionError, which this catch does not swallow.
        try {
            start("TTAmountSdkHelper").SetChannelVersion("{appVer:");
            fail();
        } catch (JSONException expected) {
        }
    }
}
