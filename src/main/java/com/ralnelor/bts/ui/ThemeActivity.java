/*
 * Shows the theme choices in a two-column grid, with a toolbar back arrow and a banner ad.
 * ThemeAdapter receives the NetworkUtils.appNames list and the preferences, so choosing and saving
 * a theme happen there. The banner tries Facebook first and puts an AdMob banner in the same frame
 * if that fails.
 */
package com.ralnelor.bts.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.ralnelor.bts.R;
import com.ralnelor.bts.adapter.ThemeAdapter;
import com.ralnelor.bts.utils.AppPreferences;
import com.ralnelor.bts.utils.NetworkUtils;

public class ThemeActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    private AppPreferences prefs;
    AdView adView;
    private FrameLayout adFrame;
    private TextView textViewAdLoading;

    /**
     * Called from onCreate before prefs is set, so it builds its own AppPreferences, which
     * onCreate then replaces. The Facebook placement id falls back to the FB_BANNERID string.
     */
    private void initBanner() {
        adFrame = findViewById(R.id.adFrame);
        textViewAdLoading = findViewById(R.id.loading);
        if (prefs == null) {
            prefs = new AppPreferences(this);
        }
        adView = new AdView(this, prefs.getStringByKey(AppPreferences.facebookBannerKey, getString(R.string.FB_BANNERID)), AdSize.BANNER_HEIGHT_90);
        adFrame.addView(adView);
        // Create listeners for the Ad 
        AdListener listener = new AdListener() {
            // On a Facebook failure the frame is emptied, and an AdMob smart banner is added and
            // loaded in its place, with its unit id from preferences or AM_BANNERID. The loading
            // text is hidden on failure as well as on success.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback 
                textViewAdLoading.setVisibility(View.GONE);
                com.google.android.gms.ads.AdView bannerAdMobView = new com.google.android.gms.ads.AdView(ThemeActivity.this);
                bannerAdMobView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                bannerAdMobView.setAdUnitId(prefs.getStringByKey(AppPreferences.admobBannerKey, getString(R.string.AM_BANNERID)));
                adFrame.removeAllViews();
                adFrame.addView(bannerAdMobView);
                AdRequest adMobRequest = new AdRequest.Builder().build();
                bannerAdMobView.loadAd(adMobRequest);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback 
                textViewAdLoading.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback 
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback 
            }
        };

        // Request an ad 
        adView.loadAd(
                adView.buildLoadAdConfig()
                        .withAdListener(listener)
                        .build());
    }

    @Override
    protected void onDestroy() {
        // Frees the Facebook banner view.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(getResources().getColor(R.color.black));
        }
        initBanner();
        // Application-context preferences, handed to the adapter below.
        prefs = new AppPreferences(getApplicationContext());
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // setSupportActionBar has just run, so getSupportActionBar is not null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        myToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        myToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setTitle("Theme");
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        ThemeAdapter adapter = new ThemeAdapter(this, NetworkUtils.appNames, prefs);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        recyclerView.setAdapter(adapter);
    }
}
