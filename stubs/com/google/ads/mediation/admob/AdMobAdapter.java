// Plain stand-in for the ad SDK's AdMob mediation adapter: only its class is used, as the key of
// a request's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
