/*
 * Connects a mediation rewarded request to a FiveAdVideoReward, and also acts as the
 * MediationRewardedAd handed back to the mediation layer. loadRewardedAd reads the slot id from
 * the "parameter" JSON and initializes Five when FiveAd.b() is false. It then creates the
 * FiveAdVideoReward with this object as listener and stores loadCallback. onFiveAdLoad passes this
 * object to onSuccess and keeps the returned MediationRewardedAdCallback in adCallback. showAd
 * then calls e() on the stored ad, and the playback events that follow are relayed through
 * adCallback. showAd needs a prior loadRewardedAd; without one fiveAdVideoReward is null and the
 * show is only logged.
 */
package com.bririlor.lineadadapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdLoadListener;
import com.five_corp.ad.FiveAdState;
import com.five_corp.ad.FiveAdVideoReward;
import com.five_corp.ad.FiveAdVideoRewardEventListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;

import events.FiveRewardedAdEvents;

import java.util.List;

import org.json.JSONObject;

/**
 * Because onSuccess receives this object, showAd runs on the same instance that holds
 * fiveAdVideoReward and the callbacks.
 */
public class BririLorLineCustomRewarded extends Adapter implements MediationRewardedAd, FiveAdLoadListener, FiveAdVideoRewardEventListener {

  private String logTag = "BririLorLineCustomRewarded";
  /**
   * Set only by onFiveAdLoad from onSuccess; null before that, so event handlers skip forwarding.
   */
  private MediationRewardedAdCallback adCallback;
  /**
   * Pending load callback; cleared after onSuccess or onFailure returns normally.
   */
  private MediationAdLoadCallback loadCallback;
  /**
   * Created in loadRewardedAd and read by showAd and onReward.
   */
  private FiveAdVideoReward fiveAdVideoReward;

  /**
   * Like the native adapter, the first slot id found is kept for every later request on this
   * instance.
   */
  private String slotId = "";

  @NonNull
  @Override
  public VersionInfo getSDKVersionInfo() {
    return AdapterUtils.sdkVersionInfo;
  }

  @NonNull
  @Override
  public VersionInfo getVersionInfo() {
    return AdapterUtils.getAdapterVersionInfo();
  }

  /**
   * Same init sequence as the native adapter. A non-Activity context or an empty list throws, and
   * failure is reported.
   */
  @Override
  public void initialize(
          @NonNull Context context,
          @NonNull InitializationCompleteCallback iCallback,
          @NonNull List<MediationConfiguration> list) {
    boolean isInitialized = false;
    try {
      if (!FiveAd.b()) { // check if init is done
        AdapterUtils.initializeFiveAd(
                (Activity) context,
                list.get(0).getServerParameters().getString("parameter", ""));
      }
      if (FiveAd.b()) {
        iCallback.onInitializationSucceeded();
        isInitialized = true;
      }
    } catch (Throwable ignore) {
      Log.d(this.logTag, "isInitialized callback failed");
    }
    if (!isInitialized) {
      iCallback.onInitializationFailed("FiveSDK must be initialized before initializing Google Ads SDK");
    }
  }

