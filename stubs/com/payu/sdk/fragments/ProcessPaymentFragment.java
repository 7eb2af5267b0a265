// Stand-in for the PayU payment-gateway SDK: base class of the app's payment-option fragments
// (StoredCardFragment). A plain support Fragment; does nothing of its own.
package com.payu.sdk.fragments;

import android.support.v4.app.Fragment;

public class ProcessPaymentFragment extends Fragment {
}
