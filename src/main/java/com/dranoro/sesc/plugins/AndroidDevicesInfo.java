/*
 * Device facts the game asks for (brand, model, screen, memory, CPU name, battery level) and the
 * three readers every SDK helper answers through: the application's meta-data string, the phone's
 * device id and the ANDROID_ID. Init must run first; MainActivity.onCreate calls it.
 */
package com.dranoro.sesc.plugins;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidDevicesInfo {
    private static AndroidDevicesInfo _instance;
    private Context _context;

    public static synchronized AndroidDevicesInfo instance() {
        if (_instance == null) {
            _instance = new AndroidDevicesInfo();
        }
        return _instance;
    }

    public void Init(Context context) {
        _context = context;
    }

    /**
     * One JSON object: brand, model, Android release, SDK level, screen size in pixels and total
     * memory in bytes.
     */
    public String GetDevicesInfo() throws JSONException {
        DisplayMetrics dm = _context.getResources().getDisplayMetrics();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        JSONObject info = new JSONObject();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("release", Build.VERSION.RELEASE);
        info.put("sdk", Build.VERSION.SDK_INT);
        info.put("width", dm.widthPixels);
        info.put("height", dm.heightPixels);
        info.put("totalMemory", memory.totalMem);
        return info.toString();
    }

    /**
     * The processor's name as /proc/cpuinfo gives it (ARM kernels under Hardware or Processor,
     * others under model name); Build.HARDWARE when the file names none.
     */
    public static String GetCpuInfo() throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if ((key.equals("Hardware") || key.equals("Processor") || key.equals("model name")) && !value.isEmpty()) {
                    return value;
                }
            }
        } finally {
            reader.close();
        }
        return Build.HARDWARE;
    }

    /**
     * Battery charge in percent, from the sticky battery-changed broadcast; throws when the
     * system holds none.
     */
    public float GetBatteryLevel() {
        Intent battery = _context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            throw new IllegalStateException("no battery status");
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return level * 100.0f / scale;
    }

    /**
     * The application's meta-data value for key as a string; "" when there is none.
     */
    public String GetMetaString(String key) {
        try {
            ApplicationInfo app = _context.getPackageManager().getApplicationInfo(
                    _context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = app.metaData == null ? null : app.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The phone's device id; callers check READ_PHONE_STATE first. "" where the system gives none.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String GetDeviceId() {
        TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
        String id = null;
        try {
            id = tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            // API 29 and later keep the device id from ordinary apps.
        }
        return id == null ? "" : id;
    }

    @SuppressLint("HardwareIds")
    public String GetIdentifyId() {
        String id = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
