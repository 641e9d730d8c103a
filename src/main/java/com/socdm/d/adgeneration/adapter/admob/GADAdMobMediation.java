/*
 * Mediation child that shows a Mobile Ads SDK banner AdView inside the inherited layout.
 * loadProcess picks a standard size from the frame dimensions, creates the view, adds it to the
 * layout and starts loading at once, so startProcess has nothing to do. finishProcess destroys the
 * view and drops the reference. BannerAdListener forwards loads, failures and clicks to the
 * inherited listener and only logs the other events.
 */
package com.socdm.d.adgeneration.adapter.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.socdm.d.adgeneration.mediation.ADGNativeInterfaceChild;
import com.socdm.d.adgeneration.utils.DisplayUtils;
import com.socdm.d.adgeneration.utils.LogUtils;

public class GADAdMobMediation extends ADGNativeInterfaceChild {
   private final String defaultAdUnitId = "ca-app-pub-3940256099942544/6300978111";
   private AdView adView;

   private enum BannerSize {
      /**
       * The values -1 and -2 are the AdSize constants for full width and automatic height.
       */
      SMART_BANNER(-1, -2),
      BANNER(320, 50),
      LARGE_BANNER(320, 100),
      IAB_MRECT(300, 250),
      IAB_BANNER(468, 60),
      IAB_LEADERBOARD(728, 90);

      private final int width;
      private final int height;

      private BannerSize(int width, int height) {
         this.width = width;
         this.height = height;
      }
   }

   private class BannerAdListener extends AdListener {

      @Override
      public void onAdClicked() {
         LogUtils.d("onAdClicked called.");
         listener.onClickAd();
      }

      @Override
      public void onAdClosed() {
         LogUtils.d("onAdClosed called.");
      }

      @Override
      public void onAdFailedToLoad(LoadAdError adError) {
          LogUtils.d("onAdFailedToLoad called. errorCode: " + adError.getCode() + ", message: " + adError.getMessage());
          listener.onFailedToReceiveAd();
      }

      @Override
      public void onAdImpression() {
         LogUtils.d("onAdImpression called.");
         super.onAdImpression();
      }

      @Override
      public void onAdLoaded() {
         LogUtils.d("onAdLoaded called.");
         listener.onReceiveAd();
      }

      @Override
      public void onAdOpened() {
         LogUtils.d("onAdOpened called.");
         super.onAdOpened();
      }

      @Override
      public void onAdSwipeGestureClicked() {
         LogUtils.d("onAdSwipeGestureClicked called.");
         super.onAdSwipeGestureClicked();
      }
   }

   @Override
   public boolean checkOSVersion() {
      return true;
   }

   @Override
   public void finishProcess() {
      // This relies on the adView created by loadProcess, and clears the reference after
      // destroying it.
      adView.destroy();
      adView = null;
   }

   @Override
   public void stopProcess() {
   }

   @Override
   public boolean loadProcess() {
      if (enableTestMode) {
         adId = defaultAdUnitId;
      }

      GADAdMobInitializer.initialize(ct);
      // resolveBannerSize is called twice, once per dimension; both calls read the same fields and
      // return the same size.
      AdSize adSize = new AdSize(resolveBannerSize().width, resolveBannerSize().height);
      adView = new AdView(ct);
      adView.setAdListener(new BannerAdListener());
      adView.setAdUnitId(adId);
      adView.setAdSize(adSize);
      // The view is added to the layout and loadAd is called right here, so loading does not wait
      // for startProcess.
      layout.addView(adView);
      AdRequest.Builder builder = new AdRequest.Builder();
      if (contentUrl != null) {
         if (contentUrl.length() > 0) {
            builder.setContentUrl(contentUrl);
            LogUtils.d("Set contentUrl to " + contentUrl);
         }
      }

      AdRequest request = builder.build();
      adView.loadAd(request);
      return true;
   }

   @Override
   public void startProcess() {
   }

   // Picks the largest standard banner size that fits the frame (in dip).
   private BannerSize resolveBannerSize() {
      // The frame's pixel width and height are converted to dip, so they can be compared with the
      // dip banner sizes.
      int dipWidth = DisplayUtils.getDip(ct.getResources(), width.intValue());
      int dipHeight = DisplayUtils.getDip(ct.getResources(), height.intValue());
      // Each threshold sits one dip below its size, and sizes are tried from widest down. Example:
      // a 320x250 dip frame fails the 727 and 467 widths, then passes 299/249 and gets IAB_MRECT.
      // A 320x100 frame fails the MRECT height and gets LARGE_BANNER. Any smaller frame falls back
      // to BANNER, even below 320x50. expandFrame overrides every case with SMART_BANNER.
      return expandFrame ? BannerSize.SMART_BANNER : (dipWidth >= 727 && dipHeight >= 89 ? BannerSize.IAB_LEADERBOARD : (dipWidth >= 467 && dipHeight >= 59 ? BannerSize.IAB_BANNER : (dipWidth >= 299 && dipHeight >= 249 ? BannerSize.IAB_MRECT : (dipWidth >= 319 && dipHeight >= 99 ? BannerSize.LARGE_BANNER : BannerSize.BANNER))));
   }
}
