// Plain stand-in for the ad SDK's internal click-listener type (shrunk name aqg), named by h_2.
// No ad is ever shown, so nothing is ever clicked.
package com.google.android.gms.internal.ads;

public interface aqg {
}
