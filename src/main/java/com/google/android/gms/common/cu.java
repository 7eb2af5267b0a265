/*
 * Passes constructor bytes to l.au; b() returns whatever l.a_2.a yields.
 */
package com.google.android.gms.common;

final class cu extends l.au {

    cu(final byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] b() {
        return l.a_2.a("");

    }
}
