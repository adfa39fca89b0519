/*
 * Builds the home screen, where every button reports to onClick. onClick opens two screens
 * directly, shows the share dialog, or records a screen number in selectedScreen and starts an
 * interstitial load whose listener finishes the trip. onCreate also places an AdMob
 * medium-rectangle banner in adLinear and asks for permissions. loadNativeAd and
 * populateNativeAdView form the Facebook native path that HomeNativeAdListener drives. Ad unit ids
 * come from AppPreferences, with string resources as the fallback.
 */
package com.ralnelor.bts.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralnelor.bts.R;
import com.ralnelor.bts.utils.AppPreferences;
import com.ralnelor.bts.utils.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

import app.listener.ExitNoListener;
import app.listener.ExitYesListener;
import app.listener.HomeAdListener;
import app.listener.HomeInterstitialListener;
import app.listener.HomeNativeAdListener;
import app.share.ShareDialogFragment;

/**
 * Home: one button per screen. Video Call, Your Contact, Create Contact, Voice Call and Wallpaper
 * go through the Facebook interstitial, whose listener opens the screen picked by selectedScreen;
 * BTS Group and Theme open directly.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, PermissionHelper.PermissionCallback {

    /**
     * Set to a number from 1 to 5 just before each interstitial load, so the interstitial listener
     * can read which screen was asked for.
     */
    public int selectedScreen;
    public AlertDialog loadingDialog;
    public RelativeLayout adLinear, imageLayout;
    /**
     * Only the most recently created interstitial is held, so onDestroy destroys that one.
     */
    private InterstitialAd interstitialAd;
    private AppPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        prefs = new AppPreferences(getApplicationContext());

        int[] buttons = {R.id.btn_video_call, R.id.btn_your_contact, R.id.btn_create_contact, R.id.btn_voice_call,
                R.id.btn_wallpaper, R.id.btn_bts_group, R.id.btn_theme, R.id.btn_share};
        // The share button uses this listener too; onClick tells the buttons apart by view id.
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }

        adLinear = findViewById(R.id.ad_linear);
        imageLayout = findViewById(R.id.img1);
        // AdMob first; HomeAdListener falls back to the Facebook native ad.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        // A unit id saved in preferences wins; the string resource is used when no value is
        // stored.
        adView.setAdUnitId(prefs.getStringByKey(AppPreferences.admobBannerKey, getString(R.string.AM_BANNERID)));
        adView.setAdListener(new HomeAdListener(this));
        adLinear.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());

        // This activity serves as both the context and the callback.
        new PermissionHelper(this, this, this).checkAndRequestPermissions();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_bts_group) {
            startActivity(new Intent(this, BTSGroupActivity.class));
        } else if (id == R.id.btn_theme) {
            startActivity(new Intent(this, ThemeActivity.class));
        } else if (id == R.id.btn_share) {
            new ShareDialogFragment().show(getSupportFragmentManager(), "share");
        } else {
            // Example: btn_voice_call gives 4, while btn_wallpaper and any id not named here give
            // 5.
            selectedScreen = id == R.id.btn_video_call ? 1 : id == R.id.btn_your_contact ? 2
                    : id == R.id.btn_create_contact ? 3 : id == R.id.btn_voice_call ? 4 : 5;
            showInterstitialAd();
        }
    }

    /**
     * HomeInterstitialListener dismisses loadingDialog and opens the screen on error or dismissal.
     */
    public void showInterstitialAd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Showing Ad...");
        builder.setCancelable(false);
        // Not cancelable, so the buttons under it cannot be tapped again while the ad loads.
        loadingDialog = builder.create();
        loadingDialog.show();
        // Each tap creates a new ad object that replaces the field, and its listener receives this
        // exact instance.
        interstitialAd = new InterstitialAd(this, prefs.getStringByKey(AppPreferences.facebookInterstitialKey, getString(R.string.FB_INTERSTITIALID)));
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                .withAdListener(new HomeInterstitialListener(this, interstitialAd)).build());
    }

    public void loadNativeAd(Context context, RelativeLayout nativeAdLayout, RelativeLayout loadingLayout) {
        // The Facebook native unit id comes from preferences, or from the bundled string when none
        // is stored.
        NativeAd nativeAd = new NativeAd(context, prefs.getStringByKey(AppPreferences.facebookNativeKey, getString(R.string.FB_NATIVADID)));
        nativeAd.setAdListener(new HomeNativeAdListener(this, loadingLayout, nativeAdLayout, context, nativeAd));
        nativeAd.loadAd();
    }

    public static void populateNativeAdView(HomeActivity activity, Context context, NativeAd nativeAd, RelativeLayout nativeAdLayout) {
        // Detaches the ad from any view it was registered with before it is tied to the new
        // layout.
        nativeAd.unregisterView();
        // Inflated without attaching, so removeAllViews below can clear the old ad before the new
        // one is added, and the layout holds one ad view at a time.
        View adView = LayoutInflater.from(context).inflate(R.layout.layout_native_fb_full, nativeAdLayout, false);
        TextView title = adView.findViewById(R.id.native_ad_title);
        Button callToAction = adView.findViewById(R.id.native_ad_call_to_action);
        title.setText(nativeAd.getAdvertiserName());
        callToAction.setText(nativeAd.getAdCallToAction());
        // Only the title and the call-to-action button respond to taps; the media and icon views
        // are passed for display.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(title);
        clickableViews.add(callToAction);
        nativeAd.registerViewForInteraction(adView, (MediaView) adView.findViewById(R.id.native_ad_media),
                (AdIconView) adView.findViewById(R.id.native_ad_icon), clickableViews);
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adView);
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?");
        builder.setPositiveButton("Yes", new ExitYesListener(this));
        builder.setNegativeButton("No", new ExitNoListener(this));
        builder.create().show();
    }

    @Override
    public void onPermissionsGranted() {
    }

    @Override
    public void onPermissionsDenied() {
    }

    @Override
    protected void onDestroy() {
        // Null until the first tap that goes through the interstitial.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
