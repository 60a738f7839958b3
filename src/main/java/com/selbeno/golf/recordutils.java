/*
 * Static interstitial ads and their loading flags, shared by every instance and subclass.
 */
package com.selbeno.golf;

import android.app.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class recordutils extends Activity {
    static InterstitialAd interstitial;
    static InterstitialAd interstitial4;
    static boolean isloading, isloading4;


}
