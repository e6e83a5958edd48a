// Stand-in for Crashlytics' device checks (no registry serves Firebase): they look at the device itself.
package com.google.firebase.crashlytics.internal.common;

import android.content.Context;
import android.os.Build;

import java.io.File;

public final class CommonUtils {
    private CommonUtils() {
    }

    /** An emulator build names itself in its fingerprint, product or hardware. */
    public static boolean isEmulator(Context context) {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String product = String.valueOf(Build.PRODUCT);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || product.contains("sdk") || product.contains("emulator")
                || hardware.equals("goldfish") || hardware.equals("ranchu");
    }

    /** A rooted device is signed with test keys or carries an su binary. */
    public static boolean isRooted(Context context) {
        return (Build.TAGS != null && Build.TAGS.contains("test-keys"))
                || new File("/system/xbin/su").exists() || new File("/system/bin/su").exists();
    }
}
