/*
 * Connects Google Mobile Ads mediation to a FiveAd full-screen interstitial, using the same load
 * flow as the banner adapter. initialize and loadInterstitialAd parse the slot, set up FiveAd
 * through AdapterUtils and build a FiveAdInterstitial, whose load and event listener methods are
 * implemented here. A successful load stores the interstitial callback that onSuccess returns.
 * Clicks, play, close, impressions and view errors are then forwarded to it, and every event also
 * goes to FiveAdInterstitialTracker. showAd acts only on the interstitial built by the latest load
 * that passed its checks.
 */
package com.bririlor.lineadadapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdInterstitial;
import com.five_corp.ad.FiveAdInterstitialEventListener;
import com.five_corp.ad.FiveAdLoadListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

import adtracking.FiveAdInterstitialTracker;

import java.util.List;

import org.json.JSONObject;

public class BririLorLineCustomInterstitial extends Adapter
        implements MediationInterstitialAd, FiveAdLoadListener, FiveAdInterstitialEventListener {
    private String logTag = "BririLorLineCustomInterstitial";
    /**
     * The slot is read from JSON only while this is empty, so the first slot parsed by this
     * instance is kept for every later load.
     */
    private String slotId = "";

    /**
     * This is a raw type, hence the cast on the result of onSuccess. It is set just before the
     * interstitial is started and is never cleared in this class.
     */
    private MediationAdLoadCallback loadCallback;
    /**
     * This stays null until onFiveAdLoad succeeds. Every event forwarder and the show-failure path
     * check it before use.
     */
    private MediationInterstitialAdCallback adCallback;
    /**
     * A new interstitial replaces this on each load that gets past the slot and setup checks.
     * While it is null, showAd only logs.
     */
    private FiveAdInterstitial interstitial;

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

    @Override
    public void initialize(@NonNull Context context, @NonNull InitializationCompleteCallback callback, @NonNull List<MediationConfiguration> list) {
        try {
            if (!FiveAd.b()) {
                String serializeParam = list.get(0).getServerParameters().getString("parameter", "");
                AdapterUtils.initializeFiveAd((Activity) context, serializeParam);
            }

            // This second check decides the result whether or not initializeFiveAd ran above.
            if (FiveAd.b()) {
                callback.onInitializationSucceeded();
                return;
            }
        } catch (Throwable e) {
            Log.d(logTag, "isInitialized callback failed");
        }

        callback.onInitializationFailed("FiveSDK must be initialized before initializing Google Ads SDK");
    }

    @Override
    public void loadInterstitialAd(@NonNull MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration,
                                   @NonNull MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> loadCallback) {
        Context context = mediationInterstitialAdConfiguration.getContext();

        if (!(context instanceof Activity)) {
            String errorMessage = "failed to load ad: Five interstitial requires an Activity context to load.";
            Log.d(logTag, errorMessage);
            loadCallback.onFailure(new AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, errorMessage, ""));
            return;
        }

        try {
            Activity activity = (Activity) context;

            Bundle serverParams = mediationInterstitialAdConfiguration.getServerParameters();
            String serializeParam = serverParams.getString("parameter", "");

            // parse the server parameter JSON and set slotId
            if (serializeParam != null) {
                try {
                    // The JSON is parsed only while slotId is empty. A malformed parameter, or one
                    // without FIVE_SLOT_ID, is logged or ignored and leaves slotId empty, so the
                    // check below fails the load with ERROR_CODE_INVALID_REQUEST.
                    if (AdapterUtils.isEmpty(slotId)) {
                        JSONObject jsonObject = new JSONObject(serializeParam);
                        if (jsonObject.has("FIVE_SLOT_ID")) {
                            slotId = jsonObject.optString("FIVE_SLOT_ID", "");
                        }
                    }
                } catch (Throwable throwable) {
                    Log.e(logTag, "Could not parse malformed JSON: " + serializeParam, throwable);
                }
            }

            if (AdapterUtils.isEmpty(slotId)) {
                String errorMessage = "Missing slotId.";
                Log.e(logTag, errorMessage);
                loadCallback.onFailure(new AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, errorMessage, ""));
                return;

            }

            // This uses the same setup-then-recheck pattern as initialize, covering loads made
            // while FiveAd.b() is false.
            if (!FiveAd.b()) {
                AdapterUtils.initializeFiveAd(activity, serializeParam);
            }

            if (FiveAd.b()) {
                // Create FiveAdInterstitial with slot ID
                this.interstitial = new FiveAdInterstitial(activity, slotId);

                // The callback is stored before c, b and a() are called, so any callback that
                // comes back through them finds it set.
                this.loadCallback = loadCallback;
                this.interstitial.c(this);
                this.interstitial.b(this);
                this.interstitial.a();
            } else {
                // Unlike the other failure branches here, this one does not log before reporting.
                loadCallback.onFailure(new AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "FiveSDK is not initialized.", ""));
            }
        } catch (Throwable e) {
            // Anything thrown above, including from the constructor or the calls on the
            // interstitial, ends here. The stack trace is logged only in debug mode, and mediation
            // always gets the same generic message.
            if (AdapterUtils.debug) {
                Log.e(logTag, "Error in initializing ", e);
            }
            loadCallback.onFailure(new AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Error in initializing", ""));
        }
    }

    @Override
    public void onFiveAdLoad(@NonNull FiveAdInterface fiveAd) {
        // This hands this adapter to mediation as the loaded ad and keeps the returned callback
        // for show-time events. If onSuccess throws, adCallback stays null, so later events reach
        // only the tracker and the log.
        if (AdapterUtils.debug) {
            Log.i(logTag, "onFiveAdLoad");
        }

        if (loadCallback != null) {
            try {
                this.adCallback = (MediationInterstitialAdCallback) this.loadCallback.onSuccess(this);
                if (AdapterUtils.debug) {
                    Log.i(logTag, "Ad has loaded");
                }
            } catch (Throwable e) {
                if (AdapterUtils.debug) {
                    Log.e(logTag, "onAdLoad MediationInterstitialAd callback failed", e);
                }
            }
        }
    }

    @Override
    public void onFiveAdLoadError(@NonNull FiveAdInterface fiveInterstitial, @NonNull FiveAdErrorCode errorCode) {
        // The FiveAd code is mapped through AdapterUtils.toAdMobErrorCode. loadCallback stays set
        // afterwards, so each further load error is also sent to onFailure.
        String errorMessage = "onFiveAdLoadError: slotId=" + slotId + ", errorCode=" + errorCode;
        if (AdapterUtils.debug) {
            Log.e(logTag, errorMessage);
        }

        if (this.loadCallback != null) {
            try {
                this.loadCallback.onFailure(new AdError(AdapterUtils.toAdMobErrorCode(errorCode), errorMessage, ""));
            } catch (Throwable e) {
                if (AdapterUtils.debug) {
                    Log.e(logTag, "onError MediationInterstitialAd callback failed", e);
                }
            }
        }
    }

    @Override
    public void onClick(@NonNull FiveAdInterstitial fiveAdInterstitial) {
        // A click is reported to mediation both as a click and as leaving the application. Each is
        // in its own try block, so a throw from the first does not stop the second.
        FiveAdInterstitialTracker.onClick(this, fiveAdInterstitial);
        if (AdapterUtils.debug) {
            Log.i(logTag, "onFiveAdClick");
        }

        if (this.adCallback != null) {
            try {
                this.adCallback.reportAdClicked();
            } catch (Throwable th2) {
                if (AdapterUtils.debug) {
                    Log.e(logTag, "onAdClicked MediationInterstitialAd callback failed", th2);
                }
            }

            try {
                this.adCallback.onAdLeftApplication();
            } catch (Throwable e) {
                if (AdapterUtils.debug) {
                    Log.e(logTag, "onAdLeftApplication MediationInterstitialAd callback failed", e);
                }
            }
        }
    }

    @Override
    public void onFullScreenClose(@NonNull FiveAdInterstitial fiveAdInterstitial) {
        // Closing the full-screen view becomes onAdClosed, and adCallback stays set afterwards.
        FiveAdInterstitialTracker.onFullScreenClose(this, fiveAdInterstitial);
        if (AdapterUtils.debug) {
            Log.i(logTag, "onFiveAdFullScreenClose");
        }

        if (this.adCallback != null) {
            try {
                this.adCallback.onAdClosed();
            } catch (Throwable e) {
                if (AdapterUtils.debug) {
                    Log.e(logTag, "onAdClose MediationInterstitialAd callback failed", e);
                }
            }
        }
    }

    @Override
    public void onFullScreenOpen(@NonNull FiveAdInterstitial fiveAdInterstitial) {
        // Only the tracker and the debug log see the full-screen open; mediation is told of the ad
        // opening from onPlay instead.
        FiveAdInterstitialTracker.onFullScreenOpen(this, fiveAdInterstitial);
        if (AdapterUtils.debug) {
            Log.i(logTag, "onFiveAdFullScreenOpen");
        }
    }

    @Override
    public void onImpression(@NonNull FiveAdInterstitial fiveAdInterstitial) {
        // Before a load has succeeded, adCallback is null and the impression reaches only the
        // tracker and the log.
        FiveAdInterstitialTracker.onImpression(this, fiveAdInterstitial);
        if (AdapterUtils.debug) {
            Log.i(logTag, "onFiveAdImpression");
        }

        if (this.adCallback != null) {
            try {
                this.adCallback.reportAdImpression();
            } catch (Throwable e) {
                if (AdapterUtils.debug) {
                    Log.e(logTag, "reportAdImpression AdMob listener failed", e);
                }
            }
        }
    }

    @Override
    public void onPause(@NonNull FiveAdInterstitial fiveAdInterstitial) {
        // Pause events go only to the tracker and the debug log.
        FiveAdInterstitialTracker.onPause(this, fiveAdInterstitial);
        if (AdapterUtils.debug) {
            Log.i(logTag, "onFiveAdPause");
        }
    }

    @Override
    public void onPlay(@NonNull FiveAdInterstitial fiveAdInterstitial) {
        // Every onPlay call forwards onAdOpened, so repeated play events repeat the open report.
        FiveAdInterstitialTracker.onPlay(this, fiveAdInterstitial);
        if (AdapterUtils.debug) {
            Log.i(logTag, "onFiveAdPlay");
        }

        if (this.adCallback != null) {
            try {
                this.adCallback.onAdOpened();
            } catch (Throwable e) {
                if (AdapterUtils.debug) {
                    Log.e(logTag, "onAdOpen MediationInterstitialAd callback failed", e);
                }
            }
        }
    }

    @Override
    public void onViewError(@NonNull FiveAdInterstitial fiveAdInterstitial, @NonNull FiveAdErrorCode errorCode) {
        // A view error is reported to mediation as a show failure, using the mapped error code and
        // a message that includes the slot.
        String errorMessage = "onFiveAdViewError: slotId=" + slotId + ", errorCode=" + errorCode;
        if (AdapterUtils.debug) {
            Log.e(logTag, errorMessage);
        }

        if (this.adCallback != null) {
            try {
                this.adCallback.onAdFailedToShow(new AdError(AdapterUtils.toAdMobErrorCode(errorCode), errorMessage, ""));
            } catch (Throwable e) {
                if (AdapterUtils.debug) {
                    Log.e(logTag, "onAdFailedToShow MediationInterstitialAd callback failed", e);
                }
            }
        }
    }

    @Override
    public void onViewThrough(@NonNull FiveAdInterstitial fiveAdInterstitial) {
        // View-through goes only to the tracker and the debug log.
        FiveAdInterstitialTracker.onViewThrough(this, fiveAdInterstitial);
        if (AdapterUtils.debug) {
            Log.i(logTag, "onFiveAdViewThrough");
        }
    }

    @Override
    public void showAd(@NonNull Context context) {
        // The context argument is not used. d() is called on the stored interstitial, and only a
        // throw from it leads to onAdFailedToShow with ERROR_CODE_INVALID_REQUEST. With no
        // interstitial, nothing is reported to mediation and only a debug log is written.
        if (this.interstitial != null) {
            try {
                this.interstitial.d();
                if (AdapterUtils.debug) {
                    Log.i(logTag, "Ad will show now");
                }
            } catch (Throwable e) {
                if (AdapterUtils.debug) {
                    Log.e(logTag, "Could not show Interstitial Ad", e);
                }
                if (this.adCallback != null) {
                    this.adCallback.onAdFailedToShow(new AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Could not show Interstitial Ad", ""));
                }
            }
        } else {
            if (AdapterUtils.debug) {
                Log.e(logTag, "Ad not loaded.");
            }
        }
    }
}
