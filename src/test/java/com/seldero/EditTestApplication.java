package com.seldero;

import com.lanrelia.geoobjectmap.AnalyticsApplication;

/**
 * ToiletApplication's switches (all on) for the edit-screen tests while ToiletApplication, whose
 * class graph holds the whole launcher, is still out of the build. Drop it once that joins.
 */
public class EditTestApplication extends AnalyticsApplication {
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
