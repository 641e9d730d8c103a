// Stand-in for Google Maps' Projection (play-services-maps, not served here): screen <-> LatLng for
// one camera position and view size, with the Web Mercator maths of geo.WebMercator (a world of
// 256 dp x 2^zoom; tilt and bearing are not drawn and so not projected).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import geo.WebMercator;
import geo.WorldPoint;

public final class Projection {
    static final double TILE_DP = 256.0;

    final CameraPosition camera;
    final int width;
    final int height;
    final float density;
    private final WebMercator mercator;
    private final WorldPoint center;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
        this.mercator = new WebMercator(worldSize());
        this.center = mercator.toWorldPoint(camera.target);
    }

    double worldSize() {
        return TILE_DP * density * Math.pow(2, camera.zoom);
    }

    public Point toScreenLocation(LatLng location) {
        WorldPoint p = mercator.toWorldPoint(location);
        double world = worldSize();
        double dx = p.x - center.x;
        // The nearest copy of the world, so points across the anti-meridian land next to the view.
        dx -= Math.rint(dx / world) * world;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + p.y - center.y));
    }

    public LatLng fromScreenLocation(Point point) {
        return at(point.x, point.y);
    }

    private LatLng at(double x, double y) {
        return mercator.toLatLng(new geometry.Point(center.x + x - width / 2.0, center.y + y - height / 2.0));
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(at(0, height), at(width, 0)));
    }
}
