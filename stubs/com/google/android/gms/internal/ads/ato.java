// Plain stand-in for the ad SDK's internal interstitial (shrunk name ato) that h_2 forwards to.
// No ad ever loads: each load request reports "no fill" (code 3) to the listener, posted on the
// main looper, and show does nothing.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.a_2;

public final class ato {

    private static final int ERROR_NO_FILL = 3;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private a_2 listener;
    private String adUnitId;

    public ato(Context context) {
    }

    /** isLoaded: never. */
    public boolean a() {
        return false;
    }

    /** Load with the request's network extras: answered with "no fill". */
    public void a(Bundle networkExtras) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener at the time of the answer, so one set just after loading hears it.
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_NO_FILL);
                }
            }
        });
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(aqg clickListener) {
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** show: there is never an ad to show. */
    public void c() {
        Log.d("ato", "No interstitial loaded for " + adUnitId);
    }

    public void a(adcallbacks.PaidEventCallback callback) {
    }

    public void a(adcallbacks.MetadataCallback callback) {
    }

    /** Ad metadata: none. */
    public Bundle b() {
        return new Bundle();
    }

    public void a(boolean immersiveMode) {
    }

    public void b(boolean muted) {
    }
}
