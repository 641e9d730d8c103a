// Stand-in for Google Play services' LocationCallback (play-services-location), which is not served
// here: receives positions and availability changes from a FusedLocationProviderClient.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
