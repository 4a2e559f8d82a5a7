// Stand-in for the mobile ads SDK (ad services are not rebuilt here): a failed load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
  public LoadAdError(int code, String message, String domain) {
    super(code, message, domain);
  }
}
