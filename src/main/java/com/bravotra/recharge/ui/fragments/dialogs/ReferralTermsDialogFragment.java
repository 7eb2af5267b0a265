/*
 * Referral-terms dialog built as an AlertDialog from the dialog_referral layout. Its body is HTML
 * read from the "CONTENT" entry of the USER_INFO shared preferences and formatted with the user's
 * name. The terms text carries a LinkSpan to the server's "refertnc" page, and the "got it" view
 * closes the dialog. onStart sizes the window to part of the screen.
 */
package com.bravotra.recharge.ui.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.utils.LinkSpan;
import com.bravotra.recharge.utils.UserPrefs;

public final class ReferralTermsDialogFragment extends DialogFragment {

    public static ReferralTermsDialogFragment newInstance() {
        return new ReferralTermsDialogFragment();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_referral, null);
        TextView content = (TextView) view.findViewById(R.id.txt_content);
        TextView txt_terms_and_conditions = (TextView) view
                .findViewById(R.id.txt_terms_and_conditions);
        TextView txtGotIt = (TextView) view.findViewById(R.id.txtGotIt);
        // The stored string is used as a format pattern with the user's name as its only argument,
        // and the result is parsed as HTML; a missing key formats an empty string.
        content.setText(Html
                .fromHtml(String.format(
                        getActivity()
                                .getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE)
                                .getString("CONTENT", ""), UserPrefs
                                .getName(getActivity()))));
        SpannableString spanString = new SpannableString(
                getString(R.string.referral_term_conditions));
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        txt_terms_and_conditions.setText(spanString);
        txt_terms_and_conditions.setOnClickListener(new TermsClickListener(
                this));
        txtGotIt.setOnClickListener(new ReferralGotItClickListener(this));
        String link = getString(R.string.referral_term_conditions);
        Spannable sp = new SpannableString(link);
        // Linkify adds spans only where the text contains web addresses; the LinkSpan below then
        // covers the whole text either way.
        Linkify.addLinks(sp, Linkify.WEB_URLS);
        int len = link.length();
        sp.setSpan(
                new LinkSpan(getString(R.string.referral_term_conditions_title),
                        AppController.baseUrl + "refertnc", getActivity()), 0,
                len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_terms_and_conditions.setText(sp);
        // LinkMovementMethod is what lets taps on the spans reach their click handling.
        txt_terms_and_conditions.setMovementMethod(LinkMovementMethod
                .getInstance());
        builder.setView(view);
        return builder.create();
    }

    public final void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, and then no size is set.
        if (getDialog() != null) {
            Display display = getActivity().getWindowManager()
                    .getDefaultDisplay();
            // Multiplying before dividing keeps integer precision: a 1080x1920 display gives a
            // 972x1440 window.
            int width = (display.getWidth() * 90) / 100;
            int height = (display.getHeight() * 75) / 100;
            getDialog().getWindow().setLayout(width, height);
        }
    }
}
