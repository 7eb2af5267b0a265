/*
 * Shows the signed-in user's profile, built from values stored in UserPrefs, together with the
 * payment cards held in the shared PayU.storedCards array. The user can edit the name and gender
 * and delete saved cards. onCreateView binds every view, and onActivityCreated then fills those
 * views, so that order matters. The edit menu item flips the `editing` flag. Its first press swaps
 * the name and gender text for input widgets and shows a delete icon on each card row. Its second
 * press validates the name and email fields and posts them to the updateProfile endpoint through
 * the app's request queue. Deleting a card goes through a confirmation dialog and then a PayU
 * delete_user_card call, whose listener receives this fragment.
 */
package com.bravotra.recharge.ui.fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravotra.recharge.R;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.app.Navigator;
import com.bravotra.recharge.model.BaseResponse;
import com.bravotra.recharge.model.UserProfile;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.utils.AppState;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.ConfirmDialogFragment;
import com.bravotra.recharge.utils.GsonRequest;
import com.bravotra.recharge.utils.PayUHelper;
import com.bravotra.recharge.utils.UserPrefs;
import com.payu.sdk.GetResponseTask;
import com.payu.sdk.PayU;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each listener this class creates takes the fragment instance as a constructor argument. That is
 * why several fields and methods are package-private rather than private: it keeps them reachable
 * from classes in the same package.
 */
