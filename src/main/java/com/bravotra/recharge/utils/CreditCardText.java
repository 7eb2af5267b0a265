/*
 * Card-number entry field that re-checks the text after every edit. Once at least four characters
 * are present, it detects the card type with CardUtils, rewrites the text into the formatted form
 * for that type, and decides validity. It reports each outcome through cardEventTracker and
 * setValid. Maestro and SBI Maestro numbers are judged from 14 formatted characters up, and
 * numbers with certain prefixes must reach 19. Every other type is judged only at its full card
 * length. Falling below four characters forgets the detected type.
 */
package com.bravotra.recharge.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;

public class CreditCardText extends CreditEntryFieldBase {


    /**
     * Runs the base setup first, then aligns text to the left edge whatever the layout direction;
     * each constructor calls this after its super call.
     */
    @Override
    @SuppressLint("RtlHardcoded")
    final void init() {
        super.init();
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }


    public CreditCardText(Context context) {
        super(context);
        init();
    }

    public CreditCardText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CreditCardText(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Last accepted card type. It is null until four or more characters give a valid type, and it
     * is set back to null when the text drops below four characters.
     */
    private CardType cardType;

    private CardType getCardType() {
        return cardType;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {

        String text = editable.toString();
        if (text.length() >= 4) {
            // This local shadows the field, so the comparison below checks the new type against
            // the previous one.
            CardType cardType = CardUtils.detectCardType(text);
            if (cardType.equals(CardType.INVALID)) {
                cardEventTracker.onBadInput(this);
                cardEventTracker.onCardNumberChanged(text, cardType, false);
                setValid(false);
            } else {
                // onCardTypeChanged fires only when the type differs from the last accepted one,
                // not on every keystroke.
                if (this.cardType != cardType) {
                    cardEventTracker.onCardTypeChanged(cardType);
                }

                this.cardType = cardType;
                // To format card number
                String cardNo = CardUtils.formatCardNumber(text, cardType);
                if (!text.equalsIgnoreCase(cardNo)) {
                    // The listener is detached while the formatted text is written back, so this
                    // setText does not re-enter afterTextChanged; the cursor is then put at the
                    // end.
                    removeTextChangedListener(this);
                    setText(cardNo);
                    setSelection(cardNo.length());
                    addTextChangedListener(this);
                }

                if (cardType == CardType.MAESTROCARD || cardType == CardType.SBIMAESTROCARD) {
                    if (cardNo.length() >= 14) {
                        if (CardUtils.isValidCardNumber(cardNo)) {
                            // For these prefixes a passing number counts as valid only at 19 or
                            // more formatted characters; any other Maestro number is valid from 14
                            // once the check passes.
                            if (text.startsWith("622") || text.startsWith("624") || text.startsWith("625") || text.startsWith("626") || text.startsWith("628")) {
                                if (cardNo.length() >= 19) {
                                    cardEventTracker.onCardNumberValid();
                                    setValid(true);
                                    cardEventTracker.onCardNumberChanged(text, cardType, true);
                                } else {
                                    cardEventTracker.onCardNumberChanged(text, cardType, false);
                                }
                            } else {
                                cardEventTracker.onCardNumberValid();
                                setValid(true);
                                cardEventTracker.onCardNumberChanged(text, cardType, true);
                            }

                        } else {
                            // A failing number is reported as bad input only once it reaches the
                            // type's card length; a shorter one is just reported as not yet valid.
                            if (cardNo.length() >= CardUtils.getCardLength(cardType)) {
                                cardEventTracker.onBadInput(this);
                                setValid(false);
                                cardEventTracker.onCardNumberChanged(text, cardType, false);
                            } else {
                                cardEventTracker.onCardNumberChanged(text, cardType, false);
                            }

                        }
                    } else {
                        cardEventTracker.onCardNumberChanged(text, cardType, false);
                    }

                } else {
                    // Other types are checked only at full length. Shorter input sends an event
                    // only when it cuts a number that was valid.
                    if (cardNo.length() >= CardUtils.getCardLength(cardType)) {
                        if (CardUtils.isValidCardNumber(cardNo)) {
                            cardEventTracker.onCardNumberValid();
                            setValid(true);
                        } else {
                            cardEventTracker.onBadInput(this);
                            setValid(false);
                        }
                    } else {
                        if (valid)
                            cardEventTracker.onBadInput(this);
                        setValid(false);
                    }

                }

            }
        } else {
            // This runs only once after the text becomes shorter than four characters, because the
            // field is cleared here and the guard then fails.
            if (cardType != null) {
                cardType = null;
                cardEventTracker.onCardTypeChanged(CardType.INVALID);
                // The field was just cleared, so this call passes null as the type.
                cardEventTracker.onCardNumberChanged(text, cardType, false);

            }

        }

    }


    @Override
    public final String getFieldName() {
        return "CARD NUMBER";
    }
}
