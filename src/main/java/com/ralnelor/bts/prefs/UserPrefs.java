/*
 * Wraps a private SharedPreferences file with one shared editor. Each setter writes one key and
 * commits it synchronously, and each getter returns a default when its key is absent.
 */
package com.ralnelor.bts.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.ads.InterstitialAd;

public class UserPrefs {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    /**
     * Kept only in memory and starts at zero for each instance, unlike the persisted interstitial
     * counter.
     */
    public  int counter = 0;
    /**
     * Static, so one interstitial is shared by every UserPrefs instance.
     */
    public static InterstitialAd interstitialAd;
    public UserPrefs(Context context) {
        prefs = context.getSharedPreferences("USER_DETAILS",Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void setName(String name) {
        editor.putString("Name", name);
        editor.commit();
    }
    public void setVideo(String video) {
        editor.putString("Video", video);
        editor.commit();
    }

    public void setImageName(String imageName) {
        editor.putString("image_name", imageName);
        editor.commit();
    }
    public String getImageName() {
        return prefs.getString("image_name","");
    }
    public boolean getTypeBoolean() {
        // Returns true when the key is absent.
        return prefs.getBoolean("type_boolean",true);
    }
    public void setNumber(String number) {
        editor.putString("Number", number);
        editor.commit();
    }
    public void setInterCounter(int count) {
        editor.putInt("Inter_counter", count);
        editor.commit();
    }

    public int getInterCounter() {
        return prefs.getInt("Inter_counter", 0);
    }

}
