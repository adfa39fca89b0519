/*
 * Wraps a single private SharedPreferences file named USER_DETAILS. Getters return the given or
 * built-in default when a key is absent. Setters write through one shared editor and commit right
 * away. The static fields hold preference key names, show-rate numbers and a shared InterstitialAd
 * slot for other classes. getAppDirectoryPath builds a dot-prefixed folder path under the public
 * DCIM directory and creates the folder when it is missing.
 */
package com.ralnelor.bts.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

/**
 * AppPreferences - 앱의 SharedPreferences 관리 클래스
 */
public class AppPreferences {
    /**
     * The key names are public, static and non-final, so any class can read them, for example
     * admobAppOpenKey in AppOpenManager, and any class can reassign them.
     */
    public static String facebookBannerKey = "facebook_banner";
    public static String facebookNativeKey = "facebook_native";
    public static String facebookInterstitialKey = "facebook_interstitial";
    public static String admobBannerKey = "admob_banner";
    public static String admobNativeKey = "admob_native";
    public static String admobInterstitialKey = "admob_interstitial";
    /**
     * A static slot shared by the whole process; nothing in this class assigns it.
     */
    public static InterstitialAd interstitialAd;

    public static String admobAppOpenKey = "admob_appopen";
    public static String startAppKey = "startapp";
    public static String versionKey = "version";
    public static String rateAppKey = "rateapp";
    public static String appIdentifier = "BtssViddeocall";
    public static String updateTextKey = "updatetext";
    public static String splashAdKey = "splashad";
    public static String videoCallKey = "video_call";
    public static String voiceCallKey = "voice_call ";
    public static String wallpaperKey = "wallpaper";
    public static String createContactKey = "create_contact";
    public static String yourContactKey = "your_contact";
    public static String themeKey = "theme";
    public static String voiceCallEndKey = "voice_call_end";
    public static int splashShowRate = 1;
    public static int bannerShowRate = 1;
    public static int nativeShowRate = 1;
    public static int interstitialShowRate = 1;
    public static int appOpenShowRate = 2;
    public static int startAppShowRate = 1;
    public static int rateAppShowRate = 1;
    int sessionCounter = 0;

    SharedPreferences preferences;
    /**
     * One editor per instance is reused by every setter; each setter calls commit, which writes to
     * disk synchronously on the calling thread before returning.
     */
    SharedPreferences.Editor editor;

    public AppPreferences(Context context) {
        this.preferences = context.getSharedPreferences("USER_DETAILS", Context.MODE_PRIVATE);
        this.editor = preferences.edit();
    }

    /**
     * Builds a path such as DCIM, then the separator, then .BTS_Video_Call, then the separator,
     * ending in a separator. The folder is created only if it does not exist, and the same string
     * is returned either way.
     */
    public static String getAppDirectoryPath() {
        StringBuilder folderPath = new StringBuilder();
        folderPath.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
        folderPath.append(File.separator);
        folderPath.append(".BTS_Video_Call");
        folderPath.append(File.separator);
        File folder = new File(folderPath.toString());
        if (folder.exists()) {
            return folderPath.toString();
        }
        folder.mkdirs();
        return folderPath.toString();
    }

    public int getGroupCallCounter(int defaultValue) {
        return preferences.getInt("get_group_call_counter", defaultValue);
    }

    public int getGroupNumber(int defaultValue) {
        return preferences.getInt("get_group_number", defaultValue);
    }

    public String getImageName() {
        return preferences.getString("image_name", "");
    }

    /**
     * defaultValue is unboxed for getInt, so a null default throws NullPointerException; the same
     * holds for a null value in setIntByKey.
     */
    public Integer getIntByKey(String key, Integer defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public int getInterCounter() {
        return preferences.getInt("Inter_counter", 0);
    }

    public boolean isGroupSelected() {
        return preferences.getBoolean("type_isgroupselecte", false);
    }

    public String getName() {
        return preferences.getString("Name", "Name");
    }

    /**
     * Returns defaultValue only when the key is absent. SharedPreferences throws
     * ClassCastException if the key holds a non-string value.
     */
    public String getStringByKey(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int getTheme() {
        return preferences.getInt("themet", 0);
    }

    public boolean isTypeBoolean() {
        return preferences.getBoolean("type_boolean", false);
    }

    public String getVideo() {
        return preferences.getString("Video", "vid4");
    }

    /**
     * The same key is used by getGroupCallCounter, so a value written here is read back there.
     */
    public void setGroupCallCounter(int counter) {
        editor.putInt("get_group_call_counter", counter);
        editor.commit();
    }

    public void setGroupNumber(int groupNumber) {
        editor.putInt("get_group_number", groupNumber);
        editor.commit();
    }

    public void setImageName(String imageName) {
        editor.putString("image_name", imageName);
        editor.commit();
    }

    public void setIntByKey(String key, Integer value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void setInterCounter(int count) {
        editor.putInt("Inter_counter", count);
        editor.commit();
    }

    public void setGroupSelected(boolean selected) {
        editor.putBoolean("type_isgroupselecte", selected);
        editor.commit();
    }

    public void setName(String name) {
        editor.putString("Name", name);
        editor.commit();
    }

    public void setNumber(String number) {
        editor.putString("Number", number);
        editor.commit();
    }

    public void setStringByKey(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void setTheme(int theme) {
        editor.putInt("themet", theme);
        editor.commit();
    }

    public void setTypeBoolean(boolean typeBoolean) {
        editor.putBoolean("type_boolean", typeBoolean);
        editor.commit();
    }

    public void setVideo(String video) {
        editor.putString("Video", video);
        editor.commit();
    }
}
