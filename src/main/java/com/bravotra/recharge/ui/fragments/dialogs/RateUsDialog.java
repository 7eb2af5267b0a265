package com.bravotra.recharge.ui.fragments.dialogs;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.SupportResponse;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.UserPrefs;

import java.util.Calendar;

/**
 * Update prompt. Title, text and buttons come from the stored update info, and the Later button
 * can be hidden.
 */
public final class RateUsDialog extends DialogFragment implements View.OnClickListener {

    public static RateUsDialog newInstance() {
        return new RateUsDialog();
    }

    /**
     * Called when a view has been clicked.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        // a() runs first on every click, before either button is handled.
        dismiss();
        switch (view.getId()) {
            case R.id.dialog_positive_btn:
                openPlayStore();
                break;
            case R.id.dialog_negative_btn:
                // Remember the day the user postponed the update (day-month-year)
                // Writes to the same "userinfo" preferences file that SwitchResponseListener uses.
                SharedPreferences.Editor editor = AppController.getInstance().getApplicationContext()
                        .getSharedPreferences(UserPrefs.USER_INFO, Context.MODE_PRIVATE).edit();
                Calendar calendar = Calendar.getInstance();
                // Calendar.MONTH counts from zero. Day 5 of the third month is stored as "5-2-"
                // followed by the year.
                editor.putString("updatedialog", calendar.get(Calendar.DAY_OF_MONTH) + "-"
                        + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.YEAR));
                // commit() writes synchronously on the main thread before the switch ends.
                editor.commit();
                break;
        }
    }

    /**
     * Called to do initial creation of a fragment.
     *
     * @param savedInstanceState If the fragment is being re-created from a previous saved
     *                           state, this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rate_us_popup, container, false);
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The title feature has to be requested before the content view is set. DialogFragment
        // sets the content after this method returns, so the request goes here.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the window do not cancel the prompt.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    /**
     * Called when the Fragment is visible to the user.  This is generally
     * tied to {@link Activity#onStart() Activity.onStart} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onStart() {
        super.onStart();
        android.app.Dialog dialog = getDialog();
        if (dialog != null) {
            // Applied after super.onStart() so the shown window becomes full width with a height
            // that fits its content.
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleTv = (TextView) view.findViewById(R.id.dialog_title);
        TextView contentTv = (TextView) view.findViewById(R.id.dialog_content);

        titleTv.setTextColor(getResources().getColor(R.color.action_bar_color));

        Button positiveBtn = (Button) view.findViewById(R.id.dialog_positive_btn);
        Button negativeBtn = (Button) view.findViewById(R.id.dialog_negative_btn);
        // This text remains only when no update info is stored.
        contentTv.setText("dgfdgfdhfdhfhfdhdfhdfhfdhfdhfdhfdhfdhfddfhfdhdfhfdhfdhfdhdfhdfhdf");
        SupportResponse.SupportData.UpdateInfo updateInfo = UserPrefs.getUpdateInfo(AppController.getInstance().getApplicationContext());
        if (updateInfo != null) {
            // An empty version name falls back to "Version". Non-empty values are rendered as
            // HTML.
            titleTv.setText(TextUtils.isEmpty(updateInfo.getVersionName()) ? "Version" : Html.fromHtml(updateInfo.getVersionName()));
            contentTv.setText(TextUtils.isEmpty(updateInfo.getMessage()) ? "" : Html.fromHtml(updateInfo.getMessage()));
            positiveBtn.setText(updateInfo.isForce() ? "Update Now" : "Update");
            // The update can't be postponed when it is forced or the installed version is below the minimum
            boolean shouldUpdate = !(AppUtils.getVersionCode() >= updateInfo.getMinVersionCode() && !updateInfo.isForce());
            if (shouldUpdate) {
                negativeBtn.setVisibility(View.GONE);
            }
            // The label is set even when the button is hidden.
            negativeBtn.setText("Later");
        }
        positiveBtn.setOnClickListener(this);
        negativeBtn.setOnClickListener(this);
    }


    private void openPlayStore() {
        if (getActivity() != null) {
            final String appPackageName = getActivity().getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://play.google.com/store/apps/details?id="
                                + appPackageName)));
            }
        }
    }
}
