/*
 * Checks whether the camera and calendar-read permissions are held, and reports through a
 * callback. On API 23 and later, if all are held the callback gets onPermissionsGranted. Otherwise
 * the given activity is asked to request both permissions, and the answer arrives in that
 * activity's onRequestPermissionsResult, not here. With no activity the callback gets
 * onPermissionsDenied. Below API 23 permissions are granted at install, so it reports granted.
 */
package com.ralnelor.bts.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * PermissionHelper - 권한 처리 유틸리티 클래스
 * SDK 23+ 에서 CAMERA, READ_CALENDAR 권한 체크
 */
public class PermissionHelper {
    
    // 필요한 권한 목록
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_CALENDAR
    };
    
    private final Context context;
    private final PermissionCallback callback;
    private final Activity activity;
    
    /**
     * checkAndRequestPermissions calls exactly one of these methods synchronously, except when it
     * launches a request, where neither is called.
     */
    public interface PermissionCallback {
        void onPermissionsGranted();
        void onPermissionsDenied();
    }
    
    public PermissionHelper(Context context, PermissionCallback callback, Activity activity) {
        this.context = context;
        this.callback = callback;
        this.activity = activity;
    }
    
    /**
     * 권한 확인 및 요청
     */
    public void checkAndRequestPermissions() {
        // callback is dereferenced on every path except the request path, so it must be non-null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean allPermissionsGranted = true;
            
            // Stops at the first missing permission; with camera held but calendar not, the loop
            // ends on calendar with the flag false.
            for (String permission : REQUIRED_PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
            
            if (!allPermissionsGranted) {
                if (activity != null) {
                    // Both permissions are requested, including ones already held; request code 1
                    // is what the activity must match in its result handler.
                    activity.requestPermissions(REQUIRED_PERMISSIONS, 1);
                } else {
                    callback.onPermissionsDenied();
                }
            } else {
                callback.onPermissionsGranted();
            }
        } else {
            callback.onPermissionsGranted();
        }
    }
}
