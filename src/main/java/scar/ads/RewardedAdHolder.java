/*
 * Holds a rewarded ad, its wrapper and an optional load listener. Each holder has exactly one
 * RewardedAdLoadCallback and one RewardedAdCallback, created with the holder.
 */
package scar.ads;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.scar.adapter.common.IScarRewardedAdListenerWrapper;
import com.unity3d.scar.adapter.common.scarads.IScarLoadListener;

public class RewardedAdHolder {
    private IScarLoadListener loadListener;
    /**
     * Every getLoadCallback call returns this same instance.
     */
    private RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {};
    /**
     * Every getRewardedCallback call returns this same instance.
     */
    private RewardedAdCallback rewardedCallback = new RewardedAdCallback() {};
    private RewardedAd rewardedAd;
    private IScarRewardedAdListenerWrapper wrapper;

    public RewardedAdHolder(RewardedAd rewardedAd, IScarRewardedAdListenerWrapper scarRewardedAdListenerWrapper) {
        this.rewardedAd = rewardedAd;
        this.wrapper = scarRewardedAdListenerWrapper;
    }

    public RewardedAdCallback getRewardedCallback() {
        return this.rewardedCallback;
    }

    public RewardedAdLoadCallback getLoadCallback() {
        return this.loadCallback;
    }

    /**
     * Replaces any listener set earlier.
     */
    public void setLoadListener(IScarLoadListener loadListener) {
        this.loadListener = loadListener;
    }
}
