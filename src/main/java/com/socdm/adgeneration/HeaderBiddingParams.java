/*
 * Keeps a concurrent map from adapter name to winning bid; entries with an empty name or null bid
 * are dropped, and copyParams hands out a separate snapshot.
 */
package com.socdm.adgeneration;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

final class HeaderBiddingParams {
    private final ConcurrentHashMap params = new ConcurrentHashMap();

    final void clearParams() {
        this.params.clear();
    }

    /**
     * A second call with the same adapter name replaces the earlier bid.
     */
    final void putParam(String adapterName, String winBid) {
        if (!TextUtils.isEmpty(adapterName) && winBid != null) {
            this.params.put(adapterName, winBid);
        }
    }

    final ConcurrentHashMap copyParams() {
        return new ConcurrentHashMap(this.params);
    }

    @Override
    public String toString() {
        return this.params.toString();
    }
}
