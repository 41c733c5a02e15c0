/*
 * Example: plays a game's part for SSCenter under Robolectric, against the user-center stand-in
 * server started on the port of the base-URL setting. It runs init, login (filling in the login
 * dialog as a user would), getUserAge, logout and exit (pressing its exit button), printing each
 * callback. Run:
 * mvn -B -q test-compile exec:exec -Dexec.args="-cp %classpath com.valvobex.center.example.CenterExample <account> <password>"
 */
package com.valvobex.center.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.valvobex.center.SDKListener;
import com.valvobex.center.SSCenter;
import com.valvobex.center.server.UserCenterServer;
import com.valvobex.utils.ResourceHelper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CenterExample {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("example.account", args[0]);
        System.setProperty("example.password", args[1]);
        Result result = JUnitCore.runClasses(CenterExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private int callbacks;

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserCenterServer server = UserCenterServer.start(activity);
        SSCenter center = SSCenter.getInstance();
        center.init(activity, new SDKListener() {
            public void onInit(int code, String msg) { print("onInit(" + code + ", " + msg + ")"); }
            public void onLogin(int code, String msg) { print("onLogin(" + code + ", " + msg + ")"); }
            public void onLogout(int code, String msg) { print("onLogout(" + code + ", " + msg + ")"); }
            public void onExit() { print("onExit()"); }
        });
        waitForCallback(1);

        center.login();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("login dialog shows: " + dialog.getClass().getSimpleName());
        ((TextView) find(dialog, "et_account")).setText(System.getProperty("example.account"));
        ((TextView) find(dialog, "et_password")).setText(System.getProperty("example.password"));
        find(dialog, "btn_login").performClick();
        waitForCallback(2);

        System.out.println("getUserAge() = " + center.getUserAge());
        center.logout();
        center.exit();
        find(ShadowDialog.getLatestDialog(), "btn_right").performClick();
        server.stop();
    }

    private void print(String line) {
        callbacks++;
        System.out.println(line);
    }

    private static android.view.View find(Dialog dialog, String id) {
        return dialog.findViewById(ResourceHelper.getIdByName(dialog.getContext(), "id", id));
    }

    /** Lets the main looper run until the n-th callback, for at most 10 seconds. */
    private void waitForCallback(int n) throws InterruptedException {
        for (int i = 0; i < 1000 && callbacks < n; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        if (callbacks < n) {
            throw new IllegalStateException("no answer from the user center");
        }
    }
}
