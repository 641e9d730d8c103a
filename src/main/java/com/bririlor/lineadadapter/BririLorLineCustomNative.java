/*
 * Connects a Google Mobile Ads mediation native request to a FiveAdNative ad, then sends that ad's
 * lifecycle events back to the mediation callbacks. loadNativeAd checks for an Activity context
 * and reads the slot id and video view width from the JSON in the "parameter" server value. When
 * FiveAd.b() is false it runs AdapterUtils.initializeFiveAd, then builds the FiveAdNative and its
 * FiveNativeAdWrapper and registers this object as listener. onFiveAdLoad or onFiveAdLoadError
 * then reports on the stored loadCallback. The MediationNativeAdCallback that onSuccess returns is
 * kept in adCallback; until it is set, the event handlers only log and notify FiveNativeAdEvents.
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
import com.five_corp.ad.FiveAdNative;
import com.five_corp.ad.FiveAdNativeEventListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

import events.FiveNativeAdEvents;

import java.util.List;

import org.json.JSONObject;

import nativead.FiveNativeAdWrapper;

/**
 * One object serves as both the mediation adapter and the Five load and native event listener, so
 * every Five callback lands on the instance whose fields the load set up.
 */
public class BririLorLineCustomNative extends Adapter implements FiveAdLoadListener, FiveAdNativeEventListener {

    /**
     * Replaced by each loadNativeAd call that gets past validation and initialization.
     */
    private FiveAdNative fiveAdNative;
    /**
     * Stays empty until a parsed parameter contains FIVE_SLOT_ID; once set, later requests never
     * overwrite it.
     */
    private String slotId = "";
    /**
     * Zero means no width chosen yet; loadNativeAd fills it from FIVE_VIDEO_VIEW_WIDTH or falls
     * back to 200, and a nonzero value is kept for later loads.
     */
    int videoViewWidth = 0;

    /**
     * Non-null from a started load until a result is reported on it; onFiveAdLoadError only logs
     * when it is null.
     */
    private MediationAdLoadCallback loadCallback;
    /**
     * Null until onFiveAdLoad's onSuccess returns, so earlier events are not forwarded.
     */
    private MediationNativeAdCallback adCallback;

