package com.bravotra.recharge.ui.fragments;

import android.view.View;
import android.widget.CompoundButton;

import com.bravotra.recharge.ui.fragments.payment.StoredCardFragment;
import com.payu.sdk.PayU;

/**
 * Toggles between the full option list and the card area. The two ints are passed unchanged to
 * manageCardsAnimation.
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

    /**
     * Selection is cleared, the animation run and totals refreshed in both directions, before any
     * layout change.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        paymentFragment.clearSelection();
        paymentFragment.manageCardsAnimation(isChecked, toggleStart, toggleEnd);
        paymentFragment.refreshTotals();

        // Unchecking restores every option group, hides the new-card form and deselects card, net
        // banking and wallet.
        if (!isChecked) {
            paymentFragment.cardsLayout.setVisibility(View.VISIBLE);
            paymentFragment.netBankingLayout.setVisibility(View.VISIBLE);
            paymentFragment.otherOptionsLayout.setVisibility(View.VISIBLE);
            paymentFragment.cardFormLayout.setVisibility(View.GONE);

            paymentFragment.cardNumberLayout.setVisibility(View.GONE);
            paymentFragment.saveCardLayout.setVisibility(View.GONE);
            paymentFragment.emiLayout.setVisibility(View.GONE);
            paymentFragment.storedCardsLayout.setVisibility(View.VISIBLE);

            paymentFragment.cardOption.setSelected(false);
            paymentFragment.netBankingOption.setSelected(false);
            paymentFragment.walletOption.setSelected(false);
            // Stored cards are shown, preselected as paymentType 2 and loaded only when PayU holds
            // at least one. Otherwise no option is selected after this.
            if (PayU.storedCards != null
                    && PayU.storedCards.length() > 0) {
                paymentFragment.paymentType = 2;
                paymentFragment.storedCardsOption.setVisibility(View.VISIBLE);
                paymentFragment.storedCardsOption.setSelected(true);

                paymentFragment.storedCardsContainer
                        .setVisibility(View.VISIBLE);

                // The stored card fragment reports both the payment choice and its callbacks back
                // to the payment fragment.
                StoredCardFragment cards = StoredCardFragment
                        .newInstance();
                cards.setPaymentListener(paymentFragment);
                cards.setCallback(paymentFragment);
                paymentFragment.ensureCards(cards,
                        paymentFragment.getActivity());
            }
        }
    }
}
