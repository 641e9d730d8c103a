/*
 * Configures the shared analytics application for the restroom map. It returns seven fixed test
 * device IDs and names ToiletMapActivity as the worker class. Every is...Enabled override returns
 * true, so no feature is switched off here.
 */
package com.seldero;

import com.lanrelia.geoobjectmap.AnalyticsApplication;

public class ToiletApplication extends AnalyticsApplication {
    @Override
    public String[] getTestDeviceIds() {
        // The trailing comma after the last entry adds no element, so the array holds seven
        // strings.
        return new String[]{
                "toilet.tip_a",
                "toilet.tip_b",
                "toilet.tip_c",
                "toilet.tip_d",
                "toilet.tip_e",
                "toilet.tip_f",
                "toilet.tip_g",
        };
    }

    @Override
    public Class getWorkerClass() {
        // Returned as a raw Class, so callers get no compile-time type check.
        return ToiletMapActivity.class;
    }

    @Override
    public boolean isPremiumEnabled() {
        return true;
    }

    @Override
    public boolean isRewardEnabled() {
        return true;
    }

    @Override
    public boolean isNotificationEnabled() {
        return true;
    }

    @Override
    public boolean isLocationEnabled() {
        return true;
    }

    @Override
    public boolean isDarkThemeEnabled() {
        return true;
    }

    @Override
    public boolean isOfflineMapEnabled() {
        return true;
    }

    @Override
    public boolean isSoundEnabled() {
        return true;
    }

    @Override
    public boolean isVibrationEnabled() {
        return true;
    }

    @Override
    public boolean isCompassEnabled() {
        return true;
    }

    @Override
    public boolean isClusteringEnabled() {
        return true;
    }
}