    private FiveNativeAdWrapper nativeAdWrapper;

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
     * A non-Activity context or an empty configuration list throws inside the try, which leaves
     * isInitialized false so failure is reported.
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
            // FiveAd.b() is read again after the init attempt, so success is reported only if it
            // is now true.
            if (FiveAd.b()) {
                iCallback.onInitializationSucceeded();
                isInitialized = true;
            }
        } catch (Throwable ignore) {
            Log.d("BririLorLineCustomNative", "isInitialized callback failed");
        }
        if (!isInitialized) {
            iCallback.onInitializationFailed("FiveSDK must be initialized before initializing Google Ads SDK");
        }
    }

    @Override
    public void loadNativeAd(
            @NonNull MediationNativeAdConfiguration mediationNativeAdConfiguration,
            @NonNull MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> mCallback) {
        Context context = mediationNativeAdConfiguration.getContext();
        // Checked before the try: an application or service context fails right away with
        // ERROR_CODE_INVALID_REQUEST.
        if (!(context instanceof Activity)) {
            Log.d("BririLorLineCustomNative", "failed to load ad: Five native requires an Activity context to load.");
            mCallback.onFailure(new AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "failed to load ad: Five native requires an Activity context to load." ,""));
            return;
        }

        try {
            Activity activity = (Activity) context;
            // Expected as a JSON object string, e.g.
            // {"FIVE_SLOT_ID":"s1","FIVE_VIDEO_VIEW_WIDTH":320}; the default "" makes the
            // JSONObject constructor throw, which the inner catch absorbs.
            String parameter = mediationNativeAdConfiguration.getServerParameters().getString("parameter", "");
            if (parameter != null) {
                try {
                    JSONObject jsonObject = new JSONObject(parameter);
                    // The first slot id found wins: once slotId is non-empty, a different
                    // FIVE_SLOT_ID in later parameters is ignored.
                    if (AdapterUtils.isEmpty(this.slotId) && jsonObject.has("FIVE_SLOT_ID")) {
                        this.slotId = jsonObject.optString("FIVE_SLOT_ID", "");
                    }
                    // With {"FIVE_VIDEO_VIEW_WIDTH":320} the width becomes 320; without the key
                    // optInt returns 0, which is replaced by 200 below.
                    if (videoViewWidth == 0) {
                        videoViewWidth = jsonObject.optInt("FIVE_VIDEO_VIEW_WIDTH", 0);
                    }
                } catch (Throwable t) {
                    Log.e("BririLorLineCustomNative", "Could not parse malformed JSON: " + parameter, t);
                }
            }
            if (AdapterUtils.isEmpty(this.slotId)) {
                Log.e("BririLorLineCustomNative", "Missing slotId.");
                mCallback.onFailure(new AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Missing slotId.", ""));
                return;
            }
            if (videoViewWidth == 0) {
                videoViewWidth = 200;
            }
            // Same init sequence as initialize, repeated here so a load can still proceed when
            // initialize did not succeed.
            if (!FiveAd.b()) {
                AdapterUtils.initializeFiveAd(activity, parameter);
            }
            if (!FiveAd.b()) {
                mCallback.onFailure(new AdError(AdRequest.ERROR_CODE_INTERNAL_ERROR, "FiveSDK is not initialized.", ""));
                return;
            }
            fiveAdNative = new FiveAdNative(context, this.slotId, videoViewWidth);
            // Stored before the three calls that follow, so an onFiveAdLoad or onFiveAdLoadError
            // they trigger finds the callback.
            loadCallback = mCallback;
            // The wrapper holds the same FiveAdNative that onFiveAdLoad later maps and hands to
            // onSuccess.
            nativeAdWrapper = new FiveNativeAdWrapper(activity, fiveAdNative);
            fiveAdNative.k(this);
            fiveAdNative.j(this);
            fiveAdNative.f();
        } catch (Throwable ignore) {
            if (AdapterUtils.debug) {
                Log.e("BririLorLineCustomNative", "Error in initializing ", ignore);
            }
            mCallback.onFailure(new AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Error in initializing", ""));
        }
    }

    /**
     * This click log is not gated by AdapterUtils.debug, unlike the other handlers.
     * reportAdClicked and onAdLeftApplication each get their own try, so a throw from one still
     * lets the other run.
     */
    @Override
    public void onClick(@NonNull FiveAdNative ad) {
        FiveNativeAdEvents.onClick(this, ad);
        Log.i("BririLorLineCustomNative", "onFiveAdClick: slotId=" + this.slotId);
        if (adCallback != null) {
            try {
                adCallback.reportAdClicked();
            } catch (Throwable ignore) {
                if (AdapterUtils.debug) {
                    Log.e("BririLorLineCustomNative", "reportAdClick MediationNativeAd callback failed", ignore);
                }
            }
            try {
                adCallback.onAdLeftApplication();
            } catch (Throwable ignore) {
                if (AdapterUtils.debug) {
                    Log.e("BririLorLineCustomNative", "onAdLeftApplication MediationNativeAd callback failed", ignore);
                }
            }
        }
    }

    /**
     * mapNativeAd runs before onSuccess so the mapper is filled when handed over. loadCallback is
     * cleared only if onSuccess returns; if it throws, the callback stays set.
     */
    @Override
    public void onFiveAdLoad(@NonNull FiveAdInterface ad) {
        if (AdapterUtils.debug) {
            Log.i("BririLorLineCustomNative", "onFiveAdLoad: slotId=" + this.slotId);
        }

        nativeAdWrapper.mapNativeAd();
        if (loadCallback != null) {
            try {
                // The returned callback drives every later event forwarding in this class.
                adCallback = (MediationNativeAdCallback) loadCallback.onSuccess(nativeAdWrapper);
                loadCallback = null;
            } catch (Throwable ignore) {
                if (AdapterUtils.debug) {
                    Log.e("BririLorLineCustomNative", "onAdLoad success MediationNativeAd callback failed", ignore);
                }
            }
        }
    }

    /**
     * The Five error code is translated with AdapterUtils.toAdMobErrorCode, and the message keeps
     * both the slot id and the raw Five code.
     */
    @Override
    public void onFiveAdLoadError(@NonNull FiveAdInterface ad, @NonNull FiveAdErrorCode fiveAdErrorCode) {
        String msg = "onFiveAdLoadError: slotId=" + this.slotId + ", errorCode=" + fiveAdErrorCode;
        if (AdapterUtils.debug) {
            Log.e("BririLorLineCustomNative", msg);
        }
        // A null loadCallback means no load result is pending, so the error is only logged.
        if (loadCallback == null) {
            if (AdapterUtils.debug) {
                Log.e("BririLorLineCustomNative", "Loaded ad failed to show.");
            }
            return;
        }
        try {
            loadCallback.onFailure(new AdError(AdapterUtils.toAdMobErrorCode(fiveAdErrorCode), msg, ""));
            loadCallback = null;
        } catch (Throwable ignore) {
            if (AdapterUtils.debug) {
                Log.e("BririLorLineCustomNative", "onError MediationNativeAd callback failed", ignore);
            }
        }
    }

    /**
     * Forwarded as reportAdImpression once adCallback exists.
     */
    @Override
    public void onImpression(@NonNull FiveAdNative ad) {
        FiveNativeAdEvents.onImpression(this, ad);
        if (AdapterUtils.debug) {
            Log.i("BririLorLineCustomNative", "onFiveAdImpression: slotId=" + this.slotId);
        }
        if (adCallback != null) {
            try {
                adCallback.reportAdImpression();
            } catch (Throwable ignore) {
                if (AdapterUtils.debug) {
                    Log.e("BririLorLineCustomNative", "reportAdImpression MediationNativeAd callback failed", ignore);
                }
            }
        }
    }

    /**
     * Maps a Five pause to onVideoPause.
     */
    @Override
    public void onPause(@NonNull FiveAdNative ad) {
        FiveNativeAdEvents.onPause(this, ad);
        if (AdapterUtils.debug) {
            Log.i("BririLorLineCustomNative", "onFiveAdPause: slotId=" + this.slotId);
        }
        if (adCallback != null) {
            try {
                adCallback.onVideoPause();
            } catch (Throwable ignore) {
                if (AdapterUtils.debug) {
                    Log.e("BririLorLineCustomNative", "onVideoPause MediationNativeAd callback failed", ignore);
                }
            }
        }
    }

    /**
     * A play is reported as both onAdOpened and onVideoPlay, each in its own try so one failure
     * does not skip the other.
     */
    @Override
    public void onPlay(@NonNull FiveAdNative ad) {
        FiveNativeAdEvents.onPlay(this, ad);
        if (AdapterUtils.debug) {
            Log.i("BririLorLineCustomNative", "onFiveAdPlay: slotId=" + this.slotId);
        }
        if (adCallback != null) {
            try {
                adCallback.onAdOpened();
            } catch (Throwable ignore) {
                if (AdapterUtils.debug) {
                    Log.e("BririLorLineCustomNative", "onAdOpened MediationNativeAd callback failed", ignore);
                }
            }
            try {
                adCallback.onVideoPlay();
            } catch (Throwable ignore) {
                if (AdapterUtils.debug) {
                    Log.e("BririLorLineCustomNative", "onVideoPlay MediationNativeAd callback failed", ignore);
                }
            }
        }
    }

    /**
     * Maps a Five remove to onAdClosed.
     */
    @Override
    public void onRemove(@NonNull FiveAdNative ad) {
        FiveNativeAdEvents.onRemove(this, ad);
        if (AdapterUtils.debug) {
            Log.i("BririLorLineCustomNative", "onFiveAdRemove: slotId=" + this.slotId);
        }
        if (adCallback != null) {
            try {
                adCallback.onAdClosed();
            } catch (Throwable ignore) {
                if (AdapterUtils.debug) {
                    Log.e("BririLorLineCustomNative", "onAdClosed MediationNativeAd callback failed", ignore);
                }
            }
        }
    }

    /**
     * Only logs, and only when debug is on; neither FiveNativeAdEvents nor adCallback is notified.
     */
    @Override
    public void onViewError(@NonNull FiveAdNative ad, @NonNull FiveAdErrorCode fiveAdErrorCode) {
        String msg = "onFiveAdViewError: slotId=" + this.slotId + ", errorCode=" + fiveAdErrorCode;
        if (AdapterUtils.debug) {
            Log.e("BririLorLineCustomNative", msg);
        }
    }

    /**
     * Maps a view-through to onVideoComplete.
     */
    @Override
    public void onViewThrough(@NonNull FiveAdNative ad) {
        FiveNativeAdEvents.onViewThrough(this, ad);
        if (AdapterUtils.debug) {
            Log.i("BririLorLineCustomNative", "onFiveAdViewThrough: slotId=" + this.slotId);
        }
        if (adCallback != null) {
            try {
                adCallback.onVideoComplete();
            } catch (Throwable ignore) {
                if (AdapterUtils.debug) {
                    Log.e("BririLorLineCustomNative", "onVideoComplete MediationNativeAd callback failed", ignore);
                }
            }
        }
    }
}
