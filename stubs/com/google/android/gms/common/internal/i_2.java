// Plain stand-in for the SDK's precondition helper (shrunk name i_2), used by h_2.
package com.google.android.gms.common.internal;

public final class i_2 {

    private i_2() {
    }

    /** Returns reference, or throws NullPointerException with the message when it is null. */
    public static <T> T a(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