  @Override
  public void loadRewardedAd(
          MediationRewardedAdConfiguration mediationRewardedAdConfiguration,
          @NonNull MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
    // Load rewarded ad from Five.
    Context context = mediationRewardedAdConfiguration.getContext();
    // Checked before the try; a non-Activity context fails at once with
    // ERROR_CODE_INVALID_REQUEST.
    if (!(context instanceof  Activity)) {
      Log.d(logTag, "failed to load ad: Five reward requires an Activity context to load.");
      AdError mError =
              new AdError(
                      AdRequest.ERROR_CODE_INVALID_REQUEST,
                      "failed to load ad: Five reward requires an Activity context to load." ,
                      "");
      mediationAdLoadCallback.onFailure(mError);
      return;
    }

    try {
      Activity activity = (Activity) context;
      // Only FIVE_SLOT_ID is read here; a video view width is not used for rewarded ads.
      String parameter = mediationRewardedAdConfiguration.getServerParameters().getString("parameter", "");
      if (parameter != null) {
        try {
          // The JSON is parsed only while slotId is empty, so once an id is set later parameters
          // are not even parsed.
          if (AdapterUtils.isEmpty(this.slotId)) {
            JSONObject jsonObject = new JSONObject(parameter);
            if (jsonObject.has("FIVE_SLOT_ID")) {
              this.slotId = jsonObject.getString("FIVE_SLOT_ID");
            }
          }
        } catch (Throwable t) {
          Log.e(this.logTag, "Could not parse malformed JSON: " + parameter, t);
        }
      }
      // Fails the load when neither this request nor an earlier one supplied a slot id.
      if (AdapterUtils.isEmpty(this.slotId)) {
        Log.e(this.logTag, "failed to load ad: Five slot id is not found.");
        AdError mError =
                new AdError(
                        AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "failed to load ad: Five slot id is not found.",
                        "");
        mediationAdLoadCallback.onFailure(mError);
        return;
      }

      // Lets a load proceed even when initialize did not succeed; FiveAd.b() is checked again
      // afterwards.
      if (!FiveAd.b()) { // check if init is done
        AdapterUtils.initializeFiveAd(activity, parameter);
      }
      if (!FiveAd.b()) {
        mediationAdLoadCallback.onFailure(
                new AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "failed to load ad: FiveSDK is not initialized.", ""));
        return;
      }
      // The ad is bound to the request's Activity and the resolved slot id.
      fiveAdVideoReward = new FiveAdVideoReward(activity, this.slotId);
      fiveAdVideoReward.d(this);
      fiveAdVideoReward.c(this);
      // Stored before the last call on fiveAdVideoReward, so a result delivered during that call
      // finds the callback.
      this.loadCallback = mediationAdLoadCallback;
      fiveAdVideoReward.b(); // load the ad
    } catch (Throwable ignore) {
      if (AdapterUtils.debug) {
        Log.e(logTag, "Error in initializing ", ignore);
      }
      AdError loadError = new AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Error in initializing", "");
      mediationAdLoadCallback.onFailure(loadError);
    }
  }

  /**
   * A non-Activity context is reported on adCallback through onAdFailedToShow, and nothing is
   * shown.
   */
  @Override
  public void showAd(@NonNull Context context) {
    if (!(context instanceof  Activity)) {
      Log.d(logTag, "failed to load ad: Five reward requires an Activity context to load.");
      AdError mError =
              new AdError(
                      AdRequest.ERROR_CODE_INVALID_REQUEST,
                      "failed to load ad: Five reward requires an Activity context to load." ,
                      "");
      this.adCallback.onAdFailedToShow(mError);
      return;
    }

    // Without a created ad the show request is only logged; no failure reaches adCallback.
    if (null != this.fiveAdVideoReward) {
      try {
        this.fiveAdVideoReward.e();
        if (AdapterUtils.debug) {
          Log.i(logTag, "Ad will show now");
        }
      } catch (Throwable ignore) {
        // A throw from e() is logged and reported as a show failure.
        if (AdapterUtils.debug) {
          Log.e(logTag, "Could not show Rewarded Ad", ignore);
        }
        if (null != this.adCallback) {
          this.adCallback.onAdFailedToShow(
                  new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "Could not show Rewarded Ad", ""));
        }
      }
    } else {
      if (AdapterUtils.debug) {
        Log.e(logTag, "Ad not loaded.");
      }
    }
  }

  /**
   * Forwards clicks as reportAdClicked once adCallback exists.
   */
  @Override
  public void onClick(@NonNull FiveAdVideoReward video) {
    FiveRewardedAdEvents.onClick(this, video);
    if (AdapterUtils.debug) {
      Log.i(logTag, "onFiveAdClick");
    }
    if (null != this.adCallback) {
      try {
        this.adCallback.reportAdClicked();
      } catch (Throwable ignore) {
        if (AdapterUtils.debug) {
          Log.e(logTag, "reportAdClick MediationRewardedAd callback failed", ignore);
        }
      }
    }
  }

  /**
   * A full-screen close becomes onAdClosed.
   */
  @Override
  public void onFullScreenClose(@NonNull FiveAdVideoReward video) {
    FiveRewardedAdEvents.onFullScreenClose(this, video);
    if (AdapterUtils.debug) {
      Log.i(logTag, "onFiveAdFullScreenClose");
    }
    if (null != this.adCallback) {
      try {
        this.adCallback.onAdClosed();
      } catch (Throwable ignore) {
        if (AdapterUtils.debug) {
          Log.e(logTag, "onAdClosed MediationRewardedAd callback failed", ignore);
        }
      }
    }
  }

  /**
   * A full-screen open becomes onAdOpened.
   */
  @Override
  public void onFullScreenOpen(@NonNull FiveAdVideoReward video) {
    FiveRewardedAdEvents.onFullScreenOpen(this, video);
    if (AdapterUtils.debug) {
      Log.i(logTag, "onFiveAdFullScreenOpen");
    }
    if (null != this.adCallback) {
      try {
        this.adCallback.onAdOpened();
      } catch (Throwable ignore) {
        if (AdapterUtils.debug) {
          Log.e(logTag, "onAdOpened MediationRewardedAd callback failed", ignore);
        }
      }
    }
  }

  /**
   * Forwarded as reportAdImpression.
   */
  @Override
  public void onImpression(@NonNull FiveAdVideoReward video) {
    FiveRewardedAdEvents.onImpression(this, video);
    if (AdapterUtils.debug) {
      Log.i(logTag, "onFiveAdImpression");
    }
    if (null != this.adCallback) {
      try {
        this.adCallback.reportAdImpression();
      } catch (Throwable ignore) {
        if (AdapterUtils.debug) {
          Log.e(logTag, "reportAdImpression MediationRewardedAd callback failed", ignore);
        }
      }
    }
  }

  /**
   * Pause is only passed to FiveRewardedAdEvents and logged; adCallback has no matching call here.
   */
  @Override
  public void onPause(@NonNull FiveAdVideoReward video) {
    FiveRewardedAdEvents.onPause(this, video);
    if (AdapterUtils.debug) {
      Log.i(logTag, "onFiveAdPause");
    }
  }

  /**
   * Play start is reported as onVideoStart.
   */
  @Override
  public void onPlay(@NonNull FiveAdVideoReward video) {
    FiveRewardedAdEvents.onPlay(this, video);
    if (AdapterUtils.debug) {
      Log.i(logTag, "onFiveAdPlay");
    }
    if (null != this.adCallback) {
      try {
        this.adCallback.onVideoStart();
      } catch (Throwable ignore) {
        if (AdapterUtils.debug) {
          Log.e(logTag, "rewardedVideoStart MediationRewardedAd callback failed", ignore);
        }
      }
    }
  }

  /**
   * Unlike the other handlers it does not notify FiveRewardedAdEvents. It always grants
   * RewardItem.DEFAULT_REWARD, whatever reward data the Five ad carries.
   */
  @Override
  public void onReward(@NonNull FiveAdVideoReward video) {
    if (AdapterUtils.debug) {
      Log.i(logTag, "onFiveAdReward");
    }
    if (null != this.adCallback) {
      // The state is read from the stored field, not the video parameter; when it is
      // FiveAdState.ERROR no reward is reported.
      if (fiveAdVideoReward.a() == FiveAdState.ERROR) {
        return;
      }
      try {
        this.adCallback.onUserEarnedReward(RewardItem.DEFAULT_REWARD);
      } catch (Throwable ignore) {
        if (AdapterUtils.debug) {
          Log.e(logTag, "onUserEarnedReward MediationRewardedAd callback failed", ignore);
        }
      }
    }
  }

  /**
   * View errors become onAdFailedToShow with ERROR_CODE_INTERNAL_ERROR; the Five code appears only
   * in the message, untranslated.
   */
  @Override
  public void onViewError(@NonNull FiveAdVideoReward video, @NonNull FiveAdErrorCode fiveAdErrorCode) {
    String msg = "onFiveAdViewError: slotId=" + this.slotId + ", errorCode=" + fiveAdErrorCode;
    if (AdapterUtils.debug) {
      Log.e(logTag, msg);
    }
    if (null != this.adCallback) {
      try {
        this.adCallback.onAdFailedToShow(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "fail to show Five ad with error code " + fiveAdErrorCode, ""));
      } catch (Throwable ignore) {
        if (AdapterUtils.debug) {
          Log.e(logTag, "onError MediationRewardedAd callback failed", ignore);
        }
      }
    }
  }

  /**
   * A full view-through is reported as onVideoComplete.
   */
  @Override
  public void onViewThrough(@NonNull FiveAdVideoReward video) {
    FiveRewardedAdEvents.onViewThrough(this, video);
    if (AdapterUtils.debug) {
      Log.i(logTag, "onFiveAdViewThrough");
    }
    if (null != this.adCallback) {
      try {
        this.adCallback.onVideoComplete();
      } catch (Throwable ignore) {
        if (AdapterUtils.debug) {
          Log.e(logTag, "onVideoComplete MediationRewardedAd callback failed", ignore);
        }
      }
    }
  }

  /**
   * This object is the MediationRewardedAd passed to onSuccess. The returned callback is kept for
   * the show-time events, and loadCallback is cleared only if onSuccess returns normally.
   */
  @Override
  public void onFiveAdLoad(@NonNull FiveAdInterface ad) {
    if (AdapterUtils.debug) {
      Log.i(logTag, "onFiveAdLoad");
    }
    if (null != this.loadCallback) {
      try {
        this.adCallback = (MediationRewardedAdCallback) this.loadCallback.onSuccess(this);
        this.loadCallback = null;
      } catch (Throwable ignore) {
        if (AdapterUtils.debug) {
          Log.e(logTag, "onAdLoad MediationRewardedAd callback failed", ignore);
        }
      }
    }
  }

  /**
   * Reports the failure once through the pending loadCallback, with the code translated by
   * AdapterUtils.toAdMobErrorCode; with no pending callback it only logs.
   */
  @Override
  public void onFiveAdLoadError(@NonNull FiveAdInterface ad, @NonNull FiveAdErrorCode fiveAdErrorCode) {
    String msg = "onFiveAdLoadError: slotId=" + this.slotId + ", errorCode=" + fiveAdErrorCode;
    if (AdapterUtils.debug) {
      Log.e(logTag, msg);
    }
    if (null != this.loadCallback) {
      try {
        this.loadCallback.onFailure(new AdError(AdapterUtils.toAdMobErrorCode(fiveAdErrorCode), msg, ""));
        this.loadCallback = null;
      } catch (Throwable ignore) {
        if (AdapterUtils.debug) {
          Log.e(logTag, "onError MediationRewardedAd callback failed", ignore);
        }
      }
    }
  }
}
