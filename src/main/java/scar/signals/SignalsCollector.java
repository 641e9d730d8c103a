package scar.signals;

import android.content.Context;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.ISignalCollectionListener;
import com.unity3d.scar.adapter.common.ISignalsCollector;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import scar.query.QueryInfoStore;

/**
 * Makes the query info (signals) of each placement, keeps it in the store for the ad loads, and
 * reports the queries as a JSON object by placement.
 */
public class SignalsCollector implements ISignalsCollector {

    private final QueryInfoStore queryInfoStore;

    public SignalsCollector(QueryInfoStore queryInfoStore) {
        this.queryInfoStore = queryInfoStore;
    }

    @Override
    public void getSCARSignals(Context context, String[] placementIds, ISignalCollectionListener listener) {
        JSONObject signals = new JSONObject();
        try {
            for (String placementId : placementIds) {
                QueryInfo queryInfo = new QueryInfo(UUID.randomUUID().toString());
                queryInfoStore.put(placementId, queryInfo);
                signals.put(placementId, queryInfo.getQuery());
            }
        } catch (JSONException e) {
            listener.onSignalsCollectionFailed(e.getMessage());
            return;
        }
        listener.onSignalsCollected(signals.toString());
    }
}
