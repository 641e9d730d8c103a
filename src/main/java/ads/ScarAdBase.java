/*
 * Shared loading step for query-based ads. loadAd wraps the stored QueryInfo and the config's ad
 * string in an AdInfo and builds an AdRequest from it. It then passes the request and the caller's
 * load listener to the subclass's startLoad.
 */
package ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.IAdsErrorHandler;
import com.unity3d.scar.adapter.common.scarads.IScarAd;
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;

import config.AdConfig2;

public abstract class ScarAdBase implements IScarAd {
    protected Context context;
    protected AdConfig2 adConfig;
    protected QueryInfo queryInfo;
    protected IAdsErrorHandler errorHandler;

    public ScarAdBase(Context context, AdConfig2 adConfig, QueryInfo queryInfo, IAdsErrorHandler errorHandler) {
        this.context = context;
        this.adConfig = adConfig;
        this.queryInfo = queryInfo;
        this.errorHandler = errorHandler;
    }

    @Override
    public void loadAd(IScarLoadListener loadListener) {
        // Without query info no request is built and startLoad is never reached. The error handler
        // gets the value b_2.g returns for this config instead, and the load listener is not
        // called.
        if (queryInfo != null) {
            AdInfo adInfo = new AdInfo(queryInfo, adConfig.getAdString());
            AdRequest request = new AdRequest.Builder().setAdInfo(adInfo).build();
            startLoad(loadListener, request);

        } else {
            errorHandler.handleError(com.unity3d.scar.adapter.common.b_2.g(adConfig));
        }
    }

    protected abstract void startLoad(IScarLoadListener loadListener, AdRequest request);
}
