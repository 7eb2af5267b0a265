/*
 * Rating prompt whose title, content, button labels and optional star count come from a Bundle
 * passed to newInstance. Both buttons dismiss the dialog and forward the click to the caller's
 * listener, which tells them apart by view id. The back key is routed through RateUsKeyListener,
 * set in onResume, as a click on the negative button. A re-created instance, which has no
 * listener, closes itself in onCreate.
 */
package com.bravotra.recharge.ui.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotra.recharge.R;

public final class RateUsDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String EXTRA_TITLE = "com.bravotra.recharge.TITLE";
	public static final String EXTRA_CONTENT = "com.bravotra.recharge.CONTENT";
	public static final String EXTRA_POSITIVE = "com.bravotra.recharge.POSITIVE";
	public static final String EXTRA_NEGATIVE = "com.bravotra.recharge.NEGATIVE";
    /**
     * Read with getFloat and truncated to a whole number of stars.
     */
    public static final String EXTRA_RATING = "com.bravotra.recharge.RATING";
    private android.view.View.OnClickListener clickListener;
    private Bundle args;
     /**
      * Star views in order; star i is at index i - 1.
      */
     int[] ratingViewIds = {R.id.rating1, R.id.rating2, R.id.rating3, R.id.rating4, R.id.rating5};
     /**
      * Set in onViewCreated; setRatingStars and RateUsKeyListener need it.
      */
     View rootView;

    /**
     * The bundle and listener are kept in fields, not set as arguments, so a fragment re-created
     * by the system has neither and closes itself in onCreate.
     */
    public static RateUsDialogFragment newInstance(Bundle bundle, android.view.View.OnClickListener listener) {
        RateUsDialogFragment instance = new RateUsDialogFragment();
        instance.clickListener = listener;
        instance.args = bundle;
        return instance;
    }

    /**
     * Stars 1 to rating turn green and the rest grey: rating 3 gives three green and two grey,
     * rating 0 or below gives all grey, and 5 or more gives all green.
     */
    private void setRatingStars(int rating) {
        for (int i = 1; i <= 5; i++) {
            ((ImageView) rootView.findViewById(ratingViewIds[i - 1])).setImageResource(i <= rating ? R.drawable.star_greeen : R.drawable.star_grey);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Buttons without the listener would do nothing, so a re-created dialog closes.
        if (clickListener == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        // Requested before content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Touches outside do not close the dialog, so the choice must go through a button or the
        // back key.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public final void onClick(View v) {
        // The dialog closes before the caller sees the click, and the clicked button is passed on
        // so its id identifies the choice.
        dismiss();
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.rate_us_popup, container, false);
    }

    public final void onResume() {
        super.onResume();
        getDialog().setOnKeyListener(new RateUsKeyListener(this));
    }

    public final void onViewCreated(View root, Bundle bundle) {
        super.onViewCreated(root, bundle);
        TextView title = (TextView) root.findViewById(R.id.dialog_title);
        TextView content = (TextView) root.findViewById(R.id.dialog_content);
        Button positiveBtn = (Button) root.findViewById(R.id.dialog_positive_btn);
        Button negativeBtn = (Button) root.findViewById(R.id.dialog_negative_btn);
        rootView = root;
        LinearLayout ratingBar = (LinearLayout) root.findViewById(R.id.rating_bar_dialog);
        // With no bundle the layout's own texts stay, but the buttons still get their listeners.
        if (args != null) {
            title.setText(TextUtils.isEmpty(args.getString(EXTRA_TITLE)) ? "" : args.getString(EXTRA_TITLE));
            content.setText(TextUtils.isEmpty(args.getString(EXTRA_CONTENT)) ? "" : args.getString(EXTRA_CONTENT));
            // A missing or empty label falls back to "Yes" or "No"; a missing title or content
            // becomes "".
            positiveBtn.setText(TextUtils.isEmpty(args.getString(EXTRA_POSITIVE)) ? "Yes" : args.getString(EXTRA_POSITIVE));
            negativeBtn.setText(TextUtils.isEmpty(args.getString(EXTRA_NEGATIVE)) ? "No" : args.getString(EXTRA_NEGATIVE));
            // The bar is made visible only when a rating is supplied; otherwise it keeps the
            // layout's visibility.
            if (args.containsKey(EXTRA_RATING)) {
                ratingBar.setVisibility(View.VISIBLE);
                // Example: 3.7f becomes 3 green stars.
                int ratedStars = (int) args.getFloat(EXTRA_RATING);
                for (int i = 1; i <= 5; i++) {
                    ((ImageView) rootView.findViewById(ratingViewIds[i - 1])).setImageResource(i <= ratedStars ? R.drawable.star_greeen : R.drawable.star_grey);
                }
                // The bar only displays the rating.
                ratingBar.setEnabled(false);
            }
        }
        positiveBtn.setOnClickListener(this);
        negativeBtn.setOnClickListener(this);
    }
}
