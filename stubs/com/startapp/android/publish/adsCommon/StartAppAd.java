// Plain stand-in for the StartApp ad SDK: no ad is ever shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    /**
     * Does nothing in this stub; StartApp's showAd displays an ad.
     */
    public static void showAd(Context context) {
    }
}
