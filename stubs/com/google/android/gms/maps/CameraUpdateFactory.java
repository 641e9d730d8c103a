// Stand-in for Google Maps' CameraUpdateFactory (play-services-maps, not served here): the camera
// changes the code asks for, computed with the Web Mercator projection of Projection.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate((current, projection) -> cameraPosition);
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate((c, p) -> new CameraPosition(latLng, c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate((c, p) -> new CameraPosition(latLng, zoom, c.tilt, c.bearing));
    }

    /** Moves the camera by the given screen pixels (right and down are positive). */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate((c, p) -> {
            LatLng target = p.fromScreenLocation(new Point(Math.round(p.width / 2f + xPixel), Math.round(p.height / 2f + yPixel)));
            return new CameraPosition(target, c.zoom, c.tilt, c.bearing);
        });
    }
}
