/*
 * Answers whether the device's active network uses cellular or Wi-Fi transport, and holds static
 * lookup arrays for other classes. From API 23 the checks read NetworkCapabilities of the active
 * network; on older devices they fall back to NetworkInfo type and connected state.
 * isNetworkConnected combines the two checks.
 */
package com.ralnelor.bts.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.ralnelor.bts.R;

/**
 * NetworkUtils - 네트워크 유틸리티 클래스
 */
public class NetworkUtils {

    /**
     * Six theme drawables, kept in the same order as they are listed.
     */
    public static final int[] themeImageIds = {
            R.drawable.theme1,
            R.drawable.theme2,
            R.drawable.theme3,
            R.drawable.theme4,
            R.drawable.theme5,
            R.drawable.theme6
    };

    public static final String[] appNames = {
            "WhatsApp", "Skype", "Messenger", "Duo", "Hike", "Snapchat"
    };

    /**
     * memberNames and memberImagePaths are parallel seven-entry arrays: index i of one matches
     * index i of the other, so adding or reordering an entry must change both.
     */
    public static final String[] memberNames = {
            "Jungkook", "Jimin", "V Taehyung", "J-Hope", "Kim Seok Jin", "RM Namjoon", "Suga"
    };

    public static final String[] memberImagePaths = {
            "btsgroup/1jungkook.jpg",
            "btsgroup/2Jimin.jpg",
            "btsgroup/3VTaehyung.jpg",
            "btsgroup/4J-Hope.jpg",
            "btsgroup/5KimSeokJin.jpg",
            "btsgroup/6RMNamjoon.jpg",
            "btsgroup/7Suga.jpg"
    };

    /**
     * 네트워크 정보 가져오기
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no active network; callers here check for that.
        return cm.getActiveNetworkInfo();
    }

    /**
     * 모바일 연결 상태 확인
     */
    public static boolean isMobileConnected(Context context) {
        boolean isConnected = false;
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When no capabilities come back for the active network, nc is null and the result
            // stays false.
            NetworkCapabilities nc = connMgr.getNetworkCapabilities(connMgr.getActiveNetwork());
            if (nc != null) {
                // Tests only the transport of the active network, not whether it has working
                // internet access.
                isConnected = nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            }
        } else {
            NetworkInfo net = getActiveNetworkInfo(context);
            // The older path needs both a connected state and the mobile type; a network that is
            // only connecting returns false.
            if (net != null && net.isConnected() && net.getType() == ConnectivityManager.TYPE_MOBILE) {
                isConnected = true;
            }
        }
        return isConnected;
    }

    /**
     * WiFi 연결 상태 확인
     */
    public static boolean isWifiConnected(Context context) {
        boolean isConnected = false;
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities nc = connMgr.getNetworkCapabilities(connMgr.getActiveNetwork());
            System.out.println("_If wifi connected ..." + nc);
            if (nc != null) {
                isConnected = nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            }
        } else {
            NetworkInfo netInfo = getActiveNetworkInfo(context);
            System.out.println("_else wifi connected ..." + netInfo);
            if (netInfo != null && netInfo.isConnected() && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isConnected = true;
            }
        }
        return isConnected;
    }

    /**
     * 전체 네트워크 연결 상태 확인
     */
    public static boolean isNetworkConnected(Context context) {
        // The check short-circuits, so the Wi-Fi check runs only when mobile is false. An active
        // network of any other transport, such as Ethernet, makes both checks false.
        return isMobileConnected(context) || isWifiConnected(context);
    }
}
