/*
 * Application subclass that enables multidex and starts the Google Mobile Ads SDK once per
 * process, before any activity is created. It then builds an AppOpenManager with the application.
 */
package com.ralnelor.bts.model;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ralnelor.bts.utils.AppOpenManager;

public class BTSApplication extends MultiDexApplication
{
    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate()
    {
        MultiDex.install(this);
        super.onCreate();
        // The completion listener is empty, so no code here waits for the SDK to finish starting.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {@Override public void onInitializationComplete(InitializationStatus initializationStatus) {} });
        // The instance is not kept in a field here; it is only built with the application.
        new AppOpenManager(this);
    }
}
