// Stand-in for the mobile ads SDK (ad services are not rebuilt here). A load answers later on the
// main thread, with an ad when a unit id is given, else a load error; show() reports the ad shown,
// then dismissed, and opens nothing.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
  private static final long DELAY_MS = 1000;
  private FullScreenContentCallback callback;

  private InterstitialAd() {
  }

  public static void load(Context context, String adUnitId, AdRequest request,
      InterstitialAdLoadCallback loadCallback) {
    new Handler(Looper.getMainLooper()).postDelayed(() -> {
      if (adUnitId == null || adUnitId.isEmpty()) {
        loadCallback.onAdFailedToLoad(new LoadAdError(1, "Invalid ad unit id", "stand-in"));
      } else {
        loadCallback.onAdLoaded(new InterstitialAd());
      }
    }, DELAY_MS);
  }

  public FullScreenContentCallback getFullScreenContentCallback() {
    return callback;
  }

  public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    this.callback = callback;
  }

  public void show(Activity activity) {
    FullScreenContentCallback shown = callback;
    // With no callback set, this stub does nothing at all, unlike the SDK, which still shows the
    // ad.
    if (shown == null) {
      return;
    }
    Handler main = new Handler(Looper.getMainLooper());
    main.post(shown::onAdShowedFullScreenContent);
    main.postDelayed(shown::onAdDismissedFullScreenContent, DELAY_MS);
  }
}
