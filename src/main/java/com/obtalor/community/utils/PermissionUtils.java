/*
 * Narrows the given permissions down to those not yet granted and asks for all of them in one
 * system request under REQUEST_CODE.
 */
package com.obtalor.community.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system for runtime permissions. Only the ones not yet granted are asked for; the
 * answer arrives in the activity's onRequestPermissionsResult.
 */
public class PermissionUtils {

    /**
     * The request code that the activity's onRequestPermissionsResult receives for these requests.
     */
    public static final int REQUEST_CODE = 100;

    public static void requestPermission(Activity activity, String permission) {
        List<String> permissions = new ArrayList<>();
        permissions.add(permission);
        requestPermissions(activity, permissions);
    }

    public static void requestPermissions(Activity activity, List<String> permissions) {
        // With no activity, nothing is asked and no answer follows.
        if (activity == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When everything is already granted, no request is made, so onRequestPermissionsResult is
        // not called at all.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
