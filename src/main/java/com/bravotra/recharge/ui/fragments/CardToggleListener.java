/*
 * Reacts to the wallet-cash checkbox by recomputing the payment amounts. When the box is cleared,
 * it also reopens the choice of other payment methods. If PayU holds stored cards, saved cards
 * become the selected method and their list is loaded into the fragment.
 */
package com.bravotra.recharge.ui.fragments;

import android.view.View;
import android.widget.CompoundButton;

import com.bravotra.recharge.R;
import com.bravotra.recharge.ui.fragments.payment.StoredCardFragment;
import com.payu.sdk.PayU;

/**
 * Wallet-cash checkbox: recomputes the amounts. updateAmounts gets the payable that
 * updateAmountPayable works out now, with any promo discount, and the wallet share of the opening.
 */
final class CardToggleListener implements CompoundButton.OnCheckedChangeListener {
    private final int toggleStart;
    private final int toggleEnd;
    private final PaymentSummaryFragment paymentFragment;

    CardToggleListener(PaymentSummaryFragment paymentFragment,
            int toggleContainer, int transToggleContainer) {
        this.paymentFragment = paymentFragment;
        this.toggleStart = toggleContainer;
        this.toggleEnd = transToggleContainer;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // First reports no payment mode (null mode and null params), then passes the amount
        // computed at this moment into updateAmounts, together with the second container id given
        // at construction.
        paymentFragment.onPaymentModeSelected(null, null);
        paymentFragment.updateAmounts(isChecked, paymentFragment.updateAmountPayable(), toggleEnd);
        paymentFragment.updateAmountPayable();

        // Checking the box changes only the amounts. Clearing it shows every method label
        // unselected, collapses the card, net-banking, ATM and saved-card containers, and shows
        // the divider.
        if (!isChecked) {
            paymentFragment.debitCardsLabel.setVisibility(View.VISIBLE);
            paymentFragment.netBankingLabel.setVisibility(View.VISIBLE);
            paymentFragment.atmLabel.setVisibility(View.VISIBLE);
            paymentFragment.creditCardContainer.setVisibility(View.GONE);

            paymentFragment.netBankingContainer.setVisibility(View.GONE);
            paymentFragment.atmContainer.setVisibility(View.GONE);
            paymentFragment.savedCardsContainer.setVisibility(View.GONE);
            paymentFragment.payDivider.setVisibility(View.VISIBLE);

            paymentFragment.debitCardsLabel.setSelected(false);
            paymentFragment.netBankingLabel.setSelected(false);
            paymentFragment.atmLabel.setSelected(false);
            // Stored cards take priority. paymentModeType becomes 2, and the saved-cards label and
            // container open selected. A fresh StoredCardFragment, with this fragment as both
            // payment listener and callback, is placed into container_saved_cards. With no stored
            // cards, no mode is preselected.
            if (PayU.storedCards != null
                    && PayU.storedCards.length() > 0) {
                paymentFragment.paymentModeType = 2;
                paymentFragment.savedCardsLabel.setVisibility(View.VISIBLE);
                paymentFragment.savedCardsLabel.setSelected(true);

                paymentFragment.savedCardsContainer
                        .setVisibility(View.VISIBLE);

                StoredCardFragment cards = StoredCardFragment
                        .newInstance();
                cards.setPaymentListener(paymentFragment);
                cards.setCallback(paymentFragment);
                PaymentSummaryFragment.replaceFragment(cards,
                        paymentFragment.getActivity(), R.id.container_saved_cards);
            }
        }
    }
}
