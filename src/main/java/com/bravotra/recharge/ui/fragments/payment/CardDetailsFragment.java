/*
 * Shows a saved card's number, grouped for reading, and passes every edit of its CVV field to
 * cardDataListener through CvvInputWatcher, together with the card's JSON. onViewCreated reads
 * card_no from cardData, so cardData must be set before the view is created. CVV edits reach the
 * listener only once cardDataListener is non-null.
 */
package com.bravotra.recharge.ui.fragments.payment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.devspark.robototextview.widget.RobotoTextView;
import com.bravotra.recharge.R;
import com.bravotra.recharge.ui.base.BaseFragment;

import org.json.JSONObject;

public final class CardDetailsFragment extends Fragment {
    private RobotoTextView cardNumberView;
    private EditText cvvEdit;
    BaseFragment.JsonResponseListener cardDataListener;
    /**
     * The JSON for the shown card, passed back unchanged with each CVV edit.
     */
    JSONObject cardData;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        try {
            TextView textView = (TextView) view.findViewById(R.id.cardNumberTextView);
            // A null cardData or a missing card_no throws here, and the catch leaves the number
            // text as laid out and the CVV watcher unattached.
            textView.setText(formatCardNumber(this.cardData.getString("card_no")));
            ((EditText) view.findViewById(R.id.cardNumberCVV)).addTextChangedListener(new CvvInputWatcher(this));
        } catch (Exception e) {
        }
    }

    private void setCardData(JSONObject jSONObject) {
        this.cardData = jSONObject;
    }

    private void setListener(BaseFragment.JsonResponseListener jsonResponseListener) {
        this.cardDataListener = jsonResponseListener;
    }

    // Groups the digits in fours, with a wider gap after the first twelve
    private static String formatCardNumber(String cardNumber) {
        if (TextUtils.isEmpty(cardNumber)) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // A number of four characters or fewer comes back as given, without spacing.
        if (cardNumber.length() > 4) {
            int length = cardNumber.length();
            int i = 0;
            while (i < length) {
                // Example: sixteen digits give "1234 ", "5678 ", "9012 ", then "3456" plus eight
                // spaces, since i is 12 on the last chunk. A shorter last chunk, such as the "789"
                // of nineteen digits, is kept whole through Math.min.
                stringBuilder.append(cardNumber.substring(i, Math.min(length, i + 4)) + (i >= 12 ? "        " : " "));
                i += 4;
            }
            cardNumber = stringBuilder.toString();
        }
        return cardNumber;
    }
}
