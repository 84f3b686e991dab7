/*
 * Static helpers for runtime permissions: one checks a set of permissions through ContextCompat,
 * the other asks for them through ActivityCompat.
 */
package com.cyradex.mynameringtonemaker.callernameringtone.ownnameringtone.mydjnameringtone;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /** True when every one of the permissions is granted. */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // The loop stops at the first denied permission; an empty array gives true because the
        // loop never runs.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks the activity that context is for the permissions; the answer comes with requestCode. */
    public static void requestPermissions(Context context, String[] permissions, int requestCode) {
        // The cast means context must be an Activity; an application or service context throws
        // ClassCastException here.
        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
    }
}
