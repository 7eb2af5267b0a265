/*
 * Collects card number, expiry, CVV and holder name and keeps the host told, through
 * PaymentListener2 with PaymentMode.CC, whether a card payment can go ahead: most field events end
 * by reporting either a full Params built from the fields or null. Readiness rests on four shared
 * Boolean flags that field callbacks set and clear, and updateFieldVisibility lets Maestro types
 * through on the card number alone. The store-card check box writes a store_card key into the
 * fragment's arguments, which buildPaymentParams reads. Icons are loaded in onCreate, views bound
 * in onCreateView and focus and text listeners attached in onActivityCreated, which relies on that
 * order.
 */
package com.bravotra.recharge.ui.fragments.payment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.AllCaps;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.devspark.robototextview.widget.RobotoEditText;
import com.bravotra.recharge.R;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.utils.CardFieldListener;
import com.bravotra.recharge.utils.CardType;
import com.bravotra.recharge.utils.CreditCardText;
import com.bravotra.recharge.utils.DigitOnlyInputFilter;
import com.bravotra.recharge.utils.ExpDateText;
import com.bravotra.recharge.utils.PayUHelper;
import com.payu.sdk.Cards;
import com.payu.sdk.GetResponseTask;
import com.payu.sdk.Params;
import com.payu.sdk.PayU;
import com.payu.sdk.PayU.PaymentMode;
import com.payu.sdk.PaymentListener;

