/*
 * Converts between latitude/longitude and coordinates on a square Web Mercator plane of side
 * worldSize. In that plane, x grows east from longitude -180 and y grows south.
 */
package geo;

import com.google.android.gms.maps.model.LatLng;

import geometry.Point;

public class WebMercator {
    final double worldSize;

    public WebMercator(double worldSize) {
        this.worldSize = worldSize;
    }

    public LatLng toLatLng(Point point) {
        // y0 is 0 at the equator. For example, y = worldSize/2 gives atan(1) and so latitude 0.
        double y0 = 0.5 - point.y / this.worldSize;
        return new LatLng(
            90 - 360.0 / Math.PI * Math.atan(Math.exp(-2 * Math.PI * y0)),
            360.0 * (point.x / this.worldSize - 0.5)
        );
    }

    public WorldPoint toWorldPoint(LatLng latLng) {
        return new WorldPoint(
            (latLng.longitude / 360 + 0.5)                                                          * this.worldSize,
            (0.5 * Math.log((1 + Math.sin(Math.toRadians(latLng.latitude))) / (1 - Math.sin(Math.toRadians(latLng.latitude)))) / -(2 * Math.PI) + 0.5) * this.worldSize
        );
    }
}
