/*
 * The user center's jobs, each through SSCenter as a game calls it, against the user-center
 * stand-in server started on the base-URL setting's port.
 */
package com.valvobex.center.controller;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.valvobex.center.SDKListener;
import com.valvobex.center.SSCenter;
import com.valvobex.center.server.UserCenterServer;
import com.valvobex.center.widget.ContactDialog;
import com.valvobex.center.widget.MainLoginDialog;
import com.valvobex.utils.ResourceHelper;
import com.valvobex.utils.SDKUtils;
import com.valvobex.utils.http.HttpListener;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Singletons in the sandbox keep static state between tests, so setUp resets them before each
 * test.
 */
@RunWith(RobolectricTestRunner.class)
public class SSCenterTest {

    /**
     * Each listener callback is recorded as text, in arrival order. The tests index into this
     * list: entry 0 is the init result, and later entries follow each login or logout.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Some tests stop and restart the server. tearDown stops whichever instance is current.
     */
    private UserCenterServer server;
    private Activity activity;
    private SSCenter center;

    /**
     * The logout entry keeps only the code, which is why a logout reads as "logout 1000".
     */
    private final SDKListener listener = new SDKListener() {
        public void onInit(int code, String msg) { calls.add("init " + code + " " + msg); }
        public void onLogin(int code, String msg) { calls.add("login " + code + " " + msg); }
        public void onLogout(int code, String msg) { calls.add("logout " + code); }
        public void onExit() { calls.add("exit"); }
    };

    @Before
    public void setUp() throws Exception {
        // Statics are reset before SSCenter.getInstance so that center is the new instance. The
        // server is started after the activity, which it needs.
        newProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = UserCenterServer.start(activity);
    }

