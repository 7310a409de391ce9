/*
 * Stand-in for the ad library's banner view (not served from the registries this build uses):
 * a plain View that never receives an ad, so its listener's onAdLoaded is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Setters ignore their arguments, unlike the library's AdView.
 */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** No ad ever arrives. */
    public void loadAd(AdRequest request) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
