package com.seldero;
// SCRATCH ONLY
public class ScratchApp extends com.lanrelia.geoobjectmap.AnalyticsApplication {
    public Class getWorkerClass() { return null; }
    public String[] getTestDeviceIds() { return new String[0]; }
    public boolean isPremiumEnabled() { return true; }
    public boolean isRewardEnabled() { return true; }
    public boolean isLocationEnabled() { return true; }
    public boolean isNotificationEnabled() { return true; }
    public boolean isCompassEnabled() { return true; }
    public boolean isSoundEnabled() { return true; }
    public boolean isVibrationEnabled() { return true; }
    public boolean isDarkThemeEnabled() { return true; }
    public boolean isOfflineMapEnabled() { return true; }
    public boolean isClusteringEnabled() { return true; }
}
