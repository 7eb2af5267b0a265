package com.bravotra.recharge.ui.view;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * SIM state per slot, read from TelephonyManager, for phones with one or two SIM slots.
 */
public final class SimStateHelper {
    private final TelephonyManager telephonyManager;

    private SimStateHelper(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    public static SimStateHelper from(Context context) {
        return new SimStateHelper((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
    }

    /** True when the phone has two SIM slots whose states can be read one by one (API 26+). */
    public boolean isDualSim() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && telephonyManager.getPhoneCount() > 1;
    }

    public boolean isSim1Ready() {
        return telephonyManager.getSimState(0) == TelephonyManager.SIM_STATE_READY;
    }

    public boolean isSim2Ready() {
        return telephonyManager.getSimState(1) == TelephonyManager.SIM_STATE_READY;
    }
}
