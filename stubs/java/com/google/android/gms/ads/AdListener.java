// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain ad service
// with only the members this app calls (the README names it).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