import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public final class CardFragment extends BaseFragment implements OnClickListener, OnEditorActionListener, CardFieldListener, PaymentListener {
    private static final int REQUEST_CODE = 101;

    private RobotoEditText nameOnCard;
    private ExpDateText expiryField;

    /**
     * Icon for the last detected card type, kept so onReady can show it again; null until
     * onCardTypeChanged runs, and applyFieldIcon skips a null icon.
     */
    private Drawable currentIcon;
    private Drawable cardIcon, expiryIcon;
    Drawable cvvIcon;
    private RobotoEditText cvvField;

    /**
     * These are boxed Booleans read with ! and &&, so assigning null to any of them throws on
     * unboxing. The readiness check needs cardNumberEntered, !expiryInvalid, cvvValid and
     * cardComplete all true.
     */
    Boolean cardNumberEntered = false;
    Boolean expiryInvalid = true;
    Boolean cvvValid = false;
    Boolean cardComplete = false;

    /**
     * Numbers parsed from the MM/YY expiry text by onExpiryChanged; buildPaymentParams sends them
     * as ccexpmon and, with a 20 prefix, ccexpyr.
     */
    private int expiryMonth, expiryYear;

    /**
     * cardNumber holds the digits with spaces removed, set in onReady; refreshFieldStates reads
     * its length and buildPaymentParams sends cvv.
     */
    String cardNumber = "", cvv = "";

    private CheckBox storeCardCheckBox;
    private String sessionId = "";

    private String email = "";

    /**
     * Set by onCardTypeChanged; while it is still null, updateFieldVisibility takes the
     * non-Maestro path.
     */
    CardType cardType;
    private String issuer = "";

    PaymentListener2 callback;
    private BankReadyCallback listener;

    InputFilter nameFilter = new LengthFilter(30);

    /**
     * Passes this fragment so the filter can show a toast when it rejects characters.
     */
    InputFilter alphabetFilter = new CardNameFilter(this);
    private CreditCardText cardNumberField;

    private static String formatCardNumber(String cardNumber, int groupSize) {


        if (TextUtils.isEmpty(cardNumber)) {
            return "";
        }


        String newCardNumber = "";
        StringBuilder newCardNumber2 = new StringBuilder();
        int cardNumberLength = cardNumber.length();
        if (cardNumberLength > groupSize) {
            for (int index = 0; index < cardNumberLength; index += groupSize) {

                newCardNumber2.append(cardNumber.substring(index, Math.min(cardNumberLength, index + groupSize)));
                String separator = index < 12 ? " - " : "        ";
                newCardNumber2.append(separator);
            }
            newCardNumber = newCardNumber2.toString();
        } else {
            newCardNumber = cardNumber;
        }

        return newCardNumber;
    }

    private void bindViews(View root) {
        expiryField = (ExpDateText) root.findViewById(R.id.expiryDatePickerEditText);
        nameOnCard = (RobotoEditText) root.findViewById(R.id.nameOnCardEditText);
        cardNumberField = (CreditCardText) root.findViewById(R.id.cardNumberEditText);
        cvvField = (RobotoEditText) root.findViewById(R.id.cvvEditText);

        nameOnCard.setOnEditorActionListener(this);
        cardNumberField.setOnEditorActionListener(this);

        // Digits only, and at most 22 characters.
        cardNumberField.setFilters(new InputFilter[]{new DigitOnlyInputFilter(), new LengthFilter(22)});
        cvvField.setOnEditorActionListener(this);
        expiryField.setOnEditorActionListener(this);

        expiryField.setCardFieldListener(this);

        nameOnCard.setFilters(new InputFilter[]{new AllCaps(), new LengthFilter(25), alphabetFilter});
    }

    /**
     * Shows the icon at full opacity at the right end of the field, then reports full params only
     * when all four readiness flags hold and null otherwise; every icon change thus also refreshes
     * what the host may pay with.
     */
    void applyFieldIcon(EditText field, Drawable icon) {
        if (icon != null) {
            icon.setAlpha(255);
            field.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        }

        if (cardNumberEntered && !expiryInvalid && cvvValid && cardComplete) {
            if (callback != null) {
                callback.onPaymentParams(PaymentMode.CC, buildPaymentParams());
            }
        } else {

            if (callback != null) {
                callback.onPaymentParams(PaymentMode.CC, null);
            }
        }
    }

    /**
     * The icon is drawn at alpha 100 of 255 to look dimmed, and null params are always reported,
     * so an error state always blocks payment.
     */
    void applyErrorIcon(EditText field, Drawable icon) {
        if (icon != null) {
            icon.setAlpha(100);
            field.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        }

        if (callback != null) {
            callback.onPaymentParams(PaymentMode.CC, null);
        }
    }

    /**
     * The empty Bundle gives setStoreCard and buildPaymentParams a non-null getArguments; a
     * fragment built with the bare constructor lacks it.
     */
    public static CardFragment newInstance() {
        CardFragment fragment = new CardFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void updateIssuer(CharSequence s) {
        cardNumber = s.toString().replaceAll(" ", "");
        issuer = Cards.getIssuer(cardNumber);

        if (issuer.contentEquals("AMEX")) {
            EditText cvv = (EditText) getActivity().findViewById(R.id.cvvEditText);
            cvv.setFilters(new InputFilter[]{new LengthFilter(4)});
        } else if (issuer.contentEquals("SMAE") || issuer.contentEquals("MAES")) {
            EditText cvv = (EditText) getActivity().findViewById(R.id.cvvEditText);
            cvv.setFilters(new InputFilter[]{new LengthFilter(0)});
        } else {
            EditText cvv = (EditText) getActivity().findViewById(R.id.cvvEditText);
            cvv.setFilters(new InputFilter[]{new LengthFilter(3)});
        }
    }

    private void checkOfferStatus(String ccNumber, String offerKey) {
        HashMap<String, String> postParams = new HashMap<String, String>();


        postParams.put("var1", offerKey);
        postParams.put("var2", "" + getActivity().getIntent().getExtras().getDouble("amount"));
        postParams.put("var3", "CC");

        postParams.put("var4", ccNumber.startsWith("4") ? "VISA" : "MAST");
        postParams.put("var5", ccNumber);
        postParams.put("var6", sessionId);
        postParams.put("var7", "");
        postParams.put("var8", "");

        List<NameValuePair> postData = null;
        try {
            postData = PayU.getInstance(getActivity()).getParams("check_offer_status", postParams);
            new GetResponseTask(this).execute(postData);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * The store_card key in the arguments is the only record of the choice; buildPaymentParams
     * adds the store-card fields while it is present, and the readiness check then runs again.
     */
    void setStoreCard(boolean shouldStore) {

        if (shouldStore) {
            getArguments().putString("store_card", "store_card");
        } else {
            getArguments().remove("store_card");
        }

        updateFieldVisibility();
    }

    private void fetchIssuerDetails() {

        if (PayU.issuingBankDownBin == null) {

            HashMap<String, String> vasValues = new HashMap<String, String>();
            vasValues.put("var1", "default");
            vasValues.put("var2", "default");
            vasValues.put("var3", "default");

            List<NameValuePair> postData;
            try {

                postData = PayU.getInstance(getActivity()).getParams("vas_for_mobile_sdk", vasValues);
                new GetResponseTask(this).execute(postData);

            } catch (NoSuchAlgorithmException e) {

                e.printStackTrace();
            }
        }

    }

    /**
     * Reads the live field texts and the parsed expiry, so it must run after onCreateView has
     * bound the views.
     */
    Params buildPaymentParams() {

        Params params = new Params();

        String name = nameOnCard.getText().toString().trim();
        // Names shorter than three characters get the app name in front, e.g. "AB" becomes the app
        // name followed by AB.
        if (name.length() < 3) {
            name = getResources().getString(R.string.app_name) + name;
        }

        // Basic parameters
        params.put("key", AppController.getInstance().payuMerchantKey);
        // Spaces are stripped, so a grouped number such as "4111 1111" is sent as 41111111.
        params.put("ccnum", cardNumberField.getText().toString().trim().replace(" ", ""));
        params.put("ccexpmon", String.valueOf(expiryMonth));
        // A parsed year of 27 is sent as 2027.
        params.put("ccexpyr", "20" + String.valueOf(expiryYear));
        params.put("ccname", name);
        params.put("ccvv", cvv);
        // A fixed prefix followed by the current time in milliseconds, so each build gives a new
        // id unless two builds fall in the same millisecond.
        params.put("txnid", "0nf7" + System.currentTimeMillis());
        params.put("productinfo", "product");
        // The user key comes from PayUHelper and is sent as user_credentials.
        String cvv_uuid = PayUHelper.buildUserKey();
        params.put("user_credentials", cvv_uuid);
        params.put("furl", AppController.baseUrl + "payUFailure");
        params.put("surl", AppController.baseUrl + "payUSuccess");
        params.put("amount", "10");

        // Stored card parameters
        if (getArguments().getString("store_card") != null) {
            params.put("card_name", name);
            params.put("store_card", "1");
        }

        return params;
    }


    /**
     * Only the card number and expiry fields are handled: each one clears its own flag, shows the
     * cross mark and reports the changed readiness; other cleared fields are ignored.
     */
    @Override
    public void onFieldCleared(EditText emptyField) {
        if (emptyField == cardNumberField) {
            cardNumberEntered = false;
            cardNumberField.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.cross_mark), null);
            updateFieldVisibility();
        } else if (emptyField == expiryField) {
            expiryInvalid = true;
            expiryField.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.cross_mark), null);
            updateFieldVisibility();
        }
    }

    /**
     * When the card number has text but was not accepted and the field has lost focus, readiness
     * is reported again and the field gets a cross mark. A non-empty CVV that is not valid and not
     * focused gets the same treatment, with null params reported.
     */
    void refreshFieldStates() {
        // If you're not editing the card number field,
        // and something is there
        if (!cardNumberEntered && cardNumber.length() > 0 && !getActivity().findViewById(R.id.cardNumberEditText).isFocused()) {
            updateFieldVisibility();
            ((EditText) getActivity().findViewById(R.id.cardNumberEditText)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.cross_mark), null);
        }


        if (!cvvValid && cvv.length() > 0 && !getActivity().findViewById(R.id.cvvEditText).isFocused()) {

            if (callback != null) {
                callback.onPaymentParams(PaymentMode.CC, null);
            }
            ((EditText) getActivity().findViewById(R.id.cvvEditText)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.cross_mark), null);
        }
    }

    /**
     * The callback must be non-null, because it is told at once that nothing is payable yet.
     */
    public void setCallback(PaymentListener2 callback) {
        this.callback = callback;
        callback.onPaymentParams(PaymentMode.CC, null);
    }

    public void setListener(BankReadyCallback callback) {
        this.listener = callback;
    }

    /**
     * Maps the type to an icon: SBIMAESTROCARD shares the Maestro icon, INVALID shows the cross
     * mark and any other type keeps the generic card icon. The icon is stored as currentIcon, and
     * readiness is re-evaluated through applyFieldIcon.
     */
    @Override
    public void onCardTypeChanged(CardType cardType) {
        this.cardType = cardType;

        int img = R.drawable.card;
        switch (cardType) {
            case VISA:
                img = R.drawable.visa;
                break;
            case MASTERCARD:
                img = R.drawable.master;
                break;
            case MAESTROCARD:
                img = R.drawable.maestro;
                break;
            case SBIMAESTROCARD:
                img = R.drawable.maestro;
                break;
            case RUPAY:
                img = R.drawable.rupay;
                break;
            case AMEX:
                img = R.drawable.amex;
                break;
            case INVALID:
                img = R.drawable.cross_mark;
                break;

            default:
                break;
        }

        if (img > 0) {

            currentIcon = getResources().getDrawable(img);
            applyFieldIcon(cardNumberField, currentIcon);
        }
    }

    /**
     * The callback is used without a null check, so setCallback must have run before the card
     * field reports a card.
     */
    @Override
    public void onCardDetected(String cardNum, CardType type, boolean isComplete) {
        this.callback.onCardNumberDetected(cardNum, type, isComplete);
        // Maestro types hide the store option and turn off storing; for other types the box is
        // shown again and its current state is applied.
        if (type == CardType.MAESTROCARD || type == CardType.SBIMAESTROCARD) {
            storeCardCheckBox.setVisibility(View.GONE);
            setStoreCard(false);
        } else {
            storeCardCheckBox.setVisibility(View.VISIBLE);
            setStoreCard(storeCardCheckBox.isChecked());
        }

    }

    private void parseExpiry() {
        String expiry = expiryField.getText().toString();
        String[] parts = expiry.split("/");
        if (parts != null && parts.length == 2) {
            expiryMonth = Integer.valueOf(parts[0].trim());
            expiryYear = Integer.valueOf(parts[1].trim());
            int currentYear = Integer.valueOf(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).substring(2));
            if (expiryYear > currentYear) {
                expiryInvalid = false;
                applyFieldIcon(expiryField, null);
            } else if (expiryYear == currentYear) {
                if (expiryMonth - 1 >= Calendar.getInstance().get(Calendar.MONTH)) {
                    expiryInvalid = false;
                    applyFieldIcon(expiryField, null);
                } else {
                    expiryInvalid = true;
                    applyErrorIcon(expiryField, getResources().getDrawable(R.drawable.cross_mark));
                }
            } else {
                expiryInvalid = true;
                applyErrorIcon(expiryField, getResources().getDrawable(R.drawable.cross_mark));
            }
        } else {
            expiryInvalid = true;
            applyErrorIcon(expiryField, getResources().getDrawable(R.drawable.cross_mark));
        }
    }

    /**
     * Called when the card field reports a usable number: it marks the number entered, looks up
     * the issuer and sets the CVV length limit for it.
     */
    @Override
    public void onReady() {
        cardNumberEntered = true;
        cardNumber = cardNumberField.getText().toString().trim().toString().replaceAll(" ", "");
        issuer = Cards.getIssuer(cardNumber);

        // setFilters replaces all earlier filters: an AMEX issuer allows 4 CVV digits, SMAE or
        // MAES allows none and any other issuer allows 3.
        if (issuer.contentEquals("AMEX")) {
            EditText cvv = (EditText) getActivity().findViewById(R.id.cvvEditText);
            cvv.setFilters(new InputFilter[]{new LengthFilter(4)});
        } else if (issuer.contentEquals("SMAE") || issuer.contentEquals("MAES")) {

            EditText cvv = (EditText) getActivity().findViewById(R.id.cvvEditText);
            cvv.setFilters(new InputFilter[]{new LengthFilter(0)});

        } else {

            EditText cvv = (EditText) getActivity().findViewById(R.id.cvvEditText);
            cvv.setFilters(new InputFilter[]{new LengthFilter(3)});
        }

        // Shows the icon chosen in onCardTypeChanged again, which also reports readiness;
        // updateFieldVisibility then reports it once more.
        applyFieldIcon((EditText) getActivity().findViewById(R.id.cardNumberEditText), currentIcon);
        updateFieldVisibility();
    }

    /**
     * Reports readiness to the callback and makes the expiry, CVV and name fields visible.
     */
    void updateFieldVisibility() {

        if (cardType == CardType.MAESTROCARD || cardType == CardType.SBIMAESTROCARD) {

            // For Maestro types, an entered card number alone is enough to report full params, and
            // the method returns before the visibility calls; without a callback it falls through
            // to them.
            if (cardNumberEntered && callback != null) {
                callback.onPaymentParams(PaymentMode.CC, buildPaymentParams());
                return;
            }

        } else {

            // Other types need all four flags, e.g. a valid number with an expired date still
            // reports null.
            if (cardNumberEntered && !expiryInvalid && cvvValid && cardComplete) {

                if (callback != null) {
                    callback.onPaymentParams(PaymentMode.CC, buildPaymentParams());


                }
            } else {

                if (callback != null) {
                    callback.onPaymentParams(PaymentMode.CC, null);
                }
            }

        }

        expiryField.setVisibility(View.VISIBLE);
        cvvField.setVisibility(View.VISIBLE);
        nameOnCard.setVisibility(View.VISIBLE);
    }

    /**
     * The icons used here come from onCreate, and the views are found through the activity, so the
     * fragment's layout must already be attached.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (listener != null) {
            listener.onBanksReady();
        }

        // Alpha 100 of 255 shows the field icons dimmed until a field is confirmed.
        cardIcon.setAlpha(100);
        expiryIcon.setAlpha(100);
        cvvIcon.setAlpha(100);

        ((EditText) getActivity().findViewById(R.id.cvvEditText)).setCompoundDrawablesWithIntrinsicBounds(cvvIcon, null, null, null);

        // Card-field events start only once the activity exists, so the getActivity lookups in
        // onReady have a view to find.
        cardNumberField.setCardFieldListener(this);

        ((EditText) getActivity().findViewById(R.id.cvvEditText)).addTextChangedListener(new CvvTextWatcher(this));

        // Focus listeners on each field re-check validity when the user moves away.
        getActivity().findViewById(R.id.cardNumberEditText).setOnFocusChangeListener(new CardNumberFocusListener(this));
        getActivity().findViewById(R.id.nameOnCardEditText).setOnFocusChangeListener(new FocusRefreshListener(this));

        ((EditText) getActivity().findViewById(R.id.nameOnCardEditText)).addTextChangedListener(new NonEmptyTextWatcher(this));



        getActivity().findViewById(R.id.cvvEditText).setOnFocusChangeListener(new FocusRefreshListenerTwo(this));

        getActivity().findViewById(R.id.expiryDatePickerEditText).setOnFocusChangeListener(new ValidationFocusListener(this));

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("CREDIT AND DEBIT CARD FRAGMENT");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    /**
     * Cards.initializeIssuers must run before Cards.getIssuer is used in onReady.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Cards.initializeIssuers(getResources());

        // The icons are loaded once per fragment instance and dimmed later in onActivityCreated.
        cardIcon = getResources().getDrawable(R.drawable.card);
        expiryIcon = getResources().getDrawable(R.drawable.expiry_icon);
        cvvIcon = getResources().getDrawable(R.drawable.cvv_icon);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cards, container, false);
        expiryField = (ExpDateText) root.findViewById(R.id.expiryDatePickerEditText);
        nameOnCard = (RobotoEditText) root.findViewById(R.id.nameOnCardEditText);
        cardNumberField = (CreditCardText) root.findViewById(R.id.cardNumberEditText);
        cvvField = (RobotoEditText) root.findViewById(R.id.cvvEditText);

        nameOnCard.setOnEditorActionListener(this);
        cardNumberField.setOnEditorActionListener(this);

        cardNumberField.setFilters(new InputFilter[]{new DigitOnlyInputFilter(), new LengthFilter(22)});
        cvvField.setOnEditorActionListener(this);
        expiryField.setOnEditorActionListener(this);

        expiryField.setCardFieldListener(this);

        nameOnCard.setFilters(new InputFilter[]{new AllCaps(), new LengthFilter(25), alphabetFilter});

        root.findViewById(R.id.scan_card).setOnClickListener(this);
        // Asks the service for issuer status only while PayU.issuingBankDownBin is null; the
        // response goes to onGetResponse.
        if (PayU.issuingBankDownBin == null) {

            HashMap<String, String> vasValues = new HashMap<String, String>();
            vasValues.put("var1", "default");
            vasValues.put("var2", "default");

            vasValues.put("var3", "default");

            List<NameValuePair> postData;
            try {

                postData = PayU.getInstance(getActivity()).getParams("vas_for_mobile_sdk", vasValues);
                new GetResponseTask(this).execute(postData);

            } catch (NoSuchAlgorithmException e) {

                e.printStackTrace();
            }
        }
        // The fields above are bound first because setStoreCard calls updateFieldVisibility, which
        // reads them.
        storeCardCheckBox = ((CheckBox) root.findViewById(R.id.storeCardCheckBox));

        if (((CheckBox) root.findViewById(R.id.storeCardCheckBox)).isChecked()) {
            setStoreCard(true);
        }

        // A store_card key already in the arguments shows the box ticked. The change listener is
        // attached after this, so the setChecked call does not fire setStoreCard again.
        if (getArguments() != null && getArguments().getString("store_card") != null) {
            root.findViewById(R.id.storeCardCheckBox).setVisibility(View.VISIBLE);
            ((CheckBox) root.findViewById(R.id.storeCardCheckBox)).setChecked(true);
        }
        ((CheckBox) root.findViewById(R.id.storeCardCheckBox)).setOnCheckedChangeListener(new StoreCardCheckListener(this));
        return root;
    }

    /**
     * NEXT or DONE from the keyboard re-evaluates readiness. NEXT also moves focus, and returning
     * true consumes it. DONE returns false so the system's default handling still runs.
     */
    @Override
    public boolean onEditorAction(TextView view, int keyCode, KeyEvent event) {
        if (keyCode == EditorInfo.IME_ACTION_NEXT || keyCode == EditorInfo.IME_ACTION_DONE) {
            updateFieldVisibility();
            if (keyCode == EditorInfo.IME_ACTION_NEXT) {
                return focusNextField();
            }
        }
        return false;
    }

    /**
     * Moves focus through card number, expiry, CVV and name; from the name field or any other view
     * it returns false and leaves focus alone.
     */
    private boolean focusNextField() {
        if (cardNumberField.isFocused()) {
            expiryField.requestFocus();
        } else if (expiryField.isFocused()) {
            cvvField.requestFocus();
        } else if (cvvField.isFocused()) {
            nameOnCard.requestFocus();
        } else {
            return false;
        }
        return true;
    }

    private static void noop() {
        return;
    }

    /**
     * Only logs the response body; nothing in the fragment's state changes.
     */
    @Override
    public void onGetResponse(String result) {
        System.out.println("@@@@@ " + result);
        result.startsWith("Error:");
    }

    @Override
    public void onPaymentOptionSelected(PaymentMode paymentOption) {


    }

    @Override
    protected void onConnectivityChanged(boolean connected) {
    }

    @Override
    public void onCvvCleared() {
    }

    @Override
    public void onExpiryCleared() {
    }

    /**
     * Expects MM/YY: text without exactly one slash marks the expiry invalid, and a non-numeric
     * part makes Integer.valueOf throw NumberFormatException.
     */
    @Override
    public void onExpiryChanged() {
        String expiry = expiryField.getText().toString();
        String[] parts = expiry.split("/");
        if (parts != null && parts.length == 2) {
            expiryMonth = Integer.valueOf(parts[0].trim());
            expiryYear = Integer.valueOf(parts[1].trim());
            // The last two digits of the four-digit year, e.g. 2026 gives 26, so an expiry of
            // 05/27 is valid.
            int currentYear = Integer.valueOf(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).substring(2));
            if (expiryYear > currentYear) {
                expiryInvalid = false;
                applyFieldIcon(expiryField, null);
            } else if (expiryYear == currentYear) {
                // Calendar.MONTH starts at 0, so the month is lowered by one before comparing; in
                // May (4) of the same year, 05/26 gives 4 >= 4 (valid) and 03/26 gives 2
                // (expired).
                if (expiryMonth - 1 >= Calendar.getInstance().get(Calendar.MONTH)) {
                    expiryInvalid = false;
                    applyFieldIcon(expiryField, null);
                } else {
                    expiryInvalid = true;
                    applyErrorIcon(expiryField, getResources().getDrawable(R.drawable.cross_mark));
                }
            } else {
                expiryInvalid = true;
                applyErrorIcon(expiryField, getResources().getDrawable(R.drawable.cross_mark));
            }
        } else {
            expiryInvalid = true;
            applyErrorIcon(expiryField, getResources().getDrawable(R.drawable.cross_mark));
        }
        // Removes every drawable from the expiry field after the checks; the readiness reported by
        // the branches above still stands.
        expiryField.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

    }

    @Override
    public void onCardNumberCleared() {
    }

    @Override
    public void onNameCleared() {
    }

}
