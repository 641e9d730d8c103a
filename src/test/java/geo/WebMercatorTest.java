/*
 * Checks a 256-unit WebMercator: latitude and longitude zero map to the centre point (128, 128),
 * and the point 35.6812, 139.7671 survives a round trip to within 1e-9.
 */
package geo;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

public class WebMercatorTest {

    @Test
    public void convertsBetweenLatLngAndWorldPoints() {
        WebMercator mercator = new WebMercator(256);
        WorldPoint centre = mercator.toWorldPoint(new LatLng(0, 0));
        assertEquals(128, centre.x, 1e-9);
        assertEquals(128, centre.y, 1e-9);

        LatLng back = mercator.toLatLng(mercator.toWorldPoint(new LatLng(35.6812, 139.7671)));
        assertEquals(35.6812, back.latitude, 1e-9);
        assertEquals(139.7671, back.longitude, 1e-9);
    }
}
