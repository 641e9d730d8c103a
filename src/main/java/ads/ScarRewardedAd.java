/*
 * Holds a rewarded ad and the listener wrapper meant for it, and hands out a load callback and a
 * show callback for passing to the ad. A load listener can be stored at any time through
 * setLoadListener.
 */
package ads;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;

public class ScarRewardedAd {
    private RewardedAd rewardedAd;
    private IScarRewardedAdListenerWrapper listenerWrapper;
    /**
     * Both callbacks are anonymous subclasses that add no methods. They therefore behave exactly
     * as the base RewardedAdLoadCallback and RewardedAdCallback do.
     */
    private RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {};
    private RewardedAdCallback rewardedCallback = new RewardedAdCallback() {};

    private IScarLoadListener loadListener;

    public ScarRewardedAd(RewardedAd rewardedAd, IScarRewardedAdListenerWrapper listenerWrapper) {
        this.rewardedAd = rewardedAd;
        this.listenerWrapper = listenerWrapper;
    }

    public RewardedAdCallback getRewardedCallback() {
        return rewardedCallback;
    }

    public RewardedAdLoadCallback getLoadCallback() {
		return loadCallback;
	}

    public void setLoadListener(IScarLoadListener loadListener) {
        this.loadListener = loadListener;
    }
}
