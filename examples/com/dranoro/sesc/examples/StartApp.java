/*
 * The app's start, with Robolectric as the host: it launches the launcher activity
 * (SplashActivity), lets the splash end, launches the activity that the started intent resolves to
 * (MainActivity) with that intent, as Android would, then makes the Unity calls given on the
 * command line in order, idling the main looper after each and printing each return value and each dialog that it shows.
 *
 * Arguments: [SDKHELPER=<helper>] then method names, each followed by its arguments, e.g.
 *   initCallBackGameObject GameRoot OnSdk login GetUserId Mmai '{"price":6}' SubmitExtraData '{}' 2
 */
package com.dranoro.sesc.examples;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.zenlara.quick.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class StartApp {
    private static final String ARGS = "sesc.start.args";
    private static final String SEPARATOR = "\u0000";

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty(ARGS, String.join(SEPARATOR, args));
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void run() throws Exception {
            String joined = System.getProperty(ARGS, "");
            List<String> args = new ArrayList<>(joined.isEmpty()
                    ? new ArrayList<String>() : Arrays.asList(joined.split(SEPARATOR, -1)));

            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Intent intent = shadowOf(splash).getNextStartedActivity();
            PackageManager pm = splash.getPackageManager();
            ResolveInfo resolved = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            ComponentName component = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
            System.out.println("started " + intent.getAction() + " -> " + component.getClassName());

            if (!args.isEmpty() && args.get(0).startsWith("SDKHELPER=")) {
                ActivityInfo info = new ActivityInfo(pm.getActivityInfo(component, PackageManager.GET_META_DATA));
                info.metaData = new Bundle(info.metaData);
                info.metaData.putString("SDKHELPER", args.remove(0).substring("SDKHELPER=".length()));
                shadowOf(pm).addOrUpdateActivity(info);
            }

            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            Activity main = Robolectric.buildActivity(type, new Intent(intent).setComponent(component)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            Dialog shown = ShadowDialog.getLatestDialog();
            for (int i = 0; i < args.size(); ) {
                Method method = find(type, args.get(i));
                Class<?>[] params = method.getParameterTypes();
                Object[] values = new Object[params.length];
                for (int p = 0; p < params.length; p++) {
                    String text = args.get(i + 1 + p);
                    values[p] = params[p] == int.class ? Integer.valueOf(text) : text;
                }
                System.out.println("> " + method.getName() + " " + Arrays.toString(values));
                Object ret = method.invoke(main, values);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
                if (method.getReturnType() != void.class) {
                    System.out.println("  returned " + ret);
                }
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != shown && dialog != null && dialog.isShowing()) {
                    System.out.println("  dialog showing: " + dialog.getClass().getName());
                }
                shown = dialog;
                i += 1 + params.length;
            }
        }

        private static Method find(Class<?> type, String name) {
            for (Method method : type.getMethods()) {
                if (method.getName().equals(name)) {
                    return method;
                }
            }
            throw new IllegalArgumentException("no public method " + name + " on " + type.getName());
        }
    }
}
