/* Stand-in for the ad service's listener: the app overrides what it needs. */
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists here, while the library's listener also has load, open and failure
 * callbacks.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
