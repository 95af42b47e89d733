// Stand-in for the Google Mobile Ads SDK, which no registry here serves: a plain ad service
// with only the members this app calls (the README names it).
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
