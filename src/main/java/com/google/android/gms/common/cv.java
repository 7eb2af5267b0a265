package com.google.android.gms.common;

final class cv extends l.au {


    cv(final byte[] CallVerifyRequest) {
        super(CallVerifyRequest);
    }

    @Override
    protected final byte[] b() {
        return l.a_2.a("");
    }
}
