// Stand-in for Google Mobile Ads (no ad network here): the status of initialization, which says nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
