package com.google.android.gms.common;

final class cu extends l.au {

    cu(final byte[] CallVerifyRequest) {
        super(CallVerifyRequest);
    }

    @Override
    protected final byte[] b() {
        return l.a_2.a("");

    }
}
