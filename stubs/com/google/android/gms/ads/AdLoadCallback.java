// Stand-in for Google Mobile Ads (no ad network here): the result of loading an ad, ignored by default.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
