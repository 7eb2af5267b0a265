/*
 * Opens the record behind a tapped order row. In contact mode it opens the contact-us screen for
 * that record. Otherwise it opens the RechargeSummary activity showing that record.
 */
package com.bravotra.recharge.ui.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.model.RechargeRecord;
import com.bravotra.recharge.ui.activity.RechargeSummary;
import com.bravotra.recharge.ui.fragments.contactus.ContactUsFragment;

final class OrderItemClickListener implements AdapterView.OnItemClickListener {

    private final OrderSummaryFragment fragment;

    OrderItemClickListener(OrderSummaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long rowId) {
        RechargeRecord data = (RechargeRecord) fragment.orderListView
                .getItemAtPosition(position);

        // Contact mode keeps the user in HomeActivity: ContactUsFragment goes onto the home
        // container's back stack, titled with the contactus string.
        if (fragment.contactMode) {
            fragment.addToHomeContainer(
                    ContactUsFragment.newInstanceFromHome(data),
                    fragment.getActivity(),
                    fragment.getString(R.string.contactus));
        } else {
            Intent backtravel = new Intent(fragment.getActivity(),
                    RechargeSummary.class);
            // SUMMARY is false and the tapped record travels as the DATAS extra, for the activity
            // to read.
            backtravel.putExtra("com.bravotra.recharge.SUMMARY", false);
            backtravel.putExtra("com.bravotra.recharge.DATAS", data);
            fragment.startActivity(backtravel);
            // Called right after startActivity so that the slide animations apply to this
            // transition.
            fragment.getActivity().overridePendingTransition(
                    R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
}
