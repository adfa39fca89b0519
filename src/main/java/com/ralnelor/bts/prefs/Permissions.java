/*
 * Holds the permissions the app treats as required: camera and calendar read access.
 */
package com.ralnelor.bts.prefs;

public class Permissions {

    public static final String[] requiredPermissions = new String[]{
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_CALENDAR,
    };
}
