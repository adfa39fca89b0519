/*
 * Lists the contacts stored as JSON under the "caller" preference key and, on a tap, copies that
 * contact's image name, video, name and number into AppPreferences before opening
 * VideoCallActivity. A counter kept in AppPreferences decides whether the tap first goes through
 * an interstitial ad. Facebook is tried first for both the banner and the interstitial. On a
 * Facebook error the banner is swapped for an AdMob banner, and the interstitial falls back to the
 * AdMob ad held in the static AppPreferences.interstitialAd, which loadAdMobInterstitial refills.
 */
package com.ralnelor.bts.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.ralnelor.bts.R;
import com.ralnelor.bts.adapter.UserListAdapter;
import com.ralnelor.bts.model.Contact;
import com.ralnelor.bts.utils.AppPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CustomeListActivity extends AppCompatActivity {
    ArrayList<Contact> contacts;
    TextView emptyView;
    AlertDialog progressDialog;
    AdView bannerAdView;
    ListView contactList;
    private InterstitialAd interstitialAd;
    private AppPreferences prefsHelper;
    private FrameLayout adContainer;
    private TextView loadingView;
    /**
     * Position in contacts of the last tapped row, written before the call screen starts; it is
     * public and static, so it is read through the class rather than an instance.
     */
    public static int selectedIndex;

    /**
     * Puts a Facebook banner into adFrame, with its unit id read from AppPreferences and the
     * string resource as default, so prefsHelper must already be set, as onCreate does. The
     * loading text is hidden on a Facebook load or a Facebook error.
     */
    private void loadBannerAd() {
        AdSize adSize = AdSize.BANNER_HEIGHT_90;
        adContainer = findViewById(R.id.adFrame);
        loadingView = findViewById(R.id.loading);
        bannerAdView = new AdView(this, prefsHelper.getStringByKey(AppPreferences.facebookBannerKey, getString(R.string.FB_BANNERID)), adSize);
        adContainer.addView(bannerAdView);
        AdListener listener = new AdListener() {

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                loadingView.setVisibility(View.GONE);
                // On a Facebook failure, a standard-size AdMob banner takes its place, using the
                // AdMob unit id from AppPreferences with its resource default.
                com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(CustomeListActivity.this);
                adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                adView.setAdUnitId(prefsHelper.getStringByKey(AppPreferences.admobBannerKey, getString(R.string.AM_BANNERID)));
                // Clearing the frame takes the failed Facebook banner out, so only the AdMob
                // banner remains; bannerAdView still refers to it and is destroyed in onDestroy.
                adContainer.removeAllViews();
                adContainer.addView(adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

        };
        bannerAdView.loadAd(bannerAdView.buildLoadAdConfig().withAdListener(listener).build());
    }


    /**
     * Shows a non-cancelable dialog while a new Facebook interstitial loads; the dialog is closed
     * when the ad loads or fails. VideoCallActivity then starts after the Facebook ad is
     * dismissed, after the AdMob fallback closes, or at once when no ad can be shown.
     */
    public void showInterstitialAd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Showing Ad...");
        builder.setCancelable(false);
        progressDialog = builder.create();
        progressDialog.show();
        // The ad of an earlier tap is released before it is replaced.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(this, prefsHelper.getStringByKey(AppPreferences.facebookInterstitialKey, getString(R.string.FB_INTERSTITIALID)));

        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Intent intent = new Intent(CustomeListActivity.this, VideoCallActivity.class);
                startActivity(intent);
            }

            // On a Facebook failure, the shared AppPreferences.interstitialAd is used if it exists
            // and its isLoaded() is true. In that case the call screen starts from its
            // onAdClosed() callback; otherwise it starts at once.
            @Override
            public void onError(Ad ad, AdError adError) {
                if (AppPreferences.interstitialAd != null && AppPreferences.interstitialAd.isLoaded()) {
                    AppPreferences.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            // A new AdMob interstitial is requested so a later fallback has one
                            // loading.
                            loadAdMobInterstitial();
                            Intent intent = new Intent(CustomeListActivity.this, VideoCallActivity.class);
                            startActivity(intent);
                        }
                    });
                    // The dialog is dismissed before show() so it does not remain on screen.
                    progressDialog.dismiss();
                    AppPreferences.interstitialAd.show();
                } else {
                    // Even with no ad to show, a new AdMob request starts, so a later Facebook
                    // failure may find a loaded fallback.
                    loadAdMobInterstitial();
                    progressDialog.dismiss();
                    Intent intent = new Intent(CustomeListActivity.this, VideoCallActivity.class);
                    startActivity(intent);

                }

            }

            @Override
            public void onAdLoaded(Ad ad) {
                progressDialog.dismiss();
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Replaces the static AppPreferences.interstitialAd with a new AdMob interstitial and starts
     * its load; DuoActivity does the same, so both screens share and refill one fallback ad.
     */
    public void loadAdMobInterstitial() {
        AppPreferences.interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        AppPreferences.interstitialAd.setAdUnitId(prefsHelper.getStringByKey(AppPreferences.admobInterstitialKey, getString(R.string.AM_INTERSTITIALID)));
        AppPreferences.interstitialAd.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Parses a JSON array of Contact stored under key in the default SharedPreferences; with
     * nothing stored, json is null, Gson returns null, and onCreate treats that like an empty
     * list.
     */
    public ArrayList<Contact> loadContacts(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String json = prefs.getString(key, null);
        Type type = new TypeToken<ArrayList<Contact>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custome_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setTitle("Contact List");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // prefsHelper has to exist before loadBannerAd and the click handler, since both read it.
        prefsHelper = new AppPreferences(getApplicationContext());
        contactList = findViewById(R.id.listView);
        emptyView = findViewById(R.id.txt_notfound);
        loadBannerAd();
        final ArrayList<Contact> list = loadContacts("caller");
        contacts = list;
        // A null list (nothing saved) and an empty one both hide the ListView and show the
        // not-found text.
        if (list != null && list.size() > 0) {
            UserListAdapter adapter = new UserListAdapter(CustomeListActivity.this, list);
            contactList.setAdapter(adapter);
            contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The group and type flags are cleared and the contact's fields copied into
                    // AppPreferences, which is how the next screen learns who is calling;
                    // DuoActivity, for one, takes the getVideo() path when both flags are false.
                    prefsHelper.setGroupSelected(false);
                    prefsHelper.setTypeBoolean(false);
                    prefsHelper.setImageName(contacts.get(position).getImageName());
                    prefsHelper.setVideo(contacts.get(position).getVideo());
                    prefsHelper.setName(contacts.get(position).getName());
                    prefsHelper.setNumber(contacts.get(position).getNumber());
                    selectedIndex = position;

                    // The counter cycles through 0, 1 and 2. Starting from 0, the first tap sets
                    // it to 1 and opens the call directly, the second sets it to 2 and shows an
                    // ad, and the third resets it to 0 and shows an ad. Two of every three taps
                    // therefore go through showInterstitialAd.
                    if (prefsHelper.getInterCounter() == 1) {
                        prefsHelper.setInterCounter(prefsHelper.getInterCounter() + 1);
                        showInterstitialAd();
                    } else if (prefsHelper.getInterCounter() < 2) {
                        prefsHelper.setInterCounter(prefsHelper.getInterCounter() + 1);
                        Intent intent = new Intent(CustomeListActivity.this, VideoCallActivity.class);
                        startActivity(intent);
                    } else {
                        prefsHelper.setInterCounter(0);
                        showInterstitialAd();
                    }

                }
            });
        } else {
            contactList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Only the Facebook ads are destroyed here; the AdMob banner and the shared AdMob interstitial
     * are left as they are.
     */
    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }
}
