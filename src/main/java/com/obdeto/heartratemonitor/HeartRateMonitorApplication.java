/*
 * Configures the app process: it runs an initializer once the base context is attached, sets the
 * theme and starts the ads SDK on create, and answers the base class's ad-gating queries from
 * stored preference flags. Cleanup of shared resources happens on terminate.
 */
package com.obdeto.heartratemonitor;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;

import app.ui.util.LayoutManagers;

import preferences.PreferenceHelper;

import l0.AppInitializer;

import app.BaseApplication;

import w3.ResourceCleaner;

import wakelock.WakeLockManager;

public class HeartRateMonitorApplication extends BaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after the super call so that this application already has its base context when the
        // initializer receives it.
        AppInitializer.init(this);
    }

    @Override
    public void onConfigUpdated() {
    }

    @Override
    public boolean isAdsEnabled() {
        // Either flag being true is enough; flags that were never stored count as false.
        if (PreferenceHelper.getBoolean("app_value_1", false)) {
            return true;
        }
        if (PreferenceHelper.getBoolean("app_value_2", false)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isBannerEnabled() {
        // The banner is allowed only when all three flags are false or absent.
        if (PreferenceHelper.getBoolean("common_value_1", false)) {
            return false;
        }
        if (PreferenceHelper.getBoolean("app_value_1", false)) {
            return false;
        }
        if (PreferenceHelper.getBoolean("app_value_2", false)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isInterstitialEnabled() {
        // No interstitials within the first five minutes
        if (((System.currentTimeMillis() - LayoutManagers.getAppInstallTime(this)) < (5 * 60 * 1000))) {
            return false;
        }
        if (PreferenceHelper.getBoolean("common_value_1", false)) {
            return false;
        }
        if (PreferenceHelper.getBoolean("app_value_1", false)) {
            return false;
        }
        if (PreferenceHelper.getBoolean("app_value_2", false)) {
            return false;
        }
        return true;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // This overwrites any stored theme on every process start.
        PreferenceHelper.putInt("selected_theme", R.style.AppTheme);
        MobileAds.initialize(this);
    }

    @Override
    public void onTerminate() {
        ResourceCleaner.clean();
        // The wake lock is released before the superclass runs its own teardown.
        WakeLockManager.getInstance(this).release();
        super.onTerminate();
    }
}
