// Stand-in for android-maps-utils' com.google.maps.android.geometry.Point (here in package
// geometry, as geo/WebMercator imports it): a point with x and y.
package geometry;

public class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "Point{x=" + x + ", y=" + y + "}";
    }
}
