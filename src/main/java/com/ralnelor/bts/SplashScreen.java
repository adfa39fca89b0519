/*
 * Runs the launch flow. onCreate checks connectivity. checkInternetAndConfig reads a base URL from
 * the Firebase Realtime Database node "url" unless one is already stored. registerDevice calls
 * that server through Retrofit and copies the returned ad IDs and settings into AppPreferences.
 * Then either an update dialog or an interstitial ad runs before HomeActivity starts and the
 * splash finishes. Failures on the request path fall back to loadDefaultAds, which writes built-in
 * resource values and then continues to the same ad step. Each entry point creates prefManager if
 * it is still null, so callbacks can use it in any order.
 */
package com.ralnelor.bts;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ralnelor.bts.model.ApiRestHelper;
import com.ralnelor.bts.model.AppConfig;
import com.ralnelor.bts.model.NetworkClient;
import com.ralnelor.bts.ui.HomeActivity;
import com.ralnelor.bts.utils.AppPreferences;
import com.ralnelor.bts.utils.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SplashScreen extends AppCompatActivity {
    private static final String TAG = "SplashScreen";

    /**
     * Incremented at the start of every checkInternetAndConfig call. Example: the first call makes
     * it 1, a cancelled read triggers a second call (2), and another cancel triggers a third call
     * (3), which gives up.
     */
    int retryCount = 0;
    private com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    /**
     * Holds the most recent connection-lost dialog built by showConnectionLostDialog.
     */
    private androidx.appcompat.app.AlertDialog dialog;
    AppPreferences prefManager;

    public void finishActivity(){
        finish();
    }

    public void checkInternetAndConfig(){

        retryCount = retryCount + 1;

        // On the third attempt the flow stops: a toast is shown and the activity finishes 1500 ms
        // later. No further read is started.
        if (retryCount == 3){
            Toast.makeText(SplashScreen.this, "Poor Internet connection !! Please try again.", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishActivity();
                }
            },1500);
        } else {

            if( prefManager == null){ prefManager = new AppPreferences(this); }

            // "notfound" marks that no URL has been stored. A stored URL skips the database read
            // and goes straight to registration.
            String appIdentify = prefManager.getStringByKey(AppPreferences.appIdentifier,"notfound");

            if (!appIdentify.equals("notfound")){
                registerDevice();
            } else {
                // With a VPN connected, the splash shows a toast and finishes without reading the
                // URL.
                if (!NetworkClient.isVpnConnected()) {
                    /** Read the API url from the database; retry when the read is cancelled */
                    String node = "url";
                    // A single-value listener reads the node once and then detaches, so each retry
                    // starts a new read.
                    FirebaseDatabase.getInstance().getReference(node).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // A cancelled read retries after 600 ms by calling
                            // checkInternetAndConfig again, which counts toward the three-attempt
                            // limit.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkInternetAndConfig();
                                }
                            },600);
                        }
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            String appUrl = snapshot.getValue(String.class);
                            // The URL is stored before registerDevice runs because registerDevice
                            // reads it back from preferences. This also lets later launches skip
                            // the database read.
                            prefManager.setStringByKey(AppPreferences.appIdentifier, appUrl);
                            registerDevice();
                        }
                    });
                } else {
                    Toast.makeText(SplashScreen.this, "Sorry for the inconvenience. VPN is Not Allowed here !!", Toast.LENGTH_SHORT).show();
                    finishActivity();
                }
            }
        }
    }

    public void showInterstitialAd() {

        // The ad loads only when the stored splash flag equals the prefsplashad resource. An unset
        // key returns that same resource as its default, so it also counts as a match.
        if (prefManager.getStringByKey(AppPreferences.splashAdKey, getString(R.string.prefsplashad)).equals(getString(R.string.prefsplashad))) {

            AdRequest adRequest = new AdRequest.Builder().build();

            // The ad unit ID comes from preferences, as written by registerDevice or
            // loadDefaultAds. If the key is unset, it falls back to the AM_INTERSTITIALID
            // resource.
            com.google.android.gms.ads.interstitial.InterstitialAd.load(
                SplashScreen.this,
                prefManager.getStringByKey(AppPreferences.admobInterstitialKey, getString(R.string.AM_INTERSTITIALID)),
                adRequest,
                new com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load still opens HomeActivity and finishes the splash, so the
                        // flow does not stop here.
                        interstitialAd = null;
                        startActivity(new Intent(SplashScreen.this, HomeActivity.class));
                        finish();
                    }

                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitial) {
                        interstitialAd = interstitial;

                        // Both onAdDismissedFullScreenContent() and onAdFailedToShowFullScreenContent()
                        // continue to HomeActivity; onAdShowedFullScreenContent() only drops the reference.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                startActivity(new Intent(SplashScreen.this, HomeActivity.class));
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                startActivity(new Intent(SplashScreen.this, HomeActivity.class));
                                finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                interstitialAd = null;
                            }
                        });
                        // The callback is attached before show is called, so dismissal or a show
                        // failure can hand off to HomeActivity.
                        interstitialAd.show(SplashScreen.this);
                    }
                });
        } else {
            // Any other splash flag skips the ad and opens HomeActivity at once.
            startActivity(new Intent(SplashScreen.this, HomeActivity.class));
            finish();
        }
    }

    /**
     * Sends one request to the stored base URL. A non-null body is saved and then leads to the
     * version check. A failure, a null body, or an exception while setting up the call falls back
     * to loadDefaultAds.
     */
    public void registerDevice() {
        try {

            if (prefManager == null) prefManager = new AppPreferences(this);
            String appUrl = prefManager.getStringByKey(AppPreferences.appIdentifier, "notfound");

            Retrofit retrofit = NetworkClient.buildRetrofit(appUrl);
            ApiRestHelper apiService = retrofit.create(ApiRestHelper.class);
            Call<AppConfig> call = apiService.addcall();
            // enqueue returns at once, and the callbacks decide what happens next. The surrounding
            // catch covers only exceptions raised while building and enqueuing the call, not
            // exceptions raised later inside the callbacks.
            call.enqueue(new Callback<AppConfig>() {
                @Override
                public void onFailure(Call<AppConfig> call, Throwable t) {
                    Log.e(TAG, "registered request fail = " + t.getMessage());
                    loadDefaultAds();
                }

                @Override
                public void onResponse(Call<AppConfig> call, Response<AppConfig> response) {
                    if (response.body() != null) {

                        if (prefManager == null) prefManager = new AppPreferences(SplashScreen.this);

                        // A Facebook banner value of "no" or "" switches all seven ad IDs to
                        // built-in resources. Any other value copies every ID from the response.
                        if (response.body().getFBanner().equals("no") || response.body().getFBanner().equals("")) {

                            prefManager.setStringByKey(AppPreferences.facebookBannerKey, getString(R.string.FB_BANNERID));
                            prefManager.setStringByKey(AppPreferences.facebookNativeKey, getString(R.string.FB_NATIVADID));
                            prefManager.setStringByKey(AppPreferences.facebookInterstitialKey, getString(R.string.FB_INTERSTITIALID));

                            prefManager.setStringByKey(AppPreferences.admobBannerKey, getString(R.string.AM_BANNERID));
                            prefManager.setStringByKey(AppPreferences.admobNativeKey, getString(R.string.AM_NATIVEID));
                            prefManager.setStringByKey(AppPreferences.admobInterstitialKey, getString(R.string.AM_INTERSTITIALID));
                            prefManager.setStringByKey(AppPreferences.admobAppOpenKey, getString(R.string.AM_APPOPEN));
                        } else {

                            prefManager.setStringByKey(AppPreferences.facebookBannerKey, response.body().getFBanner().toString());
                            prefManager.setStringByKey(AppPreferences.facebookNativeKey, response.body().getFNative().toString());
                            prefManager.setStringByKey(AppPreferences.facebookInterstitialKey, response.body().getFInterstitial().toString());

                            prefManager.setStringByKey(AppPreferences.admobBannerKey, response.body().getABanner().toString());
                            prefManager.setStringByKey(AppPreferences.admobNativeKey, response.body().getANative().toString());
                            prefManager.setStringByKey(AppPreferences.admobInterstitialKey, response.body().getAInterstitial().toString());
                            prefManager.setStringByKey(AppPreferences.admobAppOpenKey, response.body().getAApp().toString());
                        }

                        // These three strings and the integer settings below are written in both
                        // branches.
                        prefManager.setStringByKey(AppPreferences.startAppKey, response.body().getStartApp().toString());
                        prefManager.setStringByKey(AppPreferences.updateTextKey, response.body().getUpdateText().toString());
                        prefManager.setStringByKey(AppPreferences.splashAdKey, response.body().getSplash().toString());

                        prefManager.setIntByKey(AppPreferences.versionKey, response.body().getVersion());
                        prefManager.setIntByKey(AppPreferences.videoCallKey, response.body().getVideoCall());
                        prefManager.setIntByKey(AppPreferences.voiceCallKey, response.body().getVoiceCall());
                        prefManager.setIntByKey(AppPreferences.wallpaperKey, response.body().getWallpaper());
                        prefManager.setIntByKey(AppPreferences.createContactKey, response.body().getCreateContact());
                        prefManager.setIntByKey(AppPreferences.yourContactKey, response.body().getYourContact());
                        prefManager.setIntByKey(AppPreferences.themeKey, response.body().getTheme());
                        prefManager.setIntByKey(AppPreferences.voiceCallEndKey, response.body().getVoiceCallEnd());

                        // Example: a server version of 15 shows the update dialog with the
                        // server's text. A version of 14 or lower goes straight to
                        // showInterstitialAd.
                        if(response.body().getVersion() > 14){
                            showUpdateDialog(response.body().getUpdateText());
                        } else {
                            showInterstitialAd();
                        }
                    } else {
                        // Retrofit gives a null body for an unsuccessful HTTP status, so that case
                        // also falls back to defaults.
                        loadDefaultAds();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "registered request exception = " + ex.getMessage());
            loadDefaultAds();
        }
    }

    /**
     * Writes built-in resource IDs for every ad slot and sets the splash flag to prefsplashad.
     * Because of that flag, the following showInterstitialAd call takes its ad-loading branch.
     * versionKey and updateTextKey are not written, so any earlier values for them remain.
     */
    public void loadDefaultAds(){
        if(prefManager == null){ prefManager = new AppPreferences(SplashScreen.this); }

        prefManager.setStringByKey(AppPreferences.facebookBannerKey, getString(R.string.FB_BANNERID));
        prefManager.setStringByKey(AppPreferences.facebookNativeKey, getString(R.string.FB_NATIVADID));
        prefManager.setStringByKey(AppPreferences.facebookInterstitialKey, getString(R.string.FB_INTERSTITIALID));

        prefManager.setStringByKey(AppPreferences.admobBannerKey, getString(R.string.AM_BANNERID));
        prefManager.setStringByKey(AppPreferences.admobNativeKey, getString(R.string.AM_NATIVEID));
        prefManager.setStringByKey(AppPreferences.admobInterstitialKey, getString(R.string.AM_INTERSTITIALID));
        prefManager.setStringByKey(AppPreferences.admobAppOpenKey, getString(R.string.AM_APPOPEN));

        prefManager.setStringByKey(AppPreferences.startAppKey, getString(R.string.STARTAPP));
        prefManager.setStringByKey(AppPreferences.splashAdKey, getString(R.string.prefsplashad));

        // The call and screen integer keys are filled from AppPreferences constants in place of
        // server values.
        prefManager.setIntByKey(AppPreferences.videoCallKey, AppPreferences.splashShowRate);
        prefManager.setIntByKey(AppPreferences.voiceCallKey, AppPreferences.startAppShowRate);
        prefManager.setIntByKey(AppPreferences.wallpaperKey, AppPreferences.rateAppShowRate);
        prefManager.setIntByKey(AppPreferences.createContactKey, AppPreferences.bannerShowRate);
        prefManager.setIntByKey(AppPreferences.yourContactKey, AppPreferences.nativeShowRate);
        prefManager.setIntByKey(AppPreferences.themeKey, AppPreferences.interstitialShowRate);
        prefManager.setIntByKey(AppPreferences.voiceCallEndKey, AppPreferences.appOpenShowRate);

        showInterstitialAd();
    }

    /**
     * The dialog cannot be cancelled, so only its button leads on. When the network is back,
     * HomeActivity opens after 2000 ms without running checkInternetAndConfig, so the stored ad
     * settings are left as they are.
     */
    public void showConnectionLostDialog(){
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SplashScreen.this);
        builder.setMessage("May be your internet is not available, please check and try again.");
        builder.setTitle("Connection Lost !!");
        builder.setCancelable(false);
        builder.setPositiveButton("Tyr Again", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (NetworkUtils.isNetworkConnected(SplashScreen.this)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent mainIntent = new Intent(SplashScreen.this, HomeActivity.class);
                            startActivity(mainIntent);
                            finish();
                        }
                    }, 2000);
                } else {
                    // Still offline: a new dialog is built and shown, and it replaces the one kept
                    // in the dialog field.
                    showConnectionLostDialog();
                }
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    public void showUpdateDialog(String msg){
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SplashScreen.this);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("Install Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ralnelor.bts")));
            }
        });
        builder.setNegativeButton("Skip", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showInterstitialAd();
            }
        });
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.setTitle("Update App Now");
        alert.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Created here so that the helper methods' null checks normally find an instance already
        // in place.
        prefManager = new AppPreferences(SplashScreen.this);

        // Without a network the config flow never starts, and the connection-lost dialog handles
        // the retry.
        if (NetworkUtils.isNetworkConnected(SplashScreen.this)) {
            // The catch covers only exceptions thrown synchronously by checkInternetAndConfig.
            // Errors inside its database or network callbacks do not reach it.
            try {
                checkInternetAndConfig();
            } catch (Exception ex) {
                ex.printStackTrace();
                loadDefaultAds();
            }
        } else {
            showConnectionLostDialog();
        }
    }
}
