/*
 * Connects Google Mobile Ads mediation to a FiveAd custom-layout banner. The mediation SDK calls
 * initialize and loadBannerAd, and the FiveAd layout reports back through the load and event
 * listener methods this class implements. loadBannerAd reads the slot from the server parameter
 * JSON, sets up FiveAd through AdapterUtils when needed, builds the layout and keeps the mediation
 * load callback. A reported load calls onSuccess, which returns a banner callback; later click,
 * impression, play and remove events go to that callback and also to FiveAdBannerTracker. Each
 * call into mediation is wrapped so that a throwing listener is only logged.
 */
package com.bririlor.lineadadapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdCustomLayout;
import com.five_corp.ad.FiveAdCustomLayoutEventListener;
import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdLoadListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;

import adtracking.FiveAdBannerTracker;

import java.util.List;

import org.json.JSONObject;

public class BririLorLineCustomBanner extends Adapter
        implements MediationBannerAd, FiveAdLoadListener, FiveAdCustomLayoutEventListener {
    private final String logTag = "BririLorLineCustomBanner";
    /**
     * The slot is read from JSON only while this is still empty, so a reused instance keeps its
     * first slot even if a later request carries another FIVE_SLOT_ID.
     */
    private String slotId = "";

    /**
     * This is a raw type, so the result of onSuccess needs a cast. It is set just before the
     * listeners are attached, and cleared after a load error reaches onFailure.
     */
    private MediationAdLoadCallback loadCallback;
    /**
     * This holds the callback that onSuccess returns. It stays null until a load succeeds and
     * becomes null again after onRemove, and every event forwarder checks it before use.
     */
    private MediationBannerAdCallback bannerCallback;
    /**
     * A new layout is built by each loadBannerAd call that gets past its checks, and getView
     * returns it to mediation.
     */
    private FiveAdCustomLayout customLayout;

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

            // FiveAd.b() is checked again whether or not initializeFiveAd ran, and success is
            // reported only if this second check passes. Otherwise control falls through to the
            // failure call below.
            if (FiveAd.b()) {
                callback.onInitializationSucceeded();
                return;
            }
        } catch (Throwable e) {
            Log.d(logTag, "isInitialized callback failed");
        }

        callback.onInitializationFailed("FiveSDK must be initialized before initializing Google Ads SDK");
    }

    /**
     * Each problem is reported at once through loadCallback, in this order: a non-Activity
     * context, no slot id, FiveAd.b() still false after setup, or any throwable. Only when all
     * checks pass is the callback stored and the layout started. After that, the stored callback
     * is reached only from onFiveAdLoad and onFiveAdLoadError.
     */
    @Override
    public void loadBannerAd(@NonNull MediationBannerAdConfiguration mediationBannerAdConfiguration,
                             @NonNull MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> loadCallback) {
        Context context = mediationBannerAdConfiguration.getContext();

        // The code below casts the context to Activity for initializeFiveAd. Checking here gives a
        // specific error message instead of the generic one from the catch.
        if (!(context instanceof Activity)) {
            String errorMessage = "failed to load ad: Five banner requires an Activity context to load.";
            Log.d(logTag, errorMessage);
            loadCallback.onFailure(new AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, errorMessage, ""));
            return;
        }

        try {
            Activity activity = (Activity) context;

            Bundle serverParams = mediationBannerAdConfiguration.getServerParameters();
            String serializeParam = serverParams.getString("parameter", "");

            // parse the server parameter JSON and set slotId
            if (serializeParam != null) {
                try {
                    // The JSON is parsed only while slotId is empty. A malformed or missing
                    // parameter is logged and leaves slotId empty, which the check below turns
                    // into an ERROR_CODE_INVALID_REQUEST failure.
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

            // This repeats the setup step from initialize when FiveAd.b() is false, and the result
            // is checked again on the next line.
            if (!FiveAd.b()) {
                AdapterUtils.initializeFiveAd(activity, serializeParam);
            }

            if (FiveAd.b()) {
                // Create FiveAdCustomLayout with slot ID and ad width
                AdSize width = mediationBannerAdConfiguration.getAdSize();
                customLayout = new FiveAdCustomLayout(context, slotId, width.getWidthInPixels(context));

                // The callback is stored before the listeners are attached, so listener callbacks
                // find it already set.
                this.loadCallback = loadCallback;
                customLayout.setLoadListener(this);
                customLayout.setEventListener(this);
                customLayout.a();
            } else {
                String errorMessage = "failed to load ad: FiveSDK is not initialized.";
                Log.e(logTag, errorMessage);
                loadCallback.onFailure(new AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, errorMessage, ""));
            }
        } catch (Throwable e) {
            // This catches anything thrown above, including from the FiveAd constructor or calls.
            // The stack trace is logged only in debug mode, and mediation always gets the same
            // generic message.
            if (AdapterUtils.debug) {
                Log.e(logTag, "Error in initializing ", e);
            }
            loadCallback.onFailure(new AdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Error in initializing", ""));
        }
    }

    @NonNull
    @Override
    public View getView() {
        // The view returned is the layout from the latest loadBannerAd call that passed its slot
        // and setup checks.
        return customLayout;
    }

    @Override
    public void onFiveAdLoad(@NonNull FiveAdInterface fiveAd) {
        // This completes the pending load. onSuccess returns the banner callback that all later
        // event forwarders use.
        if (AdapterUtils.debug) {
            Log.i(logTag, "onFiveAdLoad: slotId=" + slotId);
        }

        if (this.loadCallback != null) {
            try {
                this.bannerCallback = (MediationBannerAdCallback) this.loadCallback.onSuccess(this);
            } catch (Throwable th2) {
                if (AdapterUtils.debug) {
                    Log.e(logTag, "adLoad MediationBannerAd callback failed", th2);
                }
            }
        }
    }

    @Override
    public void onFiveAdLoadError(@NonNull FiveAdInterface fiveCustomLayout, @NonNull FiveAdErrorCode errorCode) {
        // The FiveAd code is mapped through AdapterUtils.toAdMobErrorCode, and the slot and code
        // go into the message. loadCallback is cleared only after onFailure returns normally, so a
        // throwing onFailure leaves it set.
        String errorMessage = "onFiveAdLoadError: slotId=" + slotId + ", errorCode=" + errorCode;
        if (AdapterUtils.debug) {
            Log.e(logTag, errorMessage);
        }

        if (this.loadCallback != null) {
            try {
                this.loadCallback.onFailure(new AdError(AdapterUtils.toAdMobErrorCode(errorCode), errorMessage, ""));
                this.loadCallback = null;
            } catch (Throwable th2) {
                if (AdapterUtils.debug) {
                    Log.e(logTag, "onError MediationBannerAd callback failed", th2);
                }
            }
        }
    }

    @Override
    public void onClick(@NonNull FiveAdCustomLayout fiveAdCustomLayout) {
        // Each event handler forwards to FiveAdBannerTracker first, then logs in debug mode, then
        // notifies mediation if a banner callback exists. A click is reported both as a click and
        // as leaving the application, in separate try blocks so that a throw from the first still
        // lets the second run.
        FiveAdBannerTracker.onClick(this, fiveAdCustomLayout);
        if (AdapterUtils.debug) {
            Log.i(logTag, "onFiveAdClick: slotId=" + slotId);
        }

        if (this.bannerCallback != null) {
            try {
                this.bannerCallback.reportAdClicked();
            } catch (Throwable th2) {
                if (AdapterUtils.debug) {
                    Log.e(logTag, "onAdClicked MediationBannerAd callback failed", th2);
                }
            }

            try {
                this.bannerCallback.onAdLeftApplication();
            } catch (Throwable th2) {
                if (AdapterUtils.debug) {
                    Log.e(logTag, "onAdLeftApplication AdMob callback failed", th2);
                }
            }
        }
    }

    @Override
    public void onImpression(@NonNull FiveAdCustomLayout fiveAdCustomLayout) {
        // Before onFiveAdLoad has stored a banner callback, only the tracker and the log see the
        // impression.
        FiveAdBannerTracker.onImpression(this, fiveAdCustomLayout);
        if (AdapterUtils.debug) {
            Log.i(logTag, "onFiveAdImpression: slotId=" + slotId);
        }

        if (this.bannerCallback != null) {
            try {
                this.bannerCallback.reportAdImpression();
            } catch (Throwable th2) {
                if (AdapterUtils.debug) {
                    Log.e(logTag, "reportAdImpression MediationBannerAd callback failed", th2);
                }
            }
        }
    }

    @Override
    public void onPause(@NonNull FiveAdCustomLayout fiveAdCustomLayout) {
        // Pause events go only to the tracker and the debug log; mediation is not told.
        FiveAdBannerTracker.onPause(this, fiveAdCustomLayout);
        if (AdapterUtils.debug) {
            Log.i(logTag, "onFiveAdPause: slotId=" + slotId);
        }
    }

    @Override
    public void onPlay(@NonNull FiveAdCustomLayout fiveAdCustomLayout) {
        // The start of play is reported to mediation as the ad opening.
        FiveAdBannerTracker.onPlay(this, fiveAdCustomLayout);
        if (AdapterUtils.debug) {
            Log.i(logTag, "onFiveAdPlay: slotId=" + slotId);
        }

        if (this.bannerCallback != null) {
            try {
                this.bannerCallback.onAdOpened();
            } catch (Throwable th2) {
                if (AdapterUtils.debug) {
                    Log.e(logTag, "onAdOpened MediationBannerAd callback failed", th2);
                }
            }
        }
    }

    @Override
    public void onRemove(@NonNull FiveAdCustomLayout fiveAdCustomLayout) {
        // Removal maps to onAdClosed, and bannerCallback is then cleared so later events are not
        // forwarded. A throwing onAdClosed skips the clear.
        FiveAdBannerTracker.onRemove(this, fiveAdCustomLayout);
        if (AdapterUtils.debug) {
            Log.i(logTag, "onFiveAdRemove: slotId=" + slotId);
        }

        if (this.bannerCallback != null) {
            try {
                this.bannerCallback.onAdClosed();
                this.bannerCallback = null;
            } catch (Throwable th2) {
                if (AdapterUtils.debug) {
                    Log.e(logTag, "onAdClosed MediationBannerAd callback failed", th2);
                }
            }
        }
    }

    @Override
    public void onViewError(@NonNull FiveAdCustomLayout fiveAdCustomLayout, @NonNull FiveAdErrorCode errorCode) {
        // View errors are only logged in debug mode; neither the tracker nor mediation receives
        // them.
        if (AdapterUtils.debug) {
            Log.e(logTag, "onFiveAdViewError: slotId=" + slotId + ", errorCode=" + errorCode);
        }
    }

    @Override
    public void onViewThrough(@NonNull FiveAdCustomLayout fiveAdCustomLayout) {
        // As with onPause, view-through goes only to the tracker and the debug log.
        FiveAdBannerTracker.onViewThrough(this, fiveAdCustomLayout);
        if (AdapterUtils.debug) {
            Log.i(logTag, "onFiveAdViewThrough: slotId=" + slotId);
        }
    }
}
