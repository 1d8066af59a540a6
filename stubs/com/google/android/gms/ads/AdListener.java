// Plain stand-in for the ad SDK's AdListener: its callbacks come from a_2. No ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener extends a_2 {
}
