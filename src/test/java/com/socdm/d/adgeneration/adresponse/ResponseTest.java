/*
 * Parses a hand-written ad response through Response.fromJSON, checks the parsed fields, then
 * builds load trackers from the first result with LegacyImpressionTracker. The expected tracker
 * URLs are the two imp entries in order, then the beacon URL.
 */
package com.socdm.d.adgeneration.adresponse;

import static org.junit.Assert.assertEquals;

import com.socdm.adgeneration.impression.ImpressionTracking;
import com.socdm.adgeneration.impression.LegacyImpressionTracker;

import java.util.ArrayList;
import java.util.List;

import jp.obnotia.sscore.tracking.SSCoreTrackingEvent;
import jp.obnotia.sscore.type.Optional;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResponseTest {

    @Test
    public void parsesAnAdResponseAndItsLoadTrackers() throws Exception {
        // locationid and crid are numbers in the JSON but are expected back as the strings
        // "1234567" and "42".
        JSONObject json = new JSONObject("{\"locationid\":1234567,\"rotation\":5000,\"ad\":\"<div>ad</div>\","
                + "\"beaconurl\":\"http://127.0.0.1/beacon\",\"results\":[{\"crid\":42}],"
                + "\"trackers\":{\"imp\":[\"http://127.0.0.1/imp1\",\"http://127.0.0.1/imp2\"]}}");

        Response response = Response.fromJSON(Optional.of(json));

        assertEquals("1234567", response.locationId);
        // A rotation of 5000 in the JSON is expected to come out as 15000 milliseconds.
        assertEquals(15000, response.rotation.inMilliseconds);
        ResponseResult result = (ResponseResult) response.getResults().get(0);
        assertEquals("<div>ad</div>", result.ad.orNull());
        assertEquals("42", result.creativeId.orNull());
        // create is called with an empty Optional as its second argument, and get() expects a
        // present value, which must be an ImpressionTracking.
        ImpressionTracking tracking = (ImpressionTracking) LegacyImpressionTracker.create(result, Optional.empty()).get();
        List<String> urls = new ArrayList<>();
        for (Object event : tracking.getLoadTriggerEvents()) {
            urls.add(((SSCoreTrackingEvent) event).getUrl());
        }
        // Both imp URLs come before the beaconurl, and they keep their JSON order.
        assertEquals(List.of("http://127.0.0.1/imp1", "http://127.0.0.1/imp2", "http://127.0.0.1/beacon"), urls);
    }
}
