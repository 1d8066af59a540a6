// Plain stand-in for the ad SDK's AdRequest: it only carries the network extras; no ad ever loads.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest extends c_2 {

    private AdRequest(Bundle extras) {
        super(extras);
    }

    public static final class Builder {
        private final Bundle extras = new Bundle();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            extras.putBundle(adapterClass.getName(), networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new Bundle(extras));
        }
    }
}
