// Stand-in for Google Mobile Ads' interstitial, which no registry here serves. No ad is ever
// loaded, so the app's fields holding one stay null; only the member the app calls is declared.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;

public abstract class InterstitialAd {
    public abstract void show(Activity activity);
}
