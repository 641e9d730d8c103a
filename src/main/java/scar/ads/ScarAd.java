/*
 * Base for ads that load through an AdRequest carrying query info. loadAd builds the request from
 * the stored QueryInfo and the config's ad string, then passes it to the requestAd that each
 * subclass implements.
 */
package scar.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.scarads.IScarAd;
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;

import scar.config.AdConfig;

public abstract class ScarAd implements IScarAd {
    protected AdConfig adConfig;
    protected Context context;
    protected IAdsErrorHandler errorHandler;
    protected QueryInfo queryInfo;

    public ScarAd(Context context, AdConfig adConfig, QueryInfo queryInfo, IAdsErrorHandler adsErrorHandler) {
        this.context = context;
        this.adConfig = adConfig;
        this.queryInfo = queryInfo;
        this.errorHandler = adsErrorHandler;
    }

    protected abstract void requestAd(IScarLoadListener loadListener, AdRequest adRequest);

    @Override
    public void loadAd(IScarLoadListener loadListener) {
        // Without query info no request is made: the error built by b_2.g from the config goes to
        // errorHandler, and the load listener is never called.
        if (this.queryInfo != null) {
            requestAd(loadListener, new AdRequest.Builder().setAdInfo(new AdInfo(this.queryInfo, this.adConfig.getAdString())).build());
            return;
        }
        this.errorHandler.handleError(com.unity3d.scar.adapter.common.b_2.g(this.adConfig));
    }
}
