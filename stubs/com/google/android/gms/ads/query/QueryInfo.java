// Stand-in for Google Mobile Ads' query.QueryInfo (not served here): the signal data of one ad
// query.
package com.google.android.gms.ads.query;

public class QueryInfo {
    private final String query;

    public QueryInfo(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }
}
