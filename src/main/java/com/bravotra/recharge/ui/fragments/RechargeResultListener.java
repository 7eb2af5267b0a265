/*
 * Updates a RechargeResponseFragment's result screen from a payment response. onResponse casts the
 * delivered object, and handleResponse first branches on the top-level result code, then on the
 * status inside its data. Each branch that handles a response shows or hides the fragment's views,
 * sends one analytics screen view, and records contactReason and sometimes pendingFlag on the
 * fragment for later use. The pending and processing branches start the fragment's countdown, and
 * the failure branch cancels it in a finally block.
 */
package com.bravotra.recharge.ui.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.bravotra.recharge.R;
import com.bravotra.recharge.analytics.AnalyticsScreen;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.model.PaymentResponse;
import com.bravotra.recharge.ui.base.BaseActionBarActivity;
import com.bravotra.recharge.utils.PayUHelper;

final class RechargeResultListener implements Response.Listener {
    /**
     * The listener writes the fragment's package-visible views and fields directly, so each of
     * them must already be set when a response arrives, and renaming or hiding any of them in
     * RechargeResponseFragment breaks this class.
     */
    final RechargeResponseFragment fragment;

    RechargeResultListener(RechargeResponseFragment fragment) {
        this.fragment = fragment;
    }

    private void handleResponse(PaymentResponse paymentresponse) {
        // Only the pending (2) and processing (3) branches show the progress bar
        // again.
        fragment.progressBar.setVisibility(View.GONE);
        // Result 0 is treated as pending at the top level. The message comes from the response
        // itself and getData is never read, so data may be null here. A null response, result 1
        // with null data, or any result other than 0 or 1 changes nothing except hiding the
        // progress bar.
        if (paymentresponse != null && paymentresponse.getResult() == 0) {
            fragment.emptyViewBottom.setVisibility(View.VISIBLE);
            fragment.emptyViewTop.setVisibility(View.VISIBLE);
            GaTracker.getInstance().sendScreenView(fragment.getActivity(), AnalyticsScreen.ProcessingPage.screenName);
            fragment.pendingFlag = true;
            fragment.showMessageDialog(paymentresponse.getMessage());
            fragment.contactReason = 0;
        } else
        if (paymentresponse != null && paymentresponse.getResult() == 1 && paymentresponse.getData() != null) {
            // Reached only for result 1 with non-null data. Spacers are shown and stored cards are
            // refetched before the status is checked, so a status outside 0 to 3 stops after these
            // three steps.
            fragment.emptyViewBottom.setVisibility(View.VISIBLE);
            fragment.emptyViewTop.setVisibility(View.VISIBLE);
            PayUHelper.fetchUserCards(fragment.getActivity());
            
            // Status 1 is success. It shows the recharge-another button and hides contact us, so
            // the two buttons never show together here.
            if (paymentresponse.getData().getStatus() == 1) {
                    fragment.emptyViewBottom.setVisibility(View.VISIBLE);
                    fragment.emptyViewTop.setVisibility(View.VISIBLE);
                    GaTracker.getInstance().sendScreenView(fragment.getActivity(), AnalyticsScreen.SuccessPage.screenName);
                    fragment.rechargeAnotherButton.setVisibility(View.VISIBLE);
                    fragment.contactUsButton.setVisibility(View.GONE);
                    // If showTransactionSuccess throws, the trace is printed and contactReason is
                    // still set to 1, because that assignment follows the try and not inside it.
                    try {
                        fragment.showTransactionSuccess();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }   fragment.contactReason = 1;
            } else
            if (paymentresponse.getData().getStatus() == 0) {
                // All failure steps share one try, so any exception skips the remaining ones;
                // cancelCountDown still runs in the finally block.
                try {
                    fragment.emptyViewBottom.setVisibility(View.VISIBLE);
                    fragment.emptyViewTop.setVisibility(View.VISIBLE);
                    GaTracker.getInstance().sendScreenView(fragment.getActivity(), AnalyticsScreen.FailurePage.screenName);
                    ((LinearLayout) fragment.statusText.getParent()).setBackgroundColor(Color.RED);
                    fragment.contactUsButton.setVisibility(View.GONE);
                    // statusText's parent is cast to LinearLayout before this line and again
                    // below, so a different parent type throws ClassCastException, and the catch
                    // then skips every later failure step.
                    fragment.statusText.setText(paymentresponse.getData().getErrorMessage());
                    if (fragment.statusText != null && (LinearLayout) fragment.statusText.getParent() != null) {
                        ((LinearLayout) fragment.statusText.getParent()).setBackgroundColor(fragment.getResources().getColor(R.color.failure_color));
                    }
                    fragment.rechargeAnotherButton.setText(fragment.getString(R.string.try_again));
                    fragment.rechargeAnotherButton.setVisibility(View.VISIBLE);
                    fragment.rechargeAmountText.setTextColor(fragment.getResources().getColor(R.color.failure_color));
                    ((BaseActionBarActivity) fragment.getActivity()).getActionBarHelper().update();
                    ColorDrawable colordrawable = new ColorDrawable(fragment.getResources().getColor(R.color.failure_color));
                    ((BaseActionBarActivity) fragment.getActivity()).setActionBarBackground(colordrawable);
                    fragment.showActionBarMessage(fragment.getString(R.string.failure));
                    // flag is true only for a non-null status that differs from E000 ignoring
                    // case. For example, "E123" gives true and the wallet note stays hidden, while
                    // null or "e000" gives false and the note is shown.
                    boolean flag = paymentresponse.getData().getPayUStatus() != null && !paymentresponse.getData().getPayUStatus().equalsIgnoreCase("E000");
                    // No error code, or "E000": the amount is refunded
                    if (!flag) {
                        fragment.referralSentText.setVisibility(View.VISIBLE);
                        fragment.referralSentText.setText("Amount will be credited back to your Paxelo Wallet");
                        fragment.referralSentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    // contactReason 0 matches the top-level result-0 case. Success uses 1, and
                    // pending and processing use 3.
                    fragment.contactReason = 0;
                } catch (Exception exception1) {
                    exception1.printStackTrace();
                } finally {
                    fragment.cancelCountDown();
                }
            } else
            if (paymentresponse.getData().getStatus() == 2) {
                // Status 2 is pending. Unlike processing, it shows the spacers, hides the static
                // favouriteText, and puts the pending string in the action bar.
                try {
                    fragment.emptyViewBottom.setVisibility(View.VISIBLE);
                    fragment.emptyViewTop.setVisibility(View.VISIBLE);
                    GaTracker.getInstance().sendScreenView(fragment.getActivity(), AnalyticsScreen.ProcessingPage.screenName);
                    fragment.showMessageDialog(paymentresponse.getData().getErrorMessage());
                    // favouriteText is a static field of RechargeResponseFragment, so it is
                    // reached through the class and not through this fragment instance.
                    RechargeResponseFragment.favouriteText.setVisibility(View.GONE);
                    ((BaseActionBarActivity) fragment.getActivity()).getActionBarHelper().update();
                    fragment.showActionBarMessage(fragment.getString(R.string.pending));
                    // The countdown starts before the progress bar is shown again. Of the four
                    // branches, only status 0 calls cancelCountDown.
                    fragment.startCountDown();
                    fragment.progressBar.setVisibility(View.VISIBLE);
                    fragment.rechargeAnotherButton.setText(R.string.response_recharge_another);
                    fragment.rechargeAnotherButton.setVisibility(View.VISIBLE);
                    fragment.contactReason = 3;
                    // Pending and processing both end with contactReason 3 and pendingFlag true,
                    // so later code cannot tell them apart through these two fields.
                    fragment.pendingFlag = true;
                } catch (Exception exception2) {
                    exception2.printStackTrace();
                }
            } else
            if (paymentresponse.getData().getStatus() == 3) {
                // Status 3 is processing. It sends the same analytics screen as pending, puts the
                // processing string in the action bar and leaves favouriteText untouched.
                try {
                    GaTracker.getInstance().sendScreenView(fragment.getActivity(), AnalyticsScreen.ProcessingPage.screenName);
                    fragment.showMessageDialog(paymentresponse.getData().getErrorMessage());
                    ((BaseActionBarActivity) fragment.getActivity()).getActionBarHelper().update();
                    fragment.showActionBarMessage(fragment.getString(R.string.processing));
                    fragment.startCountDown();
                    fragment.rechargeAnotherButton.setText(R.string.response_recharge_another);
                    fragment.rechargeAnotherButton.setVisibility(View.VISIBLE);
                    fragment.progressBar.setVisibility(View.VISIBLE);
                    // Unlike the other branches, processing hides the spacer views instead of
                    // showing them.
                    fragment.emptyViewBottom.setVisibility(View.GONE);
                    fragment.emptyViewTop.setVisibility(View.GONE);
                    fragment.contactReason = 3;
                    fragment.pendingFlag = true;
                } catch (Exception exception3) {
                    exception3.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onResponse(Object obj) {
        // The cast needs a PaymentResponse or null; any other object throws ClassCastException
        // before handleResponse runs.
        handleResponse((PaymentResponse) obj);
    }
}
