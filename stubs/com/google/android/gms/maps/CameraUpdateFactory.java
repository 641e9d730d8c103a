// Stand-in for Google Maps' CameraUpdateFactory (play-services-maps, not served here): the camera
// changes the code asks for, computed with the Web Mercator projection of Projection.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import geo.WebMercator;
import geo.WorldPoint;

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

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((c, p) -> new CameraPosition(c.target, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate((c, p) -> new CameraPosition(c.target, c.zoom + amount, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1f);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1f);
    }

    /** Moves the camera by the given screen pixels (right and down are positive). */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate((c, p) -> {
            LatLng target = p.fromScreenLocation(new Point(Math.round(p.width / 2f + xPixel), Math.round(p.height / 2f + yPixel)));
            return new CameraPosition(target, c.zoom, c.tilt, c.bearing);
        });
    }

    /** Centres the bounds and takes the largest zoom at which they fit inside the view less the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((c, p) -> {
            WebMercator mercator = new WebMercator(Projection.TILE_DP * p.density);
            WorldPoint sw = mercator.toWorldPoint(bounds.southwest);
            WorldPoint ne = mercator.toWorldPoint(bounds.northeast);
            double spanX = ne.x - sw.x;
            if (spanX < 0) {
                spanX += Projection.TILE_DP * p.density;
            }
            double spanY = sw.y - ne.y;
            double fit = Math.min((p.width - 2.0 * padding) / Math.max(spanX, 1e-9), (p.height - 2.0 * padding) / Math.max(spanY, 1e-9));
            return new CameraPosition(bounds.getCenter(), (float) (Math.log(fit) / Math.log(2)), 0f, 0f);
        });
    }
}
