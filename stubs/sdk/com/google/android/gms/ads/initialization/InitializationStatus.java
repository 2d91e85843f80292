/* Stand-in for the ads SDK (an ad service, not rebuilt here): only the members the app calls. */
package com.google.android.gms.ads.initialization;

/**
 * Empty here; the SDK's interface has getAdapterStatusMap.
 */
public interface InitializationStatus {}
