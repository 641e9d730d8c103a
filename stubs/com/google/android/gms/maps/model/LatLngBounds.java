// Stand-in for Google Maps' LatLngBounds (play-services-maps, not served here): a rectangle from
// southwest to northeast; it crosses the anti-meridian when southwest.longitude > northeast's.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }
}
