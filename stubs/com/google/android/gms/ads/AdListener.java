/*
 * Stand-in for Google Mobile Ads' AdListener. AdView's stand-in shows no ad, so no event comes.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
