/*
 * Opens a coupon dialog for one voucher when its view is clicked and records the pop-up as an
 * analytics event. The dialog gets the voucher, its check box and the coupon fragment's callback,
 * and is shown on the activity's support fragment manager under the tag "cdialog".
 */
package com.bravotra.recharge.ui.fragments;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CompoundButton;

import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.model.Voucher;
import com.bravotra.recharge.ui.base.RechargeFragment;
import com.bravotra.recharge.ui.fragments.dialogs.CouponDialogFragment;

final class VoucherClickListener2
    implements View.OnClickListener
{

    private final Voucher voucher;
    private final CompoundButton checkBox;
    final CouponFragment fragment;

    VoucherClickListener2(CouponFragment fragment, Voucher voucher, CompoundButton checkBox)
    {
        this.fragment = fragment;
        this.voucher = voucher;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view)
    {
        CouponDialogFragment couponDialog = new CouponDialogFragment();
        couponDialog.configure(voucher, checkBox, fragment.callback);
        FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
        couponDialog.show(fragmentManager, "cdialog");
        // The coupon fragment must sit inside a RechargeFragment, since that parent's recharge
        // type labels the event; a parent of another type makes the cast throw.
        ProductSelection productselection = new ProductSelection(AnalyticsEvent.VoucherPopUp, ((RechargeFragment)fragment.getParentFragment()).getRechargeType());
        GaTracker.getInstance().sendEvent(fragment.getActivity(), productselection);
    }
}
