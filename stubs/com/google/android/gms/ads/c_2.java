// Plain stand-in for the ad SDK's request (shrunk name c_2; AdRequest extends it): it only carries
// the network extras. No ad ever loads.
package com.google.android.gms.ads;

import android.os.Bundle;

public class c_2 {

    private final Bundle extras;

    c_2(Bundle extras) {
        this.extras = extras;
    }

    /** The network extras, one Bundle per adapter class name. */
    public final Bundle a() {
        return extras;
    }
}
