package com.bravotra.recharge.utils;

import android.widget.EditText;

/**
 * Events of the card entry fields. The entry fields call the second set of names, which lead to
 * the first.
 */
public interface CardFieldListener {
    void onCardTypeChanged(CardType cardType);

    void onCardDetected(String cardNumber, CardType cardType, boolean complete);

    void onReady();

    void onExpiryChanged();

    void onFieldCleared(EditText field);

    void onCvvCleared();

    void onExpiryCleared();

    void onCardNumberCleared();

    void onNameCleared();

    default void onCardNumberChanged(String cardNumber, CardType cardType, boolean complete) {
        onCardDetected(cardNumber, cardType, complete);
    }

    default void onCardNumberValid() {
        onReady();
    }

    default void onExpiryValid() {
        onExpiryChanged();
    }

    default void onBadInput(EditText field) {
        onFieldCleared(field);
    }
}
