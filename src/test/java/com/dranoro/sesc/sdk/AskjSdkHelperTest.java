/*
 * The app as it starts (the splash, then the activity it asks for) with the default helper,
 * AskjSdkHelper, over SSPSDK, the quick plug-ins, the channel-SDK stand-in and the qkfx plug-in.
 * Results are read where Unity would get them: the stand-in's UnitySendMessage lines.
 */
package com.dranoro.sesc.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.util.Log;

import com.dranoro.sesc.plugins.MainActivity;
import com.valvobex.psdk.plugin.PluginFactory;
import com.zenlara.quick.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test runs in a fresh Robolectric sandbox. The splash and the game activity are driven on
 * the paused main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class AskjSdkHelperTest {
    /**
     * Collects everything printed during one test. captureOut swaps System.out before each test
     * and restoreOut puts it back, so sent only sees this test's output.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void captureOut() {
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    /**
     * Looks for the exact UnitySendMessage line built from the "SDK"/"OnResult" pair that
     * startGame registers.
     */
    private boolean sent(String msg) {
        return out.toString().contains("UnitySendMessage(SDK, OnResult, " + msg + ")");
    }

    /**
     * Returns the rest of the first message under tag that starts with prefix, or null if none
     * does. A message equal to the prefix gives "", which is how
     * loginBeforeInitSucceededOnlyRetriesInit tells "logged" apart from "not logged".
     */
    private String logged(String tag, String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                return item.msg.substring(prefix.length());
            }
        }
        return null;
    }

    /** Launches the splash, lets it end and starts the activity its intent resolves to. */
    private MainActivity startGame() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Idling the main looper for 2 s runs the splash's delayed work. The splash must then have
        // started an activity and be finishing. The started intent is resolved through the package
        // manager to a class name, and that class is built with the same intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        ResolveInfo target = splash.getPackageManager().resolveActivity(intent, 0);
        assertTrue(splash.isFinishing());
        Class<? extends Activity> cls = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
        // The cast fails with ClassCastException if the splash's target is not MainActivity.
        MainActivity game = (MainActivity) Robolectric.buildActivity(cls, intent).setup().get();
        game.initCallBackGameObject("SDK", "OnResult");
        return game;
    }

    @Test
    public void splashReachesMainActivity() throws Exception {
        assertEquals(MainActivity.class, startGame().getClass());
    }

    @Test
    public void loginSendsLoginSuccessAndKeepsTheChannelAccount() throws Exception {
        MainActivity game = startGame();
        game.login();
        assertTrue(sent("loginSuccess"));
        // The psdk "login verify: " log carries a JSON object. Its uid must equal GetUserId, which
        // also serves as the user name, its token must equal GetSDKToken, and its channel must be
        // 1.
        JSONObject data = new JSONObject(logged("psdk", "login verify: "));
        assertFalse(game.GetUserId().isEmpty());
        assertEquals(game.GetUserId(), data.getString("uid"));
        assertEquals(game.GetUserId(), game.GetUserName());
        assertEquals(game.GetSDKToken(), data.getString("token"));
        assertEquals(1, data.getInt("channel"));
    }

    @Test
    public void loginBeforeInitSucceededOnlyRetriesInit() throws Exception {
        // The dev Properties come from the PluginFactory singleton, so emptying QuickCode makes
        // init fail. The finally block restores it for later tests.
        Properties dev = PluginFactory.getInstance().getDevInfo();
        String code = dev.getProperty("QuickCode");
        dev.setProperty("QuickCode", "");
        try {
            MainActivity game = startGame();
            // The first login happens while init has failed. QuickCode is then restored, and no
            // init-success line exists yet. The second login only retries init, which logs exactly
            // "SSPSDK init 1000" and sends neither loginSuccess nor loginFail. Only the third
            // login succeeds.
            game.login();
            dev.setProperty("QuickCode", code);
            assertNull(logged("Unity", "SSPSDK init 1000"));
            game.login();
            assertEquals("", logged("Unity", "SSPSDK init 1000"));
            assertFalse(sent("loginSuccess") || sent("loginFail"));
            game.login();
            assertTrue(sent("loginSuccess"));
        } finally {
            dev.setProperty("QuickCode", code);
        }
    }

    @Test
    public void payIsAnsweredUnpaidWithQuickPaysCountAndAmount() throws Exception {
        MainActivity game = startGame();
        String order = "{\"cpOrderId\":\"A1\",\"price\":6.5,\"roleId\":\"r1\",\"name\":\"Hero\",\"itemDes\":\"\","
                + "\"serverId\":3,\"serverName\":\"S3\",\"callbackUrl\":\"\",\"ts\":\"1\",\"ratio\":10,";
        // A name holding the configured ProductName buys whole yuan times the ratio; the amount
        // drops the fen.
        game.Mmai(order + "\"itemName\":\"60元宝\",\"itemId\":\"p60\"}");
        assertTrue(sent("payFail"));
        assertEquals("unpaid order A1: 60 x 元宝 (p60), 6.0 yuan, extras 1", logged("quick", "pay failed: "));
        // Clearing the log makes logged return the second order's failure, not the first one's.
        // Without the product name, the item counts as 1 x 月卡.
        ShadowLog.clear();
        game.Mmai(order + "\"itemName\":\"月卡\",\"itemId\":\"m1\"}");
        assertEquals("unpaid order A1: 1 x 月卡 (m1), 6.0 yuan, extras 1", logged("quick", "pay failed: "));
    }

    @Test
    public void roleReportShowsTheQkfxDialogWhoseCloseExits() throws Exception {
        MainActivity game = startGame();
        String role = "{\"serverID\":3,\"serverName\":\"S3\",\"roleLevel\":10}";
        // Selecting a server shows no dialog. Creating a role shows the qkfx AlertDialog. Clicking
        // its view with id 10004 closes the dialog and sends onSdkExit.
        game.SubmitExtraData(role, MainActivity.TYPE_SELECT_SERVER);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        game.SubmitExtraData(role, MainActivity.TYPE_CREATE_ROLE);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof com.qk.plugin.qkfx.AlertDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(10004).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(sent("onSdkExit"));
    }

    @Test
    public void exitIsUnsupportedWhileThePlatformShowsNoExitDialog() throws Exception {
        MainActivity game = startGame();
        // The support flags are exit 0, switch login 1, pay 1 and ShowAccountCenter 0. Even with
        // exit unsupported, exit() still sends onSdkExit.
        assertEquals(0, game.isSupportExit());
        assertEquals(1, game.IsSupportSwitchLogin());
        assertEquals(1, game.isSupportFunc("pay"));
        assertEquals(0, game.isSupportFunc("ShowAccountCenter"));
        game.exit();
        assertTrue(sent("onSdkExit"));
    }

    @Test
    public void switchLoginEndsInLoginOut() throws Exception {
        MainActivity game = startGame();
        // Switching login after a successful login must send loginOut.
        game.login();
        game.switchLogin();
        assertTrue(sent("loginOut"));
    }
}
