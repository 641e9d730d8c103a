// Stand-in for Google Play services' LocationServices (com.google.android.gms:play-services-location),
// which is not served here. It hands out a FusedLocationProviderClient that takes its positions
// from the platform's android.location.LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
