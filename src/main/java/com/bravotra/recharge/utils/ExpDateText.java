/*
 * Expiry-date field that compares each edit with the text saved just before it. When text grows,
 * it is rewritten by CardUtils.formatExpiry and becomes valid at exactly five characters. Any
 * shrink or an empty field is reported as bad input and marks the field invalid.
 */
package com.bravotra.recharge.utils;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

public class ExpDateText extends CreditEntryFieldBase {

    private String previousText;

    @Override
    final void init() {
        super.init();
        setHint("EXPIRY(MM/YY)");
    }

    public ExpDateText(Context context) {
        super(context);
        init();
    }

    public ExpDateText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpDateText(Context context, AttributeSet attrs,
                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Android calls this before afterTextChanged for the same edit, so previousText is always
        // set when the length comparison runs.
        previousText = s.toString();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        int length = editable.toString().length();
        if (length > previousText.length()) {
            removeTextChangedListener(this);
            String cardNo = CardUtils.formatExpiry(editable.toString());
            setText(cardNo);
            setSelection(cardNo.length());
            addTextChangedListener(this);
            // Five characters is a complete MM/YY value such as "12/25".
            if (cardNo.length() == 5) {
                cardEventTracker.onExpiryValid();
                setValid(true);
            } else {
                // Output shorter than what was typed means formatting dropped characters, so that
                // counts as bad input; a partial entry leaves validity unchanged.
                if(cardNo.length()<length){
                    cardEventTracker.onBadInput(this);
                    setValid(false);
                }
            }

        } else if (length == 0) {
            // An empty field is reported as bad input, then all compound drawables are cleared.
            cardEventTracker.onBadInput(this);
            setValid(false);
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (length < previousText.length()) {
            cardEventTracker.onBadInput(this);
            setValid(false);
        }
    }

    @Override
    public final String getFieldName() {
        return "EXPIRY(MM/YY)";
    }
}
