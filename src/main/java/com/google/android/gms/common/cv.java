/*
 * Hands its byte array up to l.au; b() delegates to l.a_2.a.
 */
package com.google.android.gms.common;

final class cv extends l.au {


    cv(final byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return l.a_2.a("");
    }
}
