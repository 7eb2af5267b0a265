/*
 * Runs the sign-up screen that collects a mobile number and full name and passes them on to OTP
 * verification. Listener classes in this package read the package-private views and call
 * validateMobileNumber and validateFullName as the user types. Those calls also store the trimmed
 * text in mobileNumber and fullName, which continueSignUp later passes on. Continuing needs an
 * enabled button, a network and a ready SIM. If the terms box is unchecked, TermsDialogFragment
 * asks for agreement first and then opens OTP verification through openOtpVerification.
 */
package com.bravotra.recharge.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.AnalyticsScreen;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.ui.fragments.dialogs.BlockedUserDialog;
import com.bravotra.recharge.ui.view.SimStateHelper;
import com.bravotra.recharge.utils.AppState;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.LinkSpan;

public final class EnterMobileFragment
        extends BaseFragment
        implements
        View.OnClickListener, TextView.OnEditorActionListener {

    private EditText mobileNumberInput;
    private TextView termsText;
    private CheckBox termsCheckBox;
    /**
     * Trimmed text stored by the validate methods each time they run. These are the values handed
     * to OTP verification, so they are current only after a validation call.
     */
    private String mobileNumber, fullName;
    /**
     * Package-private so the watcher, focus and filter classes in this package can reach these
     * views directly.
     */
    Button continueButton;
    TextView verificationMobileView;
    EditText fullNameInput;

    /**
     * Lets the terms dialog open the OTP verification screen through this fragment.
     */
    void openOtpVerification(Fragment fragment, FragmentActivity activity, String title) {
        // Uses the same container as the direct path in continueSignUp, so agreeing in the dialog
        // leads to the same screen as having the box checked.
        addFragmentToBackStack(fragment, activity, title, R.id.verification_container);
    }

    /**
     * Returns true when at least one SIM is ready. On dual-SIM devices either slot counts;
     * otherwise the TelephonyManager state must be SIM_STATE_READY. With no ready SIM it shows the
     * blocked-user dialog and returns false, so each such call, including every onResume, shows
     * the dialog again.
     */
    private boolean checkSimState() {

        Context context = this.getActivity();
        SimStateHelper simStateHelper = SimStateHelper.from(context);
        boolean simLoaded = false;
        if (simStateHelper.isDualSim()) {
            boolean isPrimaryReady = simStateHelper.isSim1Ready();
            boolean isSecondaryReady = simStateHelper.isSim2Ready();
            simLoaded = (isPrimaryReady) || (isSecondaryReady);
        } else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simLoaded = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY ? true : false;

        }

        if (!simLoaded) {
            BlockedUserDialog.newInstance("").show(getFragmentManager(),"dialog");

            return false;
        }

        return simLoaded;


    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment EnterMobileFragment.
     */
    public static EnterMobileFragment newInstance() {
        EnterMobileFragment fragment = new EnterMobileFragment();
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public EnterMobileFragment() {
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Reported once per fragment creation, not on each resume.
        GaTracker.getInstance().sendScreenView(getActivity(), AnalyticsScreen.SignUp.screenName);

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_enter_mobile_number,
                container, false);
        continueButton = (Button)rootView.findViewById(R.id.btnContinue);

        continueButton.setOnClickListener(this);
        // The same textView5 view is bound again below as termsText. onClick only acts on
        // btnContinue, so a click from this view runs no case.
        final View mobNumberInfoView = rootView.findViewById(R.id.textView5);
        mobNumberInfoView.setOnClickListener(this);
        mobileNumberInput = (EditText) rootView.findViewById(R.id.edit_mobile_number);

        fullNameInput = (EditText) rootView.findViewById(R.id.edit_full_name);
        termsText = (TextView) rootView.findViewById(R.id.textView5);
        termsText.setClickable(true);
        termsCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox);
        verificationMobileView = (TextView) rootView.findViewById(R.id.txtVerCodeMobNum);
        String text = getString(R.string.term_conditions);

        // Html.fromHtml turns the resource markup into styled text, and Linkify then makes any
        // plain web URLs in it clickable.
        Spannable spannedText = new SpannableString(Html.fromHtml(text));
        Linkify.addLinks(spannedText, Linkify.WEB_URLS);
        // Each phrase is found by its exact lower-case text and covered by a LinkSpan whose
        // address is AppController.baseUrl plus a suffix, for example baseUrl + "privacy".
        int position = text.indexOf("privacy policy");
        spannedText.setSpan(
                new LinkSpan(getString(R.string.privacy_policy_title), AppController.baseUrl + "privacy", getActivity()),
                position, position + "privacy policy".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        position = text.indexOf("terms of service");
        spannedText.setSpan(
                new LinkSpan(getString(R.string.tnc_title), AppController.baseUrl + "tnc", getActivity()),
                position, position + "terms of service".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsText.setText(spannedText);
        // A TextView does not pass taps on to clickable spans unless it has a LinkMovementMethod.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        mobileNumberInput.setOnEditorActionListener(this);
        fullNameInput.setOnEditorActionListener(this);
        // Both watchers re-run both validations on every edit, so the continue button follows the
        // combined state of the two fields.
        fullNameInput.addTextChangedListener(new FullNameTextWatcher(this));
        mobileNumberInput.addTextChangedListener(new MobileNumberTextWatcher(this));
        fullNameInput.setOnFocusChangeListener(new FullNameFocusListener(this));
        // The layout's existing filters are kept and two are appended: a 30-character limit and
        // FullNameInputFilter. For example, one existing filter gives a new array of 3, with the
        // added filters at indexes 1 and 2.
        InputFilter[] filterArray = fullNameInput.getFilters();

        InputFilter lengthFilter = new InputFilter.LengthFilter(30);
        FullNameInputFilter alphaNumericFilter = new FullNameInputFilter(this);
        InputFilter[] newFilterArray = new InputFilter[filterArray.length + 2];
        System.arraycopy(filterArray, 0, newFilterArray, 0, filterArray.length);
        newFilterArray[filterArray.length] = lengthFilter;
        newFilterArray[filterArray.length + 1] = alphaNumericFilter;
        fullNameInput.setFilters(newFilterArray);

        // mobileNumber is set only by validateMobileNumber, so on first creation it is null and
        // this step is skipped. It applies when the view is rebuilt on an instance that already
        // holds a 10-character number.
        if (mobileNumberInput != null && (mobileNumber != null && mobileNumber.length() == 10)) {
            mobileNumberInput.requestFocus();
        }

        // When the intent has no extras, the defaults leave blockedUser at 0, so no dialog is
        // shown.
        Bundle extras = getActivity().getIntent().getExtras();
        int blockedUser = extras !=null ? extras.getInt("USER_BLOCKED", 0) : 0;
        String errorMessage = extras !=null ? extras.getString("ERROR_MESSAGE", "") : "";
        // Only the exact value 1021 opens the blocked-user dialog, which then shows the
        // ERROR_MESSAGE text.
        if (blockedUser == 1021) {
            BlockedUserDialog.newInstance(errorMessage).show(getFragmentManager(), "dialog");

        }


        return rootView;
    }


    /**
     * Returns an error string, or null when the number is valid. Fewer than 10 characters fails
     * before AppState is asked, and both failures give the same message; for example "12345" fails
     * on length alone.
     */
    String validateMobileNumber() {
        mobileNumber = mobileNumberInput.getText().toString().trim();
        String errorToast = null;
        if (mobileNumber.length() < 10) {
            errorToast = getString(R.string.mob_number_validation);
        } else if(!AppState.isValidMobileNumber(mobileNumber)) {
            errorToast = getString(R.string.mob_number_validation);
        }

        return errorToast;

    }

    /**
     * Returns null only when the name is non-empty, passes AppState.isValidName and is 3 to 30
     * characters long. The first failing check picks the message, so a two-letter name that passes
     * isValidName gets the length message.
     */
    String validateFullName() {
        fullName = fullNameInput.getText().toString().trim();
        String errorMessage = null;
        if (fullName.length() <= 0) {
            errorMessage = getString(R.string.full_name_empty);
        } else if(!AppState.isValidName(fullName)) {
            errorMessage = getString(R.string.full_name_alphabets);
        }else if((fullName.length() < 3) || fullName.length() > 30){
            errorMessage = getString(R.string.full_name_validation);
        }

        return errorMessage;
    }


    /**
     * The button is enabled only after a watcher has seen both fields pass, which also stores the
     * name and number used here. checkSimState shows its own dialog when it fails.
     */
    private void continueSignUp() {
        if (continueButton.isEnabled() && checkSimState()) {
            if (termsCheckBox.isChecked()) {
                    addFragmentToBackStack(OtpVerificationFragment.newInstance(fullName, mobileNumber), getActivity(), getString(R.string.otp_verification), R.id.verification_container);
            } else {
                TermsDialogFragment termsDialogFragment = new TermsDialogFragment().withMobileAndName(fullName, mobileNumber);
                // The target fragment is what getEnterMobileFragment returns when the user agrees.
                termsDialogFragment.setTargetFragment(this, 0);
                termsDialogFragment.show(getFragmentManager(), "dialog");

            }
        }
    }
    @Override
    protected final void onConnectivityChanged(final boolean isConnected) {
    }
    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btnContinue:
                // Sent on every tap, before the network check, so taps made without a network are
                // counted as well.
                ProductSelection productSelection = new ProductSelection(AnalyticsEvent.SignUpInititation);
               GaTracker.getInstance().sendEvent(getActivity(), productSelection);

                if (AppUtils.isNetworkAvailable(getActivity())) {
                    continueSignUp();
                } else {
                    showToast(getString(R.string.network_not_found));
                }
                break;
        }

    }


    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // DONE and NEXT both validate the field that raised them. Returning false lets the
        // keyboard's default action, such as moving focus, still happen.
        if ((actionId == EditorInfo.IME_ACTION_DONE)
                || (actionId == EditorInfo.IME_ACTION_NEXT)) {
            switch (v.getId()) {
                case R.id.edit_mobile_number:
                    String mobileNumberErrorMessage = validateMobileNumber();
                    if(mobileNumberErrorMessage != null) {
                        showToast(mobileNumberErrorMessage);
                    } else {
                        // MobileNumberTextWatcher hides this hint again on the next edit that
                        // fails.
                        verificationMobileView.setVisibility(View.VISIBLE);
                    }

                    break;
                case R.id.edit_full_name:
                    String nameErrorMessage = validateFullName();
                    if(nameErrorMessage != null)
                        showToast(nameErrorMessage);
                    break;

            }

        }
        return false;
    }
    @Override
    public final void onResume() {
        super.onResume();
        // Rechecked on every resume, so the SIM state is tested again each time the user returns
        // to the screen.
        checkSimState();
    }

    /**
     * Asks for agreement to the terms before OTP verification. Separate listener classes handle
     * the agree and disagree buttons and reach back into this dialog.
     */
    public static final class TermsDialogFragment extends DialogFragment {
        String mobileNumber;
        String fullName;
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // Reading the arguments restores the values when the framework recreates the dialog,
            // since the fields set directly by withMobileAndName are not kept in that case.
            Bundle args = getArguments();
            if (args != null) {
                mobileNumber = args.getString("mobileNumber");
                fullName = args.getString("fullName");
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_signup_terms, null);
            TextView disAgree = (TextView) dialogView.findViewById(R.id.btn_disagree);
            TextView agree = (TextView) dialogView.findViewById(R.id.btn_agree);

            TextView termText = (TextView) dialogView.findViewById(R.id.term_text);
            String text = getString(R.string.term_conditions);

            Spannable spannedText = new SpannableString(Html.fromHtml(text));
            Linkify.addLinks(spannedText, Linkify.WEB_URLS);
            int position = text.indexOf("privacy policy");
            spannedText.setSpan(
                    new LinkSpan(getString(R.string.privacy_policy_title), AppController.baseUrl + "privacy", getActivity()),
                    position, position + "privacy policy".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            position = text.indexOf("terms of service");
            spannedText.setSpan(
                    new LinkSpan(getString(R.string.tnc_title), AppController.baseUrl + "tnc", getActivity()),
                    position, position + "terms of service".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            termText.setText(spannedText);
            termText.setMovementMethod(LinkMovementMethod.getInstance());

            disAgree.setOnClickListener(new TermsDisagreeClickListener(this));

            agree.setOnClickListener(new TermsAgreeClickListener(this));


            builder.setView(dialogView);
            return builder.create();
        }

        /**
         * Returns a new dialog rather than setting up the one it is called on. Note the parameter
         * order, name before number; each value is stored both in a field and in the arguments
         * bundle.
         */
        public final TermsDialogFragment withMobileAndName(String fullName, String mobileNumber){
            TermsDialogFragment termsDialogFragment = new TermsDialogFragment();
            termsDialogFragment.mobileNumber = mobileNumber;
            termsDialogFragment.fullName = fullName;
            Bundle args = new Bundle();
            args.putString("fullName", fullName);
            args.putString("mobileNumber", mobileNumber);
            termsDialogFragment.setArguments(args);
            return termsDialogFragment;
        }

        /**
         * The fragment that opened this dialog.
         */
        EnterMobileFragment getEnterMobileFragment() {
            // This is null unless setTargetFragment was called, as continueSignUp does.
            return (EnterMobileFragment) getTargetFragment();
        }

    }


}
