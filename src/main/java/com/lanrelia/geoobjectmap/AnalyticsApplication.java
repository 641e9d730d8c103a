package com.lanrelia.geoobjectmap;

/**
 * The application base that ToiletApplication extends and that the screens cast getApplication()
 * to. Everything they call on it is on MapApplication.
 */
public abstract class AnalyticsApplication extends MapApplication {
}
