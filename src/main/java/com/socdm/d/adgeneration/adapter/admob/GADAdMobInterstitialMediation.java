/*
 * Mediation child that loads and then shows a full-screen interstitial through the Mobile Ads SDK,
 * tracking progress in a GADAdMobState. loadProcess requires an Activity context, starts a load
 * only from the idle state and keeps the loaded ad. startProcess shows that ad only once the state
 * is LOADED. Load success or failure is reported to the inherited listener. A FullScreenListener,
 * set just before showing, reports the show, the dismissal and any show failure.
 */
package com.socdm.d.adgeneration.adapter.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.socdm.d.adgeneration.mediation.ADGNativeInterfaceChild;
import com.socdm.d.adgeneration.utils.LogUtils;

public class GADAdMobInterstitialMediation extends ADGNativeInterfaceChild {
   private final String defaultAdUnitId = "ca-app-pub-3940256099942544/1033173712";
   private InterstitialAd interstitialAd;
   private final GADAdMobState state = new GADAdMobState();

   public GADAdMobInterstitialMediation() {
      this.isOriginInterstitial = true;
   }

   @Override
   public boolean checkOSVersion() {
      return true;
   }

   @Override
   public void finishProcess() {
   }

   @Override
   public void stopProcess() {
   }

   @Override
   public boolean loadProcess() {
      // startProcess casts ct to Activity to show the ad, so a non-Activity context is rejected
      // here with false before any SDK work.
      if (!(this.ct instanceof Activity)) {
         LogUtils.w("Activity is required. this.ct is not.");
         return false;
      } else {
         if (this.enableTestMode) {
            this.adId = "ca-app-pub-3940256099942544/1033173712";
         }

         GADAdMobInitializer.initialize(this.ct);
         // When the state is not idle, for example after LOADING or LOADED was set, the call
         // returns true without sending another request.
         if (!this.state.isIdle()) {
            return true;
         } else {
            this.state.change(GADAdMobState.State.LOADING);
            AdRequest.Builder builder = new AdRequest.Builder();
            if (this.contentUrl != null) {
               if (this.contentUrl.length() > 0) {
                  builder.setContentUrl(this.contentUrl);
                  LogUtils.d("Set contentUrl to " + this.contentUrl);
               }
            }

            AdRequest request = builder.build();
            InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
               @Override
               public void onAdLoaded(InterstitialAd ad) {
                  interstitialAd = ad;
                  state.change(GADAdMobState.State.LOADED);
                  listener.onReceiveAd();
               }

               @Override
               public void onAdFailedToLoad(LoadAdError loadAdError) {
                  LogUtils.d("onAdFailedToLoad called. errorCode: " + loadAdError.getCode() + ", message: " + loadAdError.getMessage());
                  // On failure the state goes back to IDLE, so a later loadProcess can send a new
                  // request.
                  state.change(GADAdMobState.State.IDLE);
                  listener.onFailedToReceiveAd();
               }
            };
            InterstitialAd.load(this.ct, this.adId, request, loadCallback);
            return true;
         }
      }
   }

   @Override
   public void startProcess() {
      // Nothing happens if no ad has loaded. This class never sets the state back after showing,
      // so a later loadProcess returns true without loading.
      if (this.interstitialAd != null && this.state.isLoaded()) {
         this.interstitialAd.setFullScreenContentCallback(new FullScreenListener());
         this.interstitialAd.show((Activity)this.ct);
      }
   }

   private class FullScreenListener extends FullScreenContentCallback {

      @Override
      public void onAdClicked() {
         LogUtils.d("onAdClicked called.");
      }

      @Override
      public void onAdDismissedFullScreenContent() {
         listener.onCloseInterstitial();
      }

      @Override
      public void onAdFailedToShowFullScreenContent(AdError adError) {
            LogUtils.d("onAdFailedToShowFullScreenContent called. errorCode: " + adError.getCode() + ", message: " + adError.getMessage());
          // A failed show is reported as a close, so the listener sees the same ending as a
          // dismissal.
          listener.onCloseInterstitial();
      }

      @Override
      public void onAdImpression() {
         LogUtils.d("onAdImpression called.");
      }

      @Override
      public void onAdShowedFullScreenContent() {
         LogUtils.d("onAdShowedFullScreenContent called.");
          listener.onShowInterstitial();
      }
   }
}
