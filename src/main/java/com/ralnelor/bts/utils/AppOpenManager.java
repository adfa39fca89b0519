/*
 * Loads one AdMob app-open ad, keeps it for up to four hours, and shows it when the app process
 * comes to the foreground. The constructor registers the instance for activity callbacks, which
 * track the activity to show over, and for process lifecycle events, whose ON_START calls
 * showAdIfAvailable. That call either shows the held ad or starts a load. Dismissing the ad clears
 * it and loads the next one. isShowingAd is static, so it is shared by every instance.
 */
package com.ralnelor.bts.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.ralnelor.bts.R;
import com.ralnelor.bts.model.BTSApplication;

import java.util.Date;

/**
 * AppOpenManager - App Open 광고를 관리하는 클래스
 */
@SuppressWarnings("deprecation")
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Set to true only once the SDK reports the ad on screen, and reset to false on dismissal; it
     * keeps a second foreground start from showing the ad again.
     */
    private static boolean isShowingAd = false;
    private Context context;
    /**
     * Set to the activity last started or resumed; cleared when any activity is destroyed, even
     * one that was not current.
     */
    private Activity currentActivity;
    private AppPreferences prefs;
    /**
     * Null until onAdLoaded delivers an ad, and nulled again after dismissal or a failed show.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final BTSApplication application;
    /**
     * Milliseconds since the epoch at which appOpenAd arrived; stays 0 until the first load
     * succeeds.
     */
    private long loadTime = 0;

    /**
     * context must be assigned before prefs, because AppPreferences is built from it; the activity
     * and process lifecycle registrations make the instance receive events from then on.
     */
    public AppOpenManager(BTSApplication application) {
        this.context = application.getApplicationContext();
        this.prefs = new AppPreferences(context);
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * App Open 광고 로드
     */
    public void loadAd() {
        // No new request while a fresh ad is held. appOpenAd is cleared on dismiss or a failed
        // show, and an ad older than four hours no longer counts.
        if (isAdAvailable()) {
            return;
        }
        
        // A new callback is made for each request; the load result reaches this object only
        // through the fields the callback writes.
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // 광고 로드 실패
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                // Stamping the load time starts the four-hour window checked by isAdAvailable.
                loadTime = (new Date()).getTime();
            }
        };
        
        AdRequest request = createAdRequest();
        
        // The ad unit id is read from preferences under admobAppOpenKey, falling back to the string
        // resource when that key is absent.
        if (prefs == null) {
            AppOpenAd.load(
                    application,
                    context.getString(R.string.AM_APPOPEN),
                    request,
                    1,
                    loadCallback
            );
        } else {
            AppOpenAd.load(
                    application,
                    prefs.getStringByKey(AppPreferences.admobAppOpenKey, context.getString(R.string.AM_APPOPEN)),
                    request,
                    1,
                    loadCallback
            );
        }
    }

    /**
     * 광고 사용 가능 여부 확인
     */
    public boolean isAdAvailable() {
        // The window is 4 × 3,600,000 = 14,400,000 ms and the test is strict. An ad loaded at
        // 10:00 is still usable at 13:59:59 but not at exactly 14:00. With no ad the null check
        // fails first, so loadTime 0 never matters.
        return appOpenAd != null && new Date().getTime() - loadTime < 4 * 3600000L;
    }

    /**
     * 광고 표시
     */
    public void showAdIfAvailable() {
        // Both the static showing flag and a fresh held ad are required; either one failing goes
        // to the load branch.
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");

            FullScreenContentCallback callback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The ad must be nulled before loadAd runs, or isAdAvailable would still see a
                    // fresh ad and loadAd would return without requesting a new one.
                    appOpenAd = null;
                    isShowingAd = false;
                    loadAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // The broken ad is dropped so the next load is not blocked by it.
                    appOpenAd = null;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;
                }
            };

            // The ad is shown over whichever activity was last recorded by the start or resume
            // callbacks.
            appOpenAd.show(currentActivity, callback);

        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            // When only isShowingAd blocked the show, the held ad is still fresh, so loadAd
            // returns at once and no duplicate request is made.
            loadAd();
        }
    }

    /**
     * ProcessLifecycleOwner sends ON_START when the first activity of the process starts, so this
     * runs each time the app returns to the foreground, not on every activity change.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }


    // ActivityLifecycleCallbacks 메서드들
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // 구현 불필요
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Recording on start as well as resume means an activity is already set when the process
        // ON_START triggers a show.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // 구현 불필요
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // 구현 불필요
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // 구현 불필요
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }
}
