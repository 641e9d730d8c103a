/*
 * Marks a Point as lying in Web Mercator world coordinates.
 */
package geo;

import geometry.Point;

public class WorldPoint extends Point {
    public WorldPoint(double x, double y) {
        super(x, y);
    }
}
