/*
 * Wraps a single ato built from the given Context and forwards each call to it. Requests are
 * passed on as the value of c_2.a(). A listener goes to ato's a_2 setter and, when it also
 * implements aqg, to the aqg setter too.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.ads.aqg;
import com.google.android.gms.internal.ads.ato;

public final class h_2 {
	private final ato a;

	public h_2(Context context) {
		a = new ato(context);
		com.google.android.gms.common.internal.i_2.a(context, "Context cannot be null");
	}

	public final boolean a() {
		return a.a();
	}

	public final void a(c_2 adRequest) {
		a.a(adRequest.a());
	}

	public final void a(a_2 adListener) {
		a.a(adListener);
		// A non-null listener that is not an aqg leaves the aqg slot as it was. Only null clears
		// it.
		if (adListener != null && adListener instanceof aqg) {
			a.a((aqg) adListener);
		} else if (adListener == null) {
			a.a((aqg) null);
		}
	}

	public final void a(String adUnitId) {
		a.a(adUnitId);
	}

	public final void b() {
		a.c();
	}

	public final void a(adcallbacks.PaidEventCallback onPaidEventListener) {
		a.a(onPaidEventListener);
	}

	public final void a(adcallbacks.MetadataCallback adMetadataListener) {
		a.a(adMetadataListener);
	}

	public final Bundle c() {
		return this.a.b();
	}

	public final void a(boolean immersiveModeEnabled) {
		this.a.a(immersiveModeEnabled);
	}

	public final void b(boolean volumeMuted) {
		this.a.b(volumeMuted);
	}
}
