package scar.query;

import com.google.android.gms.ads.query.QueryInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The query info collected for each placement, kept until its ad is loaded.
 */
public class QueryInfoStore {

    private final Map<String, QueryInfo> queryInfos = new HashMap<>();

    public synchronized void put(String placementId, QueryInfo queryInfo) {
        queryInfos.put(placementId, queryInfo);
    }

    public synchronized QueryInfo getQueryInfo(String placementId) {
        return queryInfos.get(placementId);
    }
}
