/*
 * Looks for emulator markers in android.os.Build and in the system properties. Each marker found
 * goes into the caller's list; the result says whether any was found and the value summarises the
 * device's hardware fields.
 */
package com.valvobex.utils;

import android.content.Context;
import android.os.Build;

import java.util.List;

public class CheckEmulatorUtil {

    /**
     * Matched as substrings of the lowercased field, so every marker here must be lowercase. For
     * example, a FINGERPRINT starting "generic_x86/" hits "generic".
     */
    private static final String[] BUILD_MARKERS = {"generic", "emulator", "sdk_gphone", "google_sdk",
            "goldfish", "ranchu", "vbox", "genymotion", "nox", "ttvm"};

    /**
     * Each pair is a property key and a lowercase substring its value must contain. "ro.hardware"
     * appears twice so that either hardware name matches.
     */
    private static final String[][] PROPERTY_MARKERS = {{"ro.kernel.qemu", "1"}, {"ro.hardware", "goldfish"},
            {"ro.hardware", "ranchu"}, {"ro.product.device", "generic"}, {"init.svc.qemud", "running"}};

    /**
     * list must be non-null and modifiable. It is appended to, never cleared, so entries already
     * in it also make the result true.
     */
    public static CheckResult readSysProperty(Context context, List<String> list) {
        String[][] fields = {{"FINGERPRINT", Build.FINGERPRINT}, {"MODEL", Build.MODEL},
                {"MANUFACTURER", Build.MANUFACTURER}, {"BRAND", Build.BRAND}, {"DEVICE", Build.DEVICE},
                {"PRODUCT", Build.PRODUCT}, {"HARDWARE", Build.HARDWARE}};
        StringBuilder value = new StringBuilder();
        for (String[] field : fields) {
            // A null Build field counts as empty for matching, while the summary writes the raw
            // field, where a null prints as "null".
            String v = field[1] == null ? "" : field[1].toLowerCase();
            value.append(field[0]).append('=').append(field[1]).append(';');
            for (String marker : BUILD_MARKERS) {
                if (v.contains(marker)) {
                    // Adds one entry per field and marker that match. For example, MODEL
                    // "sdk_gphone_x86" adds "MODEL:sdk_gphone" and nothing more.
                    list.add(field[0] + ":" + marker);
                }
            }
        }
        for (String[] property : PROPERTY_MARKERS) {
            String v = getProperty(property[0]);
            if (v != null && v.toLowerCase().contains(property[1])) {
                // The entry holds the property's actual value, not the marker that matched.
                list.add(property[0] + ":" + v);
            }
        }
        // The result is true when the list has any entry. The value is the field summary, built
        // the same way whether or not any marker was found.
        return new CheckResult(!list.isEmpty(), value.toString());
    }

    /**
     * android.os.SystemProperties is hidden from apps, so it is reached by reflection.
     */
    private static String getProperty(String key) {
        // Any failure, such as a missing class or refused access, gives null, which the caller
        // treats as no match.
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    public static class CheckResult {
        private final boolean result;
        private final String value;

        CheckResult(boolean result, String value) {
            this.result = result;
            this.value = value;
        }

        public boolean getResult() {
            return result;
        }

        public String getValue() {
            return value;
        }
    }
}
