/*
 * Screen that shows group members as a two-column grid, with a back-arrow toolbar and a banner ad.
 * The names come from the static NetworkUtils.memberNames array and go to GroupListAdapter
 * together with the shared AppPreferences. The banner first tries a Facebook Audience Network unit
 * read from preferences. If that load fails, an AdMob banner takes its place in the same frame.
 */
package com.ralnelor.bts.ui;

import android.os.Bundle;
import android.view.View;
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
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.ralnelor.bts.R;
import com.ralnelor.bts.adapter.GroupListAdapter;
import com.ralnelor.bts.utils.AppPreferences;
import com.ralnelor.bts.utils.NetworkUtils;

public class BTSGroupActivity extends AppCompatActivity
{
    private FrameLayout adContainer;
    private TextView loadingView;
    private InterstitialAd interstitialAd;
    RecyclerView recyclerView;
    TextView notFoundView;
    AdView adView;
    private AppPreferences prefs;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_t_s_group);
        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null only after the setSupportActionBar call above; calling
        // these first would throw.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setTitle("BTS Group");
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });
        // prefs must exist before setupBannerAd, which reads the ad unit IDs from it, and before
        // the adapter receives it.
        prefs=new AppPreferences(getApplicationContext());
        recyclerView=findViewById(R.id.recyclerView);
        notFoundView=findViewById(R.id.txt_notfound);
        setupBannerAd();
        GroupListAdapter adapter=new GroupListAdapter(this, NetworkUtils.memberNames,prefs);
        // With a span count of 2, items fill each row left to right. For example, five names give
        // three rows, and the last row holds one item.
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        recyclerView.setAdapter(adapter);
    }
    
    private void setupBannerAd()
    {
        adContainer = findViewById(R.id.adFrame);
        loadingView = findViewById(R.id.loading);
        // The unit ID is read from preferences, with the FB_BANNERID string passed as the default.
        adView = new AdView(this,prefs.getStringByKey(AppPreferences.facebookBannerKey,getString(R.string.FB_BANNERID)), AdSize.BANNER_HEIGHT_90);
        adContainer.addView(adView);
        AdListener adListener = new AdListener()
        {
            // Falls back to an AdMob banner when the Facebook banner fails to load
            @Override
            public void onError(Ad ad, AdError adError)
            {
                // The loading placeholder is hidden on failure as well as on a successful load.
                loadingView.setVisibility(View.GONE);
                com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(BTSGroupActivity.this);
                adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                adView.setAdUnitId(prefs.getStringByKey(AppPreferences.admobBannerKey,getString(R.string.AM_BANNERID)));
                // removeAllViews drops the failed Facebook view, so the frame holds only the AdMob
                // banner. This local variable shadows the field, so the field still points at the
                // Facebook view that onDestroy destroys.
                adContainer.removeAllViews();
                adContainer.addView(adView);
                adView.loadAd(new AdRequest.Builder().build());
            }
            @Override
            public void onAdLoaded(Ad ad)
            {
                loadingView.setVisibility(View.GONE);
            }
            @Override
            public void onAdClicked(Ad ad) {}
            @Override
            public void onLoggingImpression(Ad ad) {}
        };
        // Loading is asynchronous, and its outcome reaches the activity only through adListener.
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
    }

    @Override
    protected void onDestroy() {
        // The ad objects are released before super.onDestroy tears the activity down.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
