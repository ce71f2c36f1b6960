package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad service's interstitial ad (Google Mobile Ads), which is not rebuilt here:
 * no ad ever loads, so loadAd reports a failed load and show does nothing.
 */
public class InterstitialAd {
  private AdListener listener;

  /**
   * The context and, below, the ad unit ID are dropped, while the real class keeps both for
   * loading.
   */
  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  // Reported on the main looper's next turn, so a listener set after this call still hears it.
  public void loadAd(AdRequest request) {
    new Handler(Looper.getMainLooper()).post(() -> {
      if (listener != null) {
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
      }
    });
  }

  public void show() {
  }
}
