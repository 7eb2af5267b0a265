/*
 * Dialog that shows one voucher's details: brand image, heading, terms, redemption steps and,
 * depending on the campaign type, a cashback message with a per-event breakdown. The voucher, the
 * card's CompoundButton and the selection callback arrive through configure and are not saved in
 * arguments, so configure must run before the dialog is shown. onCreate closes a dialog that comes
 * back without a coupon. onViewCreated binds everything, and the select button checks the box,
 * notifies the callback and dismisses. onStart resizes the window to a share of the screen,
 * replacing the fixed size set in onCreateDialog.
 */
package com.bravotra.recharge.ui.fragments.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.devspark.robototextview.widget.RobotoTextView;
import com.bravotra.recharge.R;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.CashbackEvent;
import com.bravotra.recharge.model.Voucher;
import com.bravotra.recharge.ui.fragments.CouponFragment;
import com.bravotra.recharge.utils.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class CouponDialogFragment extends DialogFragment implements
        View.OnClickListener {

    /**
     * Cashback views are looked up in onViewCreated and used by bindDetails and showBreakups, so
     * neither of those may run before the view exists.
     */
    private View cashbackDescContainer;
    private RobotoTextView cashbackMsgText;
    private LinearLayout breakupContainer;
    private TextView expiryText;
    private TextView descriptionText;

    /**
     * Set only by configure, so it is null after system recreation, which onCreate treats as a
     * signal to close.
     */
    private Voucher coupon;

    /**
     * Notified only when the select button actually changes the box from unchecked to checked.
     */
    private CouponFragment.CouponCallback selectionListener;
    private CompoundButton couponCheckBox;
    private ImageLoader imageLoader;

    /**
     * Builds one breakdown row like those in showBreakups, but without divider handling; a type-1
     * event is hidden when the voucher's package is installed.
     */
    private View createBreakupView(CashbackEvent item) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.detail_breakup, null);
        TextView labelText = (TextView) view.findViewById(R.id.detail_breakup_label);
        labelText.setText(item.getName());
        TextView valueText = (TextView) view.findViewById(R.id.detail_breakup_value);
        valueText.setText("Rs." + item.getCashbackAmount());
        // hide if package is installed & is not applicable
        if (item.getType() == 1 && AppUtils.isPackageInstalled(getActivity(), coupon.getPackageName()))
            view.setVisibility(View.GONE);
        return view;
    }

    /**
     * Parses the server's yyyy-MM-dd HH:mm:ss text and reformats it in the default locale's date
     * style, without the time. On any exception the raw string is returned unchanged, so a
     * malformed date is still shown as received.
     */
    private static String formatDate(final String rawDateString) {
        final DateFormat dateInstance = DateFormat
                .getDateInstance();
        String formattedDateString = rawDateString;
        try {
            SimpleDateFormat dateformate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = dateformate.parse(rawDateString);
            formattedDateString = dateInstance.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDateString;
    }


    /**
     * Adds one row per event to breakupContainer and totals the amounts. A type-1 event whose
     * voucher package is installed is both left out of the total and hidden. With events of 20
     * (type 0) and 30 (type 1, installed), the total is 20 and only the first row shows. The last
     * row's divider is hidden even if that row itself is hidden, and the total message replaces
     * whatever the campaign switch set.
     */
    private void showBreakups(List<CashbackEvent> breakups) {
        int total = 0;
        for (int i = 0; i < breakups.size(); i++) {
            CashbackEvent item = breakups.get(i);
            // don't add if package is installed & is not applicable
            if (item.getType() == 1 && AppUtils.isPackageInstalled(getActivity(), coupon.getPackageName())) {
            } else {
                total = total + item.getCashbackAmount();
            }
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.detail_breakup, null);
            TextView labelText = (TextView) view.findViewById(R.id.detail_breakup_label);
            labelText.setText(item.getName());
            TextView valueText = (TextView) view.findViewById(R.id.detail_breakup_value);
            valueText.setText("Rs." + item.getCashbackAmount());
            // hide if package is installed & is not applicable
            if (item.getType() == 1 && AppUtils.isPackageInstalled(getActivity(), coupon.getPackageName()))
                view.setVisibility(View.GONE);
            // hide divider for the last element
            if (i == breakups.size() - 1) {
                View divider = view.findViewById(R.id.detail_breakup_divider);
                divider.setVisibility(View.GONE);
            }
            breakupContainer.addView(view);
        }
        cashbackMsgText.setText("ALSO GET EXTRA Rs." + total + " ONEPAY MONEY");
    }

    /**
     * Binds the cashback section the same way onViewCreated does; it needs coupon and the cashback
     * views to be set already.
     */
    private void bindDetails() {
        // setup coupon conveyed message
        switch (coupon.getCampaignType()) {
            case 0: {
                cashbackDescContainer.setVisibility(View.GONE);
            }
            break;
            case 1: {
                cashbackMsgText.setText(coupon.getCashbackInfo().getMessage());
            }
            break;
            case 2: {
                cashbackMsgText.setText(coupon.getCashbackInfo().getMessage());
            }
            break;
            case 3: {
                if (AppUtils.isPackageInstalled(getActivity(), coupon.getPackageName()))

                    cashbackMsgText.setText(coupon.getCashbackInfo().getMessageIfInstalled());
                else
                    cashbackMsgText.setText(coupon.getCashbackInfo().getMessage());
            }
            break;

            default:
                break;
        }
        descriptionText.setText(coupon.getCashbackText());
        expiryText.setText(expiryText.getText()
                + formatDate(coupon.getCashbackExpiryDate()));
        // show breakups if there
        if (coupon.getCampaignType() != 0
                && coupon.getCashbackInfo().getEvents() != null
                && coupon.getCashbackInfo().getEvents().size() > 0) {
            showBreakups(coupon.getCashbackInfo().getEvents());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // This is only a starting size; onStart replaces it with one based on the screen.
        dialog.getWindow().setLayout(600, 600);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.ScaleDialog_Default_Animation;
        return dialog;
    }

    public void configure(Voucher dialogCoupon,
                          CompoundButton compoundButton, CouponFragment.CouponCallback listener) {
        this.coupon = dialogCoupon;
        this.couponCheckBox = compoundButton;
        this.selectionListener = listener;
    }

    @Override
    public final void onClick(final View v) {

        // Opening the dialog from an already checked card leaves the selection untouched; the
        // button then only closes the dialog, and onViewCreated labels it OK.
        if (couponCheckBox != null && !couponCheckBox.isChecked()) {
            couponCheckBox.setChecked(true);
            if (selectionListener != null) {
                selectionListener.onChanged();
            }
        }

        dismiss();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // Shared Volley image loader used for the brand logo.
        imageLoader = AppController.getInstance().getImageLoader();
        // Recreated by the system, the dialog has no coupon, card box or listener (configure is
        // not called again): it closes rather than show a blank coupon whose button does nothing.
        if (coupon == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.coupon_dialog_fragment,
                container, false);
        return dialogView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog is null when the fragment is not shown as a dialog, as after onCreate turns
        // showsDialog off.
        if (getDialog() != null) {
            final Display display = getActivity().getWindowManager()
                    .getDefaultDisplay();

            // The window takes 90% of the width and 75% of the height, so a 1080x1920 display
            // gives a 972x1440 window.
            final int width = display.getWidth() * 90 / 100;
            final int height = display.getHeight() * 75 / 100;

            getDialog().getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onViewCreated(final View view,
                              final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btn_coupon_select).setOnClickListener(this);
        final NetworkImageView brandimg = (NetworkImageView) view.findViewById(R.id.brand_logo_cpn_dialog);
        final RobotoTextView offheadding = (RobotoTextView) view.findViewById(R.id.offer_heading_cpn_dialog);
        final RobotoTextView tandcmain = (RobotoTextView) view.findViewById(R.id.tc_content_cpn_dialog);
        final RobotoTextView strmain = (RobotoTextView) view.findViewById(R.id.str_content_cpn_dialog);
        // Same id as cashbackMsgText, so the colour applied below also tints the cashback message.
        final RobotoTextView value = (RobotoTextView) view.findViewById(R.id.detail_cashback_msg);


        // cashback
        cashbackDescContainer = view.findViewById(R.id.cashback_desc_container);
        breakupContainer = (LinearLayout) view.findViewById(R.id.detail_breakup_container);
        cashbackMsgText = (RobotoTextView) view.findViewById(R.id.detail_cashback_msg);
        expiryText = (RobotoTextView) view.findViewById(R.id.detail_cashback_expiry);
        descriptionText = (RobotoTextView) view.findViewById(R.id.detail_cashback_description);
        // Without a coupon, every field keeps its layout content.
        if (coupon != null) {


            // Short description, terms and redemption steps must be non-null here; terms and steps
            // are parsed as HTML.
            offheadding.setText(coupon.getDescriptionShort().toUpperCase());
            offheadding.setMaxLines(1);
            tandcmain.setText(Html.fromHtml(coupon.getTnc()));
            strmain.setText(Html.fromHtml(coupon.getStepsToRedeem()));
            // The logo is requested only when an image name is present, and it is loaded from the
            // voucher images path under the base URL.
            if (!TextUtils.isEmpty(coupon.getBigImgName())) {
                brandimg.setImageUrl(AppController.baseUrl + "public/images/vouchers/"
                        + coupon.getBigImgName(), imageLoader);
            }

            // couponCheckBox must be non-null here, which configure provides together with the
            // coupon.
            if (couponCheckBox.isChecked()) {
                final RobotoTextView redeem = (RobotoTextView) view
                        .findViewById(R.id.btn_coupon_select);
                redeem.setText("OK");
            }

            try {
                // An unparsable colour code makes parseColor throw, and the catch then applies a
                // fixed red to all three views instead.
                if (!TextUtils.isEmpty(coupon.getColorCode())) {
                    offheadding.setTextColor(Color.parseColor(coupon
                            .getColorCode()));
                    brandimg.setBackgroundColor(Color.parseColor(coupon
                            .getColorCode()));
                    value.setTextColor(Color.parseColor(coupon
                            .getColorCode()));
                }
            } catch (Exception e) {
                offheadding.setTextColor(Color.rgb(235, 17, 17));
                brandimg.setBackgroundColor(Color.rgb(235, 17, 17));
                value.setTextColor(Color.rgb(235, 17, 17));
            }

            // setup coupon conveyed message
            switch (coupon.getCampaignType()) {
                case 0: {
                    cashbackDescContainer.setVisibility(View.GONE);
                }
                break;
                case 1: {
                    cashbackMsgText.setText(coupon.getCashbackInfo().getMessage());
                }
                break;
                case 2: {
                    cashbackMsgText.setText(coupon.getCashbackInfo().getMessage());
                }
                break;
                case 3: {
                    if (AppUtils.isPackageInstalled(getActivity(), coupon.getPackageName()))

                        cashbackMsgText.setText(coupon.getCashbackInfo().getMessageIfInstalled());
                    else
                        cashbackMsgText.setText(coupon.getCashbackInfo().getMessage());
                }
                break;

                default:
                    break;
            }
            descriptionText.setText(coupon.getCashbackText());
            // The formatted expiry date is appended to the text the view already holds.
            expiryText.setText(expiryText.getText()
                    + formatDate(coupon.getCashbackExpiryDate()));
            // show breakups if there
            if (coupon.getCampaignType() != 0
                    && coupon.getCashbackInfo().getEvents() != null
                    && coupon.getCashbackInfo().getEvents().size() > 0) {
                showBreakups(coupon.getCashbackInfo().getEvents());
            }

        }

    }


}