public final class ProfileFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Shows the email address, which is stored in the user's first-name slot. It stays visible in
     * both view and edit mode.
     */
    TextView mEmailTextView;
    private TextView mCashTextView;
    TextView mNameTextView;
    private TextView mMobileNoTextView;
    private EditText mNameEditText;
    private EditText mEmailEditText;
    TextView mGenderTextView;
    private RadioGroup mGenderRadioGroup;
    private View rootView;
    private View no_saved_Card;
    private LinearLayout Saved_card_fragment;
    /**
     * false means read-only view and true means edit mode. It decides both what action_edit does
     * on the next press and how onPrepareOptionsMenu labels that item.
     */
    boolean editing = false;
    /**
     * Rebuilt from UserPrefs in onActivityCreated. Its first-name field carries the email address
     * throughout, both when it is loaded and when it is sent as "email". It must be set before the
     * save branch runs.
     */
    UserProfile user = null;
    private ImageView wallet_icon;
    /**
     * Built at field initialisation with this fragment. onActivityCreated pairs it with a
     * 30-character LengthFilter on the name field.
     */
    private InputFilter nameInputFilter = new NameInputFilter(this);
    /**
     * Set to "M" or "F" only when the matching radio button is checked at save time. The default
     * branch leaves it unchanged, so it keeps the previous save's value or the initial empty
     * string.
     */
    String gender="";

    /**
     * Picks the open wallet drawable when the cash amount is positive, and the closed one
     * otherwise. For example, 0 gives closed and 50 gives open. It looks up the view through
     * rootView, so it needs onCreateView to have run.
     */
    private void walletImageIcon(int i) {

        ImageView imageView = (ImageView) rootView
                .findViewById(R.id.wallet_icon);
        if(i>0){
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.wallet_icon));
        }else{
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.wallet_closed_icon));
        }

    }

    /**
     * Checks the brand in a fixed order. AMEX and VISA must match exactly, ignoring case. RUPAY
     * matches on either the brand or cardtype. The substring checks follow, with "MAES" tested
     * before "MAST": "MasterCard" gives master and "Maestro" gives maestro. cardtype is only read
     * when the brand is neither AMEX nor VISA. An empty brand or no match leaves the image
     * untouched.
     */
    private static void setCardDrawable(String valueOf, ImageView imageView,
                                        String cardtype ) {

        int drawable = 0;

        if (!TextUtils.isEmpty(valueOf)) {
            if (valueOf.equalsIgnoreCase("AMEX")) {
                drawable = R.drawable.amex;
            } else if (valueOf.equalsIgnoreCase("VISA")) {
                drawable = R.drawable.visa;
            } else if (valueOf.equalsIgnoreCase("RUPAY") || cardtype.equalsIgnoreCase("RUPAY")){
                drawable = R.drawable.rupay;
            }else if (valueOf.toUpperCase().contains("MAES")) {
                drawable = R.drawable.maestro;
            } else if (valueOf.toUpperCase().contains("MAST")) {
                drawable = R.drawable.master;
            }

            if (drawable > 0) {
                imageView.setImageResource(drawable);
            }
        }

    }

    /**
     * The dialog's callback receives this fragment, the card JSON and the row view, so the row can
     * be dealt with once the user confirms. Any exception from showing the dialog is printed and
     * otherwise ignored.
     */
    void confirmDeleteCard(final JSONObject card,
                                                 final View viewToRemove) {


        try {
            ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstance("Delete Card",
                    "Are you sure you want to delete this saved card?", new ItemDeleteCallback(this,card,viewToRemove) );
            fragment.show(getFragmentManager(), "dialog");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes no arguments bundle. All displayed state comes from UserPrefs and PayU.storedCards
     * when the views are filled.
     */
    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    /**
     * Reads card_token first. If it is missing, a JSONException lands in the outer catch and no
     * request is sent. When the fragment has an activity, var1 carries the user key and var2 the
     * token. PayU turns these into the parameter list for the delete_user_card command, and
     * GetResponseTask runs it and reports to a DeletePaymentListener holding the card. With no
     * activity, nothing is sent.
     */
    void deleteCard(final JSONObject card) {
        List<NameValuePair> params = null;
        try {
            final Activity activity = getActivity();
            String user_Cardtoken = card.getString("card_token");
            DeletePaymentListener getResponseListener = new DeletePaymentListener(this, card);

            if (activity != null) {
                HashMap<String, String> postData = new HashMap<String, String>();
                try {
                    postData.put("var1", PayUHelper.buildUserKey());
                    postData.put("var2", user_Cardtoken);
                    PayU payu = PayU.getInstance(activity);
                    params = payu.getParams("delete_user_card", postData);
                    GetResponseTask getResponse = new GetResponseTask(getResponseListener);
                    getResponse.execute(params);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Formats a text card number to make it presentable to UI
     *
     * @param number Credit card number
     * @return Given card number formatted to look pretty, or an empty string for an empty number
     */
    private static String formatCardNumber(String number) {

        // Splits the number into groups of four characters. Groups starting before index 12 are
        // followed by " - " and later ones by eight spaces. For example, "1234567812345678"
        // becomes "1234 - 5678 - 1234 - 5678" followed by eight spaces, and the trailing spaces
        // are not trimmed here. Numbers of four or fewer characters come back unchanged.
        if (!TextUtils.isEmpty(number)) {

            StringBuilder builder = new StringBuilder();

            if (number.length() > 4) {
                int length = number.length();
                for (int i = 0; i < length; i = i + 4) {
                    String part = number.substring(i,
                            Math.min(length, i + 4));

                    String space = (i < 12) ? " - " : "        ";
                    builder.append(part + space);
                }

                number = builder.toString();
            }
        } else {
            number = "";
        }

        return number;
    }

    /**
     * Scans the shared static PayU.storedCards for the first entry whose card_token matches,
     * ignoring case. It removes that entry and stops. An entry without a token throws a
     * JSONException, which is printed, and the scan moves on to the next index.
     */
    static void removeStoredCard(JSONObject card) {

        for (int i = 0; i < PayU.storedCards.length(); i++) {

            try {

                JSONObject jsonObject = (JSONObject) PayU.storedCards.get(i);

                if (jsonObject.getString("card_token")
                        .equalsIgnoreCase(card.getString("card_token"))) {
                    PayU.storedCards.remove(i);
                    break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Rebuilds the card list from scratch on each call: it drops the old rows and inflates one
     * saved_card_profile_item per non-null entry. If the array is null or empty, the empty-state
     * view is shown and the container is hidden instead.
     */
    void refreshSavedCards(final boolean showDelete) {


        if (null!=PayU.storedCards && PayU.storedCards.length() > 0) {
            Saved_card_fragment.setVisibility(View.VISIBLE);
            Saved_card_fragment.removeAllViews();
            Saved_card_fragment.invalidate();
            for (int i = 0; i < PayU.storedCards.length(); i++) {
                try {
                    JSONObject object = (JSONObject) PayU.storedCards.get(i);
                    if (null != object) {
                        View view = LayoutInflater.from(getActivity()).inflate(
                                R.layout.saved_card_profile_item, null);


                        try {
                            TextView cardNo = (TextView) view
                                    .findViewById(R.id.myprofile_card_number);
                            ImageView cardType = (ImageView) view
                                    .findViewById(R.id.myprofile_issuer_drawable);
                            ImageView deteleCard = (ImageView) view
                                    .findViewById(R.id.myprofile_img_delete);
                            // The row's card JSON rides on the delete icon's tag, so the view
                            // handed to the click listener carries the card it belongs to.
                            deteleCard.setTag(object);
                            // INVISIBLE, not GONE, keeps the icon's space, so row layouts do not
                            // shift when edit mode toggles.
                            if (showDelete) {
                                deteleCard.setVisibility(View.VISIBLE);
                            } else {
                                deteleCard.setVisibility(View.INVISIBLE);
                            }


                            // Each row gets its own listener instance, built with this fragment.
                            deteleCard.setOnClickListener(new DeleteClickListener(this));

                            // card_type is read before the number is formatted. If it is missing,
                            // getString throws and the row keeps the layout's default number, icon
                            // and name text.
                            String key_card_no = object.getString("card_no");
                            String card_type  = object.getString("card_type");
                            if (!TextUtils.isEmpty(key_card_no)) {

                                // Trimmed first so stray spaces do not shift the four-character
                                // groups. For example, " 1234567812345678" groups the same as the
                                // untrimmed 16 digits.
                                key_card_no = key_card_no.trim();
                                StringBuilder builder = new StringBuilder();
                                if (key_card_no.length() > 4) {
                                    int length = key_card_no.length();
                                    for (int j = 0; j < length; j = j + 4) {
                                        String part = key_card_no.substring(j,
                                                Math.min(length, j + 4));
                                        String space = (j < 12) ? " - "
                                                : "        ";
                                        builder.append(part + space);
                                    }

                                    key_card_no = builder.toString();
                                }

                                // The final trim drops the separator after the last group. "1234 -
                                // 5678 - 1234 - 5678" plus eight spaces becomes "1234 - 5678 -
                                // 1234 - 5678".
                                cardNo.setText(key_card_no.trim());

                                int drawable = 0;

                                String key_card_issuer = object
                                        .getString("card_brand");

                                if (!TextUtils.isEmpty(key_card_issuer)) {
                                    if (key_card_issuer.equalsIgnoreCase("AMEX")) {
                                        drawable = R.drawable.amex;
                                    } else if (key_card_issuer.equalsIgnoreCase("VISA")) {
                                        drawable = R.drawable.visa;
                                    } else if (key_card_issuer.equalsIgnoreCase("RUPAY") || card_type.equalsIgnoreCase("RUPAY")){
                                        drawable = R.drawable.rupay;
                                    }else if (key_card_issuer.toUpperCase()
                                            .contains("MAES")) {
                                        drawable = R.drawable.maestro;
                                    } else if (key_card_issuer.toUpperCase()
                                            .contains("MAST")) {
                                        drawable = R.drawable.master;
                                    }
                                    if (drawable > 0) {
                                        cardType.setImageResource(drawable);
                                    }

                                }

                            }

                            TextView name = (TextView) view
                                    .findViewById(R.id.myprofile_card_name);
                            String keyName = object.getString("name_on_card");
                            name.setText(keyName);

                        } catch (Exception e) {
                            // an incomplete card entry still gets its row
                        }

                        // Full width and content height, so each card row spans the list
                        // container.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                        Saved_card_fragment.addView(view, params);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The empty-state view is hidden only after every entry has been tried, even if no row
            // was actually added.
            no_saved_Card.setVisibility(View.GONE);

        }else{
            no_saved_Card.setVisibility(View.VISIBLE);
            Saved_card_fragment.setVisibility(View.GONE);
        }
    }

    /**
     * Returns an error message string, or null when the name is acceptable. The checks run in
     * order: empty first, then AppState.isValidName, then the 3 to 30 character range. For
     * example, "Al" passes the character check but fails the length rule.
     */
    private String validateFullName(String string) {
        if (string.length() <= 0) {
            return getString(R.string.full_name_empty);
        }
        if (!AppState.isValidName(string)) {
            return getString(R.string.full_name_alphabets);
        }

        if (string.length() < 3 || string.length() > 30) {
            return getString(R.string.full_name_validation);
        }

        return null;
    }

    /**
     * Builds rows the same way as refreshSavedCards, keyed on edit. It does not check
     * PayU.storedCards for null and does not touch the empty-state view or the container's
     * visibility, so the caller must have already shown the container and confirmed the array
     * exists.
     */
    private void populateSavedCards(boolean edit) {
        Saved_card_fragment.removeAllViews();
        Saved_card_fragment.invalidate();
        for (int i = 0; i < PayU.storedCards.length(); i++) {
            try {
                JSONObject object = (JSONObject) PayU.storedCards.get(i);
                if (null != object) {
                    View view = LayoutInflater.from(getActivity()).inflate(
                            R.layout.saved_card_profile_item, null);


                    try {
                        TextView cardNo = (TextView) view
                                .findViewById(R.id.myprofile_card_number);
                        ImageView cardType = (ImageView) view
                                .findViewById(R.id.myprofile_issuer_drawable);
                        ImageView deteleCard = (ImageView) view
                                .findViewById(R.id.myprofile_img_delete);
                        deteleCard.setTag(object);
                        if (edit) {
                            deteleCard.setVisibility(View.VISIBLE);
                        } else {
                            deteleCard.setVisibility(View.INVISIBLE);
                        }

                        deteleCard.setOnClickListener(new DeleteClickListener(this));
                        String key_card_no = object.getString("card_no");
                        String card_type = object.getString("card_type");
                        if (!TextUtils.isEmpty(key_card_no)) {

                            key_card_no = key_card_no.trim();
                            StringBuilder builder = new StringBuilder();
                            if (key_card_no.length() > 4) {
                                int length = key_card_no.length();
                                for (int j = 0; j < length; j = j + 4) {
                                    String part = key_card_no.substring(j,
                                            Math.min(length, j + 4));
                                    String space = (j < 12) ? " - "
                                            : "        ";
                                    builder.append(part + space);
                                }

                                key_card_no = builder.toString();
                            }

                            cardNo.setText(key_card_no.trim());

                            int drawable = 0;

                            String key_card_issuer = object
                                    .getString("card_brand");

                            if (!TextUtils.isEmpty(key_card_issuer)) {
                                if (key_card_issuer.equalsIgnoreCase("AMEX")) {
                                    drawable = R.drawable.amex;
                                } else if (key_card_issuer.equalsIgnoreCase("VISA")) {
                                    drawable = R.drawable.visa;
                                } else if (key_card_issuer.equalsIgnoreCase("RUPAY") || card_type.equalsIgnoreCase("RUPAY")){
                                    drawable = R.drawable.rupay;
                                }else if (key_card_issuer.toUpperCase()
                                        .contains("MAES")) {
                                    drawable = R.drawable.maestro;
                                } else if (key_card_issuer.toUpperCase()
                                        .contains("MAST")) {
                                    drawable = R.drawable.master;
                                }

                                if (drawable > 0) {
                                    cardType.setImageResource(drawable);
                                }

                            }

                        }

                        TextView name = (TextView) view
                                .findViewById(R.id.myprofile_card_name);
                        String keyName = object.getString("name_on_card");
                        name.setText(keyName);

                    } catch (Exception e) {
                        // an incomplete card entry still gets its row
                    }

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

                    Saved_card_fragment.addView(view, params);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * No-op: this screen does not react to connectivity changes.
     */
    @Override
    protected final void onConnectivityChanged(boolean connected) {}

    /**
     * An empty string and a string that fails AppState.isValidEmail both get the same message.
     * null means the email is valid.
     */
    private String validateEmail(String string) {

        if (string.length() == 0 || !AppState.isValidEmail(string)) {
            return getString(R.string.myprofile_email_validation_failed);
        }

        return null;
    }

    /**
     * Runs after onCreateView, so every bound view is available here. getCash's int value is used
     * both as the Double balance and for choosing the wallet icon.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        user = new UserProfile();
        user.setMobile(UserPrefs.getMobile(getActivity()));
        user.setFirstName(UserPrefs.getEmail(getActivity()));
        user.setName(UserPrefs.getName(getActivity()));
        user.setBalance(Double.valueOf(UserPrefs.getCash(getActivity())));
        user.setGender(UserPrefs.getGender(getActivity()));

        int cash = UserPrefs.getCash(getActivity());

        walletImageIcon(cash);

        if (user != null && null != user.getFirstName()) {
            mEmailTextView.setText(user.getFirstName());
            mEmailEditText.setText(user.getFirstName());
            // The field width in ems is the text length, or half of it when longer than 10. For
            // example, 10 characters give 10 ems and 15 characters give 7, since integer division
            // rounds down.
            mEmailEditText
                    .setEms((user.getFirstName().length() > 10) ? user
                            .getFirstName().length() / 2 : user
                            .getFirstName().length());
        }

        if (user != null) {
            mCashTextView.setText("Rs " + user.getBalanceValue());
        }

        if (user != null && null != user.getName()) {
            mNameTextView.setText(user.getName());
            mNameEditText.setText(user.getName());
            mNameEditText.setEms((user.getName().length() > 10) ? user
                    .getName().length() / 2 : user.getName()
                    .length());
        }

        if (user != null && null != user.getMobile()) {
            // A fixed "+91 " prefix is prepended to the stored mobile number.
            mMobileNoTextView.setText("+91 " + user.getMobile());
        }

        if (user != null && null != user.getGender()) {
            // Only "M" or "F" (ignoring case) check a radio button. Any other stored value shows
            // the not-set label and leaves both buttons unchecked.
            if ("M".equalsIgnoreCase(user.getGender())) {
                mGenderTextView.setText(R.string.myprofile_gender_male);
                ((RadioButton) mGenderRadioGroup
                        .findViewById(R.id.myprofie_radiomale)).setChecked(true);

            } else if ("F".equalsIgnoreCase(user.getGender())) {
                mGenderTextView.setText(R.string.myprofile_gender_female);
                ((RadioButton) mGenderRadioGroup
                        .findViewById(R.id.myprofie_radiofemale))
                        .setChecked(true);
            } else {
                mGenderTextView.setText(R.string.myprofile_gender_not_set);
            }
        } else {
            mGenderTextView.setText(R.string.myprofile_gender_not_set);
        }

        // Cards start without delete icons, since the screen opens in view mode.
        refreshSavedCards( false );

        // setFilters replaces any filters declared in the layout, so both the name filter and the
        // length cap must be listed here.
        mNameEditText.setFilters(new InputFilter[] {nameInputFilter,
                new InputFilter.LengthFilter(30) });

        // The root view must be focusable and hold focus for key events to reach the key listener
        // attached to it.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new BackKeyListener(this));
    }

    /**
     * Only the free-money row registers this listener, in onCreateView. It passes byte 6 and no
     * data to Navigator.
     */
    @Override
    public final void onClick(View v) {

        switch (v.getId()) {
            case R.id.lytFreeMoneyClick:
                Navigator.launchWithData(getActivity(), (byte) 6, null);
                break;
        }

    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.profile_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_myprofile, container, false);


        // Outside sandbox mode the free-money rows are INVISIBLE rather than GONE, so they keep
        // their space in the layout.
        if (AppController.sandboxMode) {
            rootView.findViewById(R.id.lytGetFree).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.lytFreeMoneyClick).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.lytGetFree).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.lytFreeMoneyClick).setVisibility(View.INVISIBLE);
        }

        no_saved_Card = rootView.findViewById(R.id.no_save_card);
        Saved_card_fragment = (LinearLayout) rootView.findViewById(R.id.saved_Card_fragment);
        mEmailTextView = (TextView) rootView.findViewById(R.id.myprofile_txtemail);
        mCashTextView = (TextView) rootView.findViewById(R.id.myprofile_txtcash);
        mNameTextView = (TextView) rootView.findViewById(R.id.myprofile_txtName);
        mMobileNoTextView = (TextView) rootView.findViewById(R.id.myprofile_txtMobileNo);
        mGenderTextView = (TextView) rootView.findViewById(R.id.myprofile_txtgender);
        mNameEditText = (EditText) rootView.findViewById(R.id.myprofile_edittxtName);
        mEmailEditText = (EditText) rootView.findViewById(R.id.myprofile_edittxtemail);
        mGenderRadioGroup = (RadioGroup) rootView.findViewById(R.id.myprofile_radiogender);

        rootView.findViewById(R.id.lytFreeMoneyClick).setOnClickListener(this);

        // Devices with an SDK from JELLY_BEAN up to but not including KITKAT get 20dp padding on
        // both radio buttons. All others get 5dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {


            ((RadioButton) rootView.findViewById(R.id.myprofie_radiomale))
                    .setPadding(
                            AppUtils.dpToPx(getActivity(), 20),
                            AppUtils.dpToPx(getActivity(), 20),
                            AppUtils.dpToPx(getActivity(), 20),
                            AppUtils.dpToPx(getActivity(), 20));

            ((RadioButton) rootView.findViewById(R.id.myprofie_radiofemale))
                    .setPadding(
                            AppUtils.dpToPx(getActivity(), 20),
                            AppUtils.dpToPx(getActivity(), 20),
                            AppUtils.dpToPx(getActivity(), 20),
                            AppUtils.dpToPx(getActivity(), 20));
        } else {
            ((RadioButton) rootView.findViewById(R.id.myprofie_radiomale))
                    .setPadding(AppUtils.dpToPx(getActivity(), 5),
                            AppUtils.dpToPx(getActivity(), 5), AppUtils.dpToPx(
                                    getActivity(), 5),
                            AppUtils.dpToPx(getActivity(), 5));

            ((RadioButton) rootView.findViewById(R.id.myprofie_radiofemale))
                    .setPadding(AppUtils.dpToPx(getActivity(), 5),
                            AppUtils.dpToPx(getActivity(), 5), AppUtils.dpToPx(
                                    getActivity(), 5),
                            AppUtils.dpToPx(getActivity(), 5));
        }

        return rootView;
    }

    /**
     * Home leaves edit mode and consumes the event. action_edit alternates between entering edit
     * mode and validating and submitting the profile.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                exitEditMode();
                return true;
            case R.id.action_edit:
                if (!editing) {

                    editing = true;

                    mNameTextView.setVisibility(View.GONE);
                    mNameEditText.setVisibility(View.VISIBLE);
                    mEmailTextView.setVisibility(View.VISIBLE);
                    mEmailEditText.setVisibility(View.GONE);
                    mGenderTextView.setVisibility(View.GONE);
                    mGenderRadioGroup.setVisibility(View.VISIBLE);
                    refreshSavedCards(true);
                    // Invalidating the menu makes onPrepareOptionsMenu run again, which swaps the
                    // edit icon for the Save title.
                    getActivity().invalidateOptionsMenu();

                } else {
                    // The keyboard is hidden before any toast, so validation messages are not
                    // covered by it.
                    hideKeyboard();
                    String validateName = validateFullName( mNameEditText.getText().toString());

                    if (validateName != null) {
                        showToast(validateName);
                        // break only leaves the switch. No request is sent, editing stays true,
                        // and the user can correct the field.
                        break;
                    }

                    String validateEmail = validateEmail(mEmailEditText.getText()
                            .toString());
                    if (validateEmail != null) {
                        showToast(validateEmail);
                        break;
                    }

                    // The email text goes into the first-name slot, matching how it was loaded.
                    user.setName(mNameEditText.getText().toString());
                    user.setFirstName(mEmailEditText.getText().toString());

                    // These become the POST fields of the update request, with gender added after
                    // the radio check below.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("name", user.getName());
                    map.put("email", user.getFirstName());
                    map.put("deviceId", AppUtils.getAndroidId(getActivity()));
                    map.put("mobile", user.getMobile());

                    String genderLabel = "";
                    UserProfile.Gender Gender;

                    // The selected radio button decides the gender code and the label handed to
                    // the success listener. With neither checked, the label is "not set" and the
                    // gender field keeps its earlier value.
                    switch (mGenderRadioGroup.getCheckedRadioButtonId()) {
                        case R.id.myprofie_radiomale:
                            gender = "M";
                            genderLabel = getString(R.string.myprofile_gender_male);
                            Gender = UserProfile.Gender.MALE;
                            break;
                        case R.id.myprofie_radiofemale:
                            gender = "F";
                            genderLabel = getString(R.string.myprofile_gender_female);
                            Gender = UserProfile.Gender.FEMALE;
                            break;
                        default:
                            genderLabel = getString(R.string.myprofile_gender_not_set);
                            Gender = UserProfile.Gender.NOT_SET;
                    }

                    user.setGender(gender);
                    showToast(getString(R.string.myprofile_update_profile_progress));
                    map.put("gender", gender);

                    // Posts the map to baseUrl plus "updateProfile" and parses the reply into
                    // BaseResponse. The success listener also gets the gender label to display.
                    GsonRequest<BaseResponse> userProfileRequest = new GsonRequest<>(
                            getActivity(), AppController.baseUrl
                            + "updateProfile",
                            BaseResponse.class, map,
                            new ProfileUpdateListener(this,genderLabel),
                            new ProfileUpdateErrorListener(this));


                    // The delete icons are hidden before the request is queued, while editing is
                    // left unchanged by this branch.
                    refreshSavedCards(false);

                    AppController.getInstance().addToRequestQueue(getActivity(),
                            userProfileRequest);
                }

                break;
        }
        // action_edit falls through to the superclass result instead of returning true directly.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // While editing, the item shows the Save text with no icon. Otherwise it shows the edit
        // icon with an empty title.
        if (editing) {
            menu.findItem(R.id.action_edit)
                    .setTitle(R.string.myprofile_menu_save);
            menu.findItem(R.id.action_edit).setIcon(null);
        } else {
            menu.findItem(R.id.action_edit).setTitle("");
            menu.findItem(R.id.action_edit).setIcon(R.drawable.edit_icon);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Passes false to the base class's connectivity notice each time the fragment resumes.
        notifyHomeConnectivity(false);
    }

    /**
     * Applies the same padding rule as onCreateView, 20dp on SDKs from JELLY_BEAN up to but not
     * including KITKAT and 5dp elsewhere. It needs rootView to be inflated.
     */
    private void applyRadioPadding() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {


            ((RadioButton) rootView.findViewById(R.id.myprofie_radiomale))
                    .setPadding(
                            AppUtils.dpToPx(getActivity(), 20),
                            AppUtils.dpToPx(getActivity(), 20),
                            AppUtils.dpToPx(getActivity(), 20),
                            AppUtils.dpToPx(getActivity(), 20));

            ((RadioButton) rootView.findViewById(R.id.myprofie_radiofemale))
                    .setPadding(
                            AppUtils.dpToPx(getActivity(), 20),
                            AppUtils.dpToPx(getActivity(), 20),
                            AppUtils.dpToPx(getActivity(), 20),
                            AppUtils.dpToPx(getActivity(), 20));
        } else {
            ((RadioButton) rootView.findViewById(R.id.myprofie_radiomale))
                    .setPadding(AppUtils.dpToPx(getActivity(), 5),
                            AppUtils.dpToPx(getActivity(), 5), AppUtils.dpToPx(
                                    getActivity(), 5),
                            AppUtils.dpToPx(getActivity(), 5));

            ((RadioButton) rootView.findViewById(R.id.myprofie_radiofemale))
                    .setPadding(AppUtils.dpToPx(getActivity(), 5),
                            AppUtils.dpToPx(getActivity(), 5), AppUtils.dpToPx(
                                    getActivity(), 5),
                            AppUtils.dpToPx(getActivity(), 5));
        }
    }

    // Loads the stored profile into the views

    private void loadProfile()
    {
        // Repeats onActivityCreated's loading: a fresh UserProfile from UserPrefs, then the same
        // ems sizing, "+91 " prefix and gender rules.
        user = new UserProfile();
        user.setMobile(UserPrefs.getMobile(getActivity()));
        user.setFirstName(UserPrefs.getEmail(getActivity()));
        user.setName(UserPrefs.getName(getActivity()));
        user.setBalance(Double.valueOf(UserPrefs.getCash(getActivity())));
        user.setGender(UserPrefs.getGender(getActivity()));
        int amount = UserPrefs.getCash(getActivity());
        walletImageIcon(amount);

        if(null != user && null != user.getFirstName() )
        {
            mEmailTextView.setText( user.getFirstName() );
            mEmailEditText.setText(user.getFirstName());
            mEmailEditText.setEms( (user.getFirstName().length() > 10) ?
                    user.getFirstName().length() / 2 : user.getFirstName().length() );
        }

        if(null != user)
              mCashTextView.setText("Rs " + user.getBalanceValue());

        if(null != user && null != user.getName() )
        {
            mNameTextView.setText(user.getName());
            mNameEditText.setText( user.getName() );
            mNameEditText.setEms((user.getName().length() > 10) ?
                    user.getName().length()/2: user.getName().length());
        }

        if(null != user && null != user.getMobile() )
            mMobileNoTextView.setText("+91 " + user.getMobile());

        if( null != user && null != user.getGender() )
        {
            // This local shadows the gender field, so loading never changes the value used by the
            // save path.
            String gender = user.getGender();

            if("M".equalsIgnoreCase(gender))
            {
                mGenderTextView.setText( R.string.myprofile_gender_male );
                ((RadioButton)mGenderRadioGroup.findViewById( R.id.myprofie_radiomale )).setChecked( true );

            }
            else if( "F".equalsIgnoreCase(gender) )
            {
                mGenderTextView.setText( R.string.myprofile_gender_female );
                ((RadioButton)mGenderRadioGroup.findViewById( R.id.myprofie_radiofemale )).setChecked(true);
            }

            else
                mGenderTextView.setText( R.string.myprofile_gender_not_set );
        }

        else
            mGenderTextView.setText( R.string.myprofile_gender_not_set );

    }

    /**
     * Shows the name input and the gender radios. Email stays read-only: its text view stays
     * visible and its edit field stays GONE.
     */
    private void enterEditMode()
    {
        editing = true;

        mNameTextView.setVisibility(View.GONE);
        mNameEditText.setVisibility(View.VISIBLE);
        mEmailTextView.setVisibility(View.VISIBLE);
        mEmailEditText.setVisibility(View.GONE);
        mGenderTextView.setVisibility(View.GONE);
        mGenderRadioGroup.setVisibility(View.VISIBLE);
        refreshSavedCards(true);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Restores the read-only layout and hides the card delete icons. Invalidating the menu brings
     * back the edit icon through onPrepareOptionsMenu.
     */
    final void exitEditMode()
    {
        editing = false;

        refreshSavedCards(false);

        mNameTextView.setVisibility(View.VISIBLE);
        mNameEditText.setVisibility(View.GONE);
        mEmailTextView.setVisibility(View.VISIBLE);
        mEmailEditText.setVisibility(View.GONE);
        mGenderTextView.setVisibility(View.VISIBLE);
        mGenderRadioGroup.setVisibility(View.GONE);
        getActivity().invalidateOptionsMenu();

    }

    private void saveProfile()
    {
        // Returns on the first failed check, with the name checked before the email, so at most
        // one toast shows per attempt.
        hideKeyboard();

        String validationError = validateFullName( mNameEditText.getText().toString() );
        if(validationError != null )
        {
            showToast(validationError);
            return;
        }

        validationError = validateEmail(mEmailEditText.getText().toString());
        if(validationError != null)
        {
            showToast(validationError);
            return;
        }

        user.setName(mNameEditText.getText().toString());
        user.setFirstName(mEmailEditText.getText().toString());

        // Same POST fields as the save branch in onOptionsItemSelected: name, email, deviceId,
        // mobile, then gender.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("name", user.getName());
        params.put("email", user.getFirstName());
        params.put("deviceId", AppUtils.getAndroidId(getActivity()));
        params.put("mobile", user.getMobile());

        String genderLabel = "";
        UserProfile.Gender Gender;

        // A checked radio button sets the gender field to "M" or "F". With neither checked, the
        // field keeps its prior value while the label becomes "not set".
        switch(mGenderRadioGroup.getCheckedRadioButtonId())
        {
            case R.id.myprofie_radiomale:
                gender = "M";
                genderLabel = getString(R.string.myprofile_gender_male);
                Gender = UserProfile.Gender.MALE;
                break;
            case R.id.myprofie_radiofemale:
                gender = "F";
                genderLabel = getString(R.string.myprofile_gender_female);
                Gender = UserProfile.Gender.FEMALE;
                break;
            default:
                genderLabel = getString(R.string.myprofile_gender_not_set);
                Gender = UserProfile.Gender.NOT_SET;
        }

        user.setGender(gender);
        showToast(getString(R.string.myprofile_update_profile_progress));
        params.put("gender", gender);

        GsonRequest<BaseResponse> userProfileRequest =
                new GsonRequest<BaseResponse>(
                        getActivity(),
                        AppController.baseUrl + "updateProfile",
                        BaseResponse.class,
                        params,
                        new ProfileUpdateListener(this,genderLabel),
                        new ProfileUpdateErrorListener(this));


        // The cards are redrawn without delete icons before the request is queued, and the editing
        // flag is not changed here.
        refreshSavedCards(false);

        AppController.getInstance()
                .addToRequestQueue(getActivity(), userProfileRequest);
    }
}