    /** The sandbox keeps static state between tests: every singleton starts afresh, as in a new process. */
    private void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{SSCenter.class, Floating.class, LoginController.class, DBHelper.class,
                ThirdLoginController.class, UserAction.class}) {
            // Every static non-final field is set to null, or to false if its type is boolean. A
            // static field of another primitive type would make set throw
            // IllegalArgumentException.
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, f.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        center = SSCenter.getInstance();
    }

    @After
    public void tearDown() {
        // Closes the DBHelper database and stops the server, so the next test starts without an
        // open database or a bound server.
        DBHelper.getInstance().destroy();
        server.stop();
    }

    /** Runs the main looper until done holds, for at most 5 seconds. */
    private void await(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 10 ms, then idles the main looper so callbacks posted from network
        // threads run. After 500 rounds (about 5 s) the condition is asserted, and the failure
        // message shows calls.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(calls.toString(), done.getAsBoolean());
    }

    private void init() throws InterruptedException {
        center.init(activity, listener);
        // Waits for the exact success entry. A failed init never matches, so the wait ends in the
        // assertion failure.
        await(() -> calls.contains("init 1000 init success!"));
    }

    private View view(Dialog dialog, String id) {
        // Views are found through ResourceHelper by resource type and name, because their ids are
        // not compile-time constants here.
        return dialog.findViewById(ResourceHelper.getIdByName(activity, "id", id));
    }

    private void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    private Dialog shown() {
        // Requires the latest dialog to be showing, so a test fails at once if the expected dialog
        // was not opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void loginWithPassword(String account, String password) throws InterruptedException {
        center.login();
        submit(shown(), account, password);
    }

    private void submit(Dialog dialog, String account, String password) throws InterruptedException {
        // Waits for any new listener call, success or failure, so callers inspect that entry
        // themselves.
        int before = calls.size();
        assertTrue(dialog instanceof MainLoginDialog);
        type(dialog, "et_account", account);
        type(dialog, "et_password", password);
        view(dialog, "btn_login").performClick();
        await(() -> calls.size() > before);
    }

    /** The throttle reads the wall clock: this moves the last accepted login into the past. */
    private void lastLoginAgo(long seconds) throws Exception {
        // Sets SSCenter's interval field to the current time in seconds minus seconds. The tests
        // show a last login 2 s ago is rejected as too frequent, while one 3 s ago is accepted.
        Field interval = SSCenter.class.getDeclaredField("interval");
        interval.setAccessible(true);
        interval.set(center, System.currentTimeMillis() / 1000 - seconds);
    }

    @Test
    public void initStoresConfigAndAnswers1000() throws Exception {
        // Init stores the server's customer QQ, area codes and an activeTime in shared
        // preferences, and the status becomes Initialized.
        init();
        assertEquals("800000000", SDKUtils.getSP(activity, "customerQQ", null));
        assertEquals("[86,852,853,886]", SDKUtils.getSP(activity, "areas", null));
        assertFalse(SDKUtils.getSP(activity, "activeTime", "").isEmpty());
        assertEquals(SSCenter.Status.Initialized, center.getStatus());
    }

    @Test
    public void emulatorErrorCodeShowsTipAndExitFinishes() throws Exception {
        // An emulator fingerprint makes init answer 1001 with an E1001 message. The status stays
        // Default, and the tip dialog shows the fingerprint text.
        ShadowBuild.setFingerprint("generic/sdk_gphone/generic:15/test-keys");
        center.init(activity, listener);
        await(() -> calls.size() == 1);
        assertTrue(calls.get(0), calls.get(0).startsWith("init 1001 (E1001"));
        assertEquals(SSCenter.Status.Default, center.getStatus());
        Dialog tip = shown();
        String tipText = ((TextView) view(tip, "tv_message")).getText().toString();
        assertTrue(tipText, tipText.contains("FINGERPRINT:generic"));
        // Contact us, then back to the tip, which only the exit button leaves.
        view(tip, "btn_left").performClick();
        Dialog contact = shown();
        assertTrue(contact instanceof ContactDialog);
        assertTrue(((TextView) view(contact, "tv_qq")).getText().toString().contains("800000000"));
        view(contact, "btn_close").performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(tip.isShowing());
        center.login();
        assertEquals("login 1001 not init success!", calls.get(1));
        view(tip, "btn_right").performClick();
        assertTrue(activity.isFinishing());
        assertEquals(SSCenter.Status.Default, SSCenter.getInstance().getStatus());
    }

    @Test
    public void loginBeforeInitAndThrottle() throws Exception {
        // With the server stopped, init fails with code 1001 and login is refused. After a restart
        // and a successful init, the entries read: 0 init failure, 1 login refusal, 2 init
        // success, 3 the throttle refusal.
        server.stop();
        center.init(activity, listener);
        await(() -> calls.size() == 1);
        assertTrue(calls.get(0).startsWith("init 1001 "));
        center.login();
        assertEquals("login 1001 not init success!", calls.get(1));
        server = UserCenterServer.start(activity);
        init();
        center.login();
        assertTrue(shown() instanceof MainLoginDialog);
        shown().dismiss();
        lastLoginAgo(2);
        center.login();
        assertEquals("login 1001 frequently call login!", calls.get(3));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        lastLoginAgo(3);
        center.login();
        assertTrue(shown() instanceof MainLoginDialog);
    }

    @Test
    public void accountLoginThroughDialogAndWrongPassword() throws Exception {
        init();
        center.login();
        Dialog dialog = shown();
        // Clicking login with empty fields only shows the "请填写完整" toast and makes no listener
        // call.
        view(dialog, "btn_login").performClick();
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        submit(dialog, "alice", "secret1");
        // The login message after "login 1000 " is the user JSON; the account alice gets uid
        // 10001.
        JSONObject user = new JSONObject(calls.get(1).substring("login 1000 ".length()));
        assertEquals(10001, user.getInt("uid"));
        assertFalse(user.getString("token").isEmpty());
        assertEquals(SSCenter.Status.Logined, center.getStatus());
        assertNotNull(Floating.getInstance().mFloatView);
        assertFalse(dialog.isShowing());

        // A second MainLoginDialog is built directly. A wrong password shows only the "密码错误"
        // toast: no new listener call is made and the dialog stays open.
        Dialog again = new MainLoginDialog(activity, false, false);
        again.show();
        type(again, "et_account", "alice");
        type(again, "et_password", "wrong");
        view(again, "btn_login").performClick();
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, calls.size());
        assertTrue(again.isShowing());
    }

    @Test
    public void nextLoginUsesStoredToken() throws Exception {
        init();
        loginWithPassword("bob", "pw");
        // substring(11) skips "login 1000 ": 5 + 1 + 4 + 1 = 11 characters.
        String uid = new JSONObject(calls.get(1).substring(11)).getString("uid");
        // Closing the database and resetting the statics imitates a restart. The next login uses
        // the stored token without showing the dialog, and returns the same uid.
        DBHelper.getInstance().destroy();
        newProcess();
        calls.clear();
        init();
        center.login();
        await(() -> calls.size() == 2);
        assertEquals(uid, new JSONObject(calls.get(1).substring(11)).getString("uid"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void phoneCodeLogin() throws Exception {
        init();
        center.login();
        Dialog dialog = shown();
        type(dialog, "et_phone", "13800000001");
        view(dialog, "btn_phone_login").performClick();
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The server prints each verification code to stdout as "+86 <phone>: <six digits>". The
        // output is captured while sending the code, and the regex pulls the code out.
        System.setOut(new PrintStream(printed, true));
        try {
            view(dialog, "btn_send_code").performClick();
            await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile("\\+86 13800000001: (\\d{6})").matcher(printed.toString());
        assertTrue(printed.toString(), code.find());
        type(dialog, "et_vcode", code.group(1));
        view(dialog, "btn_phone_login").performClick();
        await(() -> calls.size() == 2);
        assertTrue(calls.get(1).startsWith("login 1000 "));
        assertEquals(SSCenter.Status.Logined, center.getStatus());
    }

    @Test
    public void oneKeyLoginAndItsOtherLoginButton() throws Exception {
        // Setting aliPhoneAuthKey in the server config makes login open the one-key page instead
        // of the account dialog. Its other-login view closes the page and opens MainLoginDialog.
        server.config.put("aliPhoneAuthKey", "key");
        init();
        center.login();
        Dialog page = shown();
        view(page, "tv_other_login").performClick();
        assertFalse(page.isShowing());
        assertTrue(shown() instanceof MainLoginDialog);
        shown().dismiss();

        lastLoginAgo(3);
        center.login();
        page = shown();
        // The page's content root uses ssc_bg_dialog as its background. Its first child uses
        // ssc_sel_pos_btn, and clicking that child completes the login.
        ViewGroup content = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(ResourceHelper.getIdByName(activity, "drawable", "ssc_bg_dialog"),
                shadowOf(content.getBackground()).getCreatedFromResId());
        assertEquals(ResourceHelper.getIdByName(activity, "drawable", "ssc_sel_pos_btn"),
                shadowOf(content.getChildAt(0).getBackground()).getCreatedFromResId());
        content.getChildAt(0).performClick();
        await(() -> calls.size() == 2);
        assertTrue(calls.get(1).startsWith("login 1000 "));
        assertFalse(page.isShowing());
        // Page shown twice, reported while no one had logged in.
        await(() -> server.reports.size() == 3);
        // Report index 2 is the third one, after the init report, and carries dataType 3 and
        // status 1.
        assertEquals(3, server.reports.get(2).getInt("dataType"));
        assertEquals(1, server.reports.get(2).getInt("status"));
    }

    @Test
    public void oneKeyLoginFromARecreatedActivityFallsBackThere() throws Exception {
        server.config.put("aliPhoneAuthKey", "key");
        init();
        center.login();
        view(shown(), "tv_other_login").performClick();
        shown().dismiss();

        // The game's activity is recreated, then the gateway fails before its page shows.
        activity.finish();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        calls.clear();
        init();
        ((PhoneNumberAuthHelper) staticField("mAlicomAuthHelper")).setAuthSDKInfo(null);
        lastLoginAgo(3);
        center.login();
        Dialog fallback = shown();
        assertTrue(fallback instanceof MainLoginDialog);
        assertSame(activity, activityOf(fallback));
        assertSame(activity, activityOf((Dialog) staticField("loadingDialog")));
    }

    private static Context activityOf(Dialog dialog) {
        // A dialog wraps the context it was given, so the activity is its base context.
        return ((ContextWrapper) dialog.getContext()).getBaseContext();
    }

    private static Object staticField(String name) throws Exception {
        // Reads a private static field of ThirdLoginController by name; null if that field is
        // currently unset.
        Field f = ThirdLoginController.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void realNameAgeAndLogout() throws Exception {
        init();
        // The user age is 0 before login, and still 0 after login until real-name data is
        // submitted.
        assertEquals(0, center.getUserAge());
        loginWithPassword("carol", "pw");
        assertEquals(0, center.getUserAge());
        center.realName();
        // The right button of the first dialog leads to the real-name form. After submission, the
        // age is the whole years from 1990-03-07 to today, the birth date in the submitted ID
        // number.
        view(shown(), "btn_right").performClick();
        Dialog realName = shown();
        type(realName, "et_real_name", "张三");
        type(realName, "et_id_card", "11010119900307123X");
        view(realName, "btn_submit").performClick();
        await(() -> !realName.isShowing());
        int age = Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears();
        assertEquals(age, center.getUserAge());

        // Logout adds entry 2, sets the status to Logouted, zeroes the age, removes the floating
        // view and clears the current user.
        center.logout();
        assertEquals("logout 1000", calls.get(2));
        assertEquals(SSCenter.Status.Logouted, center.getStatus());
        assertEquals(0, center.getUserAge());
        assertNull(Floating.getInstance().mFloatView);
        assertNull(LoginController.getInstance().getCurrUser());

        // After logout the stored token is not used: the dialog lets another account in.
        lastLoginAgo(3);
        loginWithPassword("dave", "pw");
        assertEquals("dave", LoginController.getInstance().getCurrUser().getAccount());
        assertEquals(LoginController.getInstance().getCurrUser().getUid(), new JSONObject(calls.get(3).substring(11)).getString("uid"));
    }

    @Test
    public void exitDialogEndsInOnExit() throws Exception {
        init();
        loginWithPassword("dave", "pw");
        center.exit();
        // The exit dialog's right button calls onExit as entry 2, removes the floating view and
        // leaves the status Default.
        view(shown(), "btn_right").performClick();
        assertEquals("exit", calls.get(2));
        assertNull(Floating.getInstance().mFloatView);
        assertEquals(SSCenter.Status.Default, SSCenter.getInstance().getStatus());
    }

    @Test
    public void reportIsSentOnlyBeforeAnyLogin() throws Exception {
        init();
        // Only the init report (dataType 1) arrives. The report sent after login and the game-init
        // report sent after logout must never reach the server.
        await(() -> server.reports.size() == 1);
        assertEquals(1, server.reports.get(0).getInt("dataType"));
        loginWithPassword("erin", "pw");
        UserAction.report(activity, 2, 0, "after login");
        center.logout();
        center.gameInitReport(0, "after logout");
        // A request sent after the reports: once it is answered, a report would have arrived.
        final boolean[] answered = {false};
        // The query's answer serves as a barrier: if either report had been sent, it would have
        // arrived by then.
        UserAction.query(activity, 86, "13800000009", "000000", new HttpListener() {
            public void onResponse(JSONObject response) { answered[0] = true; }
            public void onFailed(int code, String msg) { answered[0] = true; }
        });
        await(() -> answered[0]);
        assertEquals(1, server.reports.size());
    }
}
