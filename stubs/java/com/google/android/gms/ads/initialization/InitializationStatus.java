// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads): no ads are served here.
package com.google.android.gms.ads.initialization;

/**
 * Empty, unlike the SDK's, which has getAdapterStatusMap.
 */
public interface InitializationStatus {
}
