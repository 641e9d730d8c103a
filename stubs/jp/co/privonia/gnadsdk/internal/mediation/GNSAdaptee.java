// Stand-in for the GNS ad SDK (jp.co.privonia.gnadsdk, not served here): GNSAdaptee, the base of an
// ad network adaptee. The SDK sets it up with the activity, the spot's options, its ad spot id,
// reward and listener (setUp), asks it to show, and hears back through the listener.
package jp.co.privonia.gnadsdk.internal.mediation;

import android.app.Activity;
import android.os.Bundle;

import jp.co.privonia.gnadsdk.common.GNAdLogger;
import jp.co.privonia.gnadsdk.common.GNSException;
import jp.co.privonia.gnadsdk.rewardvideo.GNSVideoRewardData;

public abstract class GNSAdaptee {

    public enum GNSAdapteeStatus { NOT_EXISTS, EXISTS }

    /** What an adaptee tells the SDK. */
    public interface GNSAdapteeListener {
        void adapterDidReceiveAd(GNSAdaptee adaptee, GNSVideoRewardData data);

        void adapterDidShownAd(GNSAdaptee adaptee, GNSVideoRewardData data);

        void adapterDidCloseAd(GNSAdaptee adaptee, GNSVideoRewardData data);

        void adapterDidFailToLoadAdwithError(GNSAdaptee adaptee, GNSException error);

        void adapterDidRequestImp(GNSAdaptee adaptee);

        void adapterDidFinishRequest(GNSAdaptee adaptee);
    }

    /** A rewarded video adaptee's listener also hears of the reward. */
    public interface GNSRewardVideoAdapteeListener extends GNSAdapteeListener {
        void didRewardUserWithReward(GNSAdaptee adaptee, GNSVideoRewardData data);
    }

    protected Activity mActivity;
    protected Bundle mOptions = new Bundle();
    protected final GNAdLogger mLog = new GNAdLogger();
    protected GNSAdapteeStatus mStatus = GNSAdapteeStatus.NOT_EXISTS;
    protected String mAsid;
    protected GNSVideoRewardData mRewardData;
    protected String mType;
    protected double mAmount;
    protected GNSAdapteeListener mAdapteeListener;

    /** Called by the SDK: sets the adaptee up and starts its network's load. */
    public final void setUp(Activity activity, Bundle options, String asid, String rewardType, double rewardAmount,
            GNSAdapteeListener listener) {
        mActivity = activity;
        mOptions = options != null ? options : new Bundle();
        mAsid = asid;
        mType = rewardType;
        mAmount = rewardAmount;
        mAdapteeListener = listener;
        mStatus = GNSAdapteeStatus.NOT_EXISTS;
        setUpWorker();
    }

    protected abstract void setUpWorker();

    public abstract String getAdnetworkName();

    public abstract boolean canShow();

    public abstract boolean isEnable();

    public abstract void show();

    public GNSAdapteeStatus getStatus() {
        return mStatus;
    }

    public GNSVideoRewardData getVideoRewardData() {
        return mRewardData;
    }

    protected void saveAdapterVersion(String version) {
    }

    protected void adapterDidReceiveAd(GNSAdaptee adaptee, GNSVideoRewardData data) {
        mStatus = GNSAdapteeStatus.EXISTS;
        if (mAdapteeListener != null) mAdapteeListener.adapterDidReceiveAd(adaptee, data);
    }

    protected void adapterDidShownAd(GNSAdaptee adaptee, GNSVideoRewardData data) {
        if (mAdapteeListener != null) mAdapteeListener.adapterDidShownAd(adaptee, data);
    }

    protected void adapterDidCloseAd(GNSAdaptee adaptee, GNSVideoRewardData data) {
        mStatus = GNSAdapteeStatus.NOT_EXISTS;
        if (mAdapteeListener != null) mAdapteeListener.adapterDidCloseAd(adaptee, data);
    }

    protected void didFailToLoadAdwithError(GNSException error) {
        mStatus = GNSAdapteeStatus.NOT_EXISTS;
        if (mAdapteeListener != null) mAdapteeListener.adapterDidFailToLoadAdwithError(this, error);
    }

    protected void requestImp() {
        if (mAdapteeListener != null) mAdapteeListener.adapterDidRequestImp(this);
    }

    protected void requestFinished() {
        if (mAdapteeListener != null) mAdapteeListener.adapterDidFinishRequest(this);
    }

    /** After a full-screen ad: the mediation resumes, as from resume(). */
    protected void mediatorResume() {
    }

    public void pause() {
    }

    public void resume(Activity activity) {
        mActivity = activity;
    }
}
