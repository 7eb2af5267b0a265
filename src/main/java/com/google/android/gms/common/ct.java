/*
 * Forwards its byte array to l.au and overrides b() with l.a_2.a's result.
 */
package com.google.android.gms.common;

final class ct extends l.au {



    ct(final byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return l.a_2.a("");
    }
}
