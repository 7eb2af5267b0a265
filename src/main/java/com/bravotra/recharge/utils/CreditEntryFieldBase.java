/*
 * Abstract EditText that is its own TextWatcher, so subclasses receive beforeTextChanged and
 * afterTextChanged for every edit of their own text and keep a valid flag through setValid.
 */
package com.bravotra.recharge.utils;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Base of the card entry fields: watches its own text and reports to a CardFieldListener.
 * Subclasses call init() from each constructor.
 */
public abstract class CreditEntryFieldBase extends EditText implements TextWatcher {

    /**
     * Null until setCardFieldListener runs.
     */
    protected CardFieldListener cardEventTracker;
    boolean valid;

    public CreditEntryFieldBase(Context context) {
        super(context);
    }

    public CreditEntryFieldBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreditEntryFieldBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A subclass constructor that skips this call leaves the field with no text callbacks at all.
     */
    void init() {
        addTextChangedListener(this);
    }

    public void setCardFieldListener(CardFieldListener listener) {
        this.cardEventTracker = listener;
    }

    void setValid(boolean valid) {
        this.valid = valid;
    }

    public abstract String getFieldName();

    /**
     * Left empty so that subclasses need only supply the other two TextWatcher methods.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
