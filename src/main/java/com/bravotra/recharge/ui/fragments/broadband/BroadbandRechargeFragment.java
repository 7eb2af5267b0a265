/*
 * Collects a landline or broadband recharge: operator, STD code, landline or subscriber number, an
 * optional account number and an amount. When an operator arrives in onRechargeResult, it picks
 * which fields show and what they accept. Each amount edit refreshes the fast-forward view and
 * passes the amount to a child CouponFragment. Proceed checks the fields in a fixed order and
 * builds a RechargeOrder. The order goes either to fast-forward recharge or to the RechargeSummary
 * screen. A record passed in the "data" argument pre-fills the form through fillFrom.
 */
package com.bravotra.recharge.ui.fragments.broadband;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.devspark.robototextview.widget.RobotoEditText;
import com.bravotra.recharge.R;
import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.AnalyticsScreen;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.model.CacheRecord;
import com.bravotra.recharge.model.PlanCategoryResponse.PlanCategory.Plan;
import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.model.RechargeEntry;
import com.bravotra.recharge.model.RechargeOrder;
import com.bravotra.recharge.model.RechargeRecord;
import com.bravotra.recharge.model.SavedCount;
import com.bravotra.recharge.model.SavedLabel;
import com.bravotra.recharge.ui.activity.RechargeSummary;
import com.bravotra.recharge.ui.activity.ViewPlanActivity;
import com.bravotra.recharge.ui.base.RechargeFragment;
import com.bravotra.recharge.ui.fragments.CouponFragment;
import com.bravotra.recharge.ui.fragments.OperatorListFragment;
import com.bravotra.recharge.utils.AppState;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to text changes on the amount field only, and to clicks on the proceed button, the
 * operator field and the view-plans link.
 */
public final class BroadbandRechargeFragment extends RechargeFragment implements
        TextWatcher, View.OnClickListener {

    /**
     * Kept so getRootView can return the inflated layout.
     */
    View rootView;

    /**
     * Null until an operator is chosen or restored by fillFrom; resetFields sets it back to null,
     * after which proceed refuses to continue.
     */
    private SavedCount selectedOperator;

    private RobotoEditText operatorInput;

    private RobotoEditText stdInput;

    private RobotoEditText idInput;

    private RobotoEditText amountInput;

    private RobotoEditText accountNumberInput;

    /**
     * Set when plans are requested before an operator exists; onActivityResult clears it once a
     * plan comes back.
     */
    private boolean pendingViewPlans;
    
    /**
     * Overlay that setFastForwardEnabled shows or hides; its touches go to a FragmentTouchListener
     * bound to this fragment.
     */
    private View behindView;

    /**
     * Child fragment for coupons and vouchers; the order reads the auto-renew flag and vouchers
     * from it when it exists.
     */
    private CouponFragment couponFragment;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends a single screen view each time the fragment is created, not on each resume.
        GaTracker.getInstance().sendScreenView(getActivity(),
                AnalyticsScreen.BROADBAND.screenName);
    }

   

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A restored amount set in onViewCreated fires afterTextChanged first, which may already
        // have added the coupon fragment; this check stops a second one being added.
        if (couponFragment == null) {
            addCouponFragment();
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public final void afterTextChanged(Editable amt) {
        // Runs on every amount edit, including programmatic setText from fillFrom, resetFields and
        // a chosen plan.
        updateFastForwardView();
        if (couponFragment != null) {
            // Passes the trimmed amount text, which may be empty.
            couponFragment.updateForAmount(getFastForwardAmount());
        } else {
            addCouponFragment();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Uses the same label that getOperatorCode returns.
        showActionBarMessage("Landline / Broadband");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_broadband_recharge, container, false);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields must be bound before fillFrom, which writes into them.
        bindViews(view);
        if (getArguments() != null && getArguments().getSerializable("data") != null) {
            Object item = getArguments().getSerializable("data");
            // Runs after the text listener is attached in bindViews, so restored amounts reach the
            // coupon logic.
            fillFrom(item);
        }
        behindView = view.findViewById(R.id.behind_view);
        behindView.setOnTouchListener(new FragmentTouchListener(this));
    }

    private void bindViews(View view) {
        amountInput = (RobotoEditText) view.findViewById(R.id.recharge_broadband_amount);
        // Caps the amount at four characters on top of the shared amount filter.
        amountInput.setFilters(new InputFilter[] {
                AppState.amountFilter, new InputFilter.LengthFilter(4)
        });
        operatorInput = (RobotoEditText) view.findViewById(R.id.recharge_broadband_operator);
        idInput = (RobotoEditText) view.findViewById(R.id.recharge_broadband_id);
        stdInput = (RobotoEditText) view.findViewById(R.id.recharge_broadband_std);
        accountNumberInput = (RobotoEditText) view
                .findViewById(R.id.recharge_broadband_account_number);

        view.findViewById(R.id.txt_ProceedToRecharge).setOnClickListener(this);
        // Sets the selector background only from Lollipop onward; older versions keep the layout's
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            view.findViewById(R.id.txt_ProceedToRecharge).setBackground(
                    getResources().getDrawable(R.drawable.button_selector));

        amountInput.addTextChangedListener(this);

        operatorInput.setOnClickListener(this);

        // The view-plans link starts hidden, though its click handler is still wired.
        view.findViewById(R.id.txt_view_plans_broadband).setVisibility(View.GONE);
        view.findViewById(R.id.txt_view_plans_broadband).setOnClickListener(this);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the startActivityForResult call in initViews; result code 1 means
        // a plan came back.
        if (requestCode == 1 && resultCode == 1) {
            if (pendingViewPlans) {
                pendingViewPlans = false;
            }

            Plan plan = (Plan) data.getSerializableExtra("PLAN_DATA");
            data.getStringExtra("PLAN_CATEGORY");

            // Setting the amount triggers afterTextChanged, so the coupon fragment gets the plan's
            // price.
            amountInput.setText(String.valueOf(plan.getAmount()));
        }
    }

    @Override
    protected final void onConnectivityChanged(boolean isConnected) {

    }

    /**
     * Wraps one of four record types in the "data" argument; any other non-null object yields an
     * empty Bundle, and null data yields no arguments, so fillFrom is skipped either way.
     */
    public static BroadbandRechargeFragment newInstance(Object data) {
        BroadbandRechargeFragment broadbandRechargeFragment = new BroadbandRechargeFragment();

        Bundle args = new Bundle();
        if (data != null) {
            if (data instanceof RechargeRecord) {
                args.putSerializable("data", (RechargeRecord) data);
            } else if (data instanceof RechargeEntry) {
                args.putSerializable("data", (RechargeEntry) data);
            } else if (data instanceof CacheRecord) {
                args.putSerializable("data", (CacheRecord) data);
            } else if (data instanceof RechargeOrder) {
                args.putSerializable("data", (RechargeOrder) data);
            }
            broadbandRechargeFragment.setArguments(args);
        }
        return broadbandRechargeFragment;
    }

    /**
     * Shows a toast and returns false for a bad STD code, otherwise returns true. Examples: ""
     * fails as empty, "1" and "01" fail as too short, "12345" fails as five digits without a
     * leading zero, while "11", "080" and "01234" pass.
     */
    private boolean showMessageDialog(String stdCodeStr) {
        boolean isProceed = false;
        if (TextUtils.isEmpty(stdCodeStr)) {
            showToast(getString(R.string.error_landline_std_empty));
        } else if (!TextUtils.isEmpty(stdCodeStr)) {
            if (stdCodeStr.length() < 2) {
                showToast(getString(R.string.error_landline_std_invalid));
                return isProceed;
            } else if ((stdCodeStr.length() == 2) && stdCodeStr.startsWith("0")) {
                showToast(getString(R.string.error_landline_std_invalid));
                return isProceed;
            }
            if ((stdCodeStr.length() == 5) && !stdCodeStr.startsWith("0")) {
                showToast(getString(R.string.error_landline_std_invalid));
                return isProceed;
            }
            isProceed = true;
        }
        return isProceed;
    }

    /**
     * Builds a new list of the same two operator codes that onRechargeResult treats as
     * subscriber-number operators.
     */
    private static List<String> getSpecialOperatorCodes() {
        List<String> optCodes = new ArrayList<String>();
        optCodes.add("ASIANETBR");
        optCodes.add("TIKONABR");
        return optCodes;
    }

    /**
     * The circle argument is not read here.
     */
    @Override
    public final void onRechargeResult(SavedCount selectedOperator, SavedLabel circle) {
        if (selectedOperator != null) {
            this.selectedOperator = selectedOperator;
            operatorInput.setText(selectedOperator.getOperatorName());
            // Any operator code containing "MTNL" also needs the account number field, which
            // proceedToRecharge then validates.
            if (selectedOperator.getOperatorCode().contains("MTNL")) {
                accountNumberInput.setVisibility(View.VISIBLE);
            } else {
                accountNumberInput.setVisibility(View.GONE);
            }
            
            List<String> specialOperators = new ArrayList<String>();
            specialOperators.add("ASIANETBR");
            specialOperators.add("TIKONABR");
    
            // For these two operators there is no STD code: the field is hidden and cleared so its
            // old value does not reach the order. The number field is cleared too, since its rules
            // change.
            if (specialOperators.contains(this.selectedOperator.getOperatorCode())) {
                stdInput.setVisibility(View.GONE);
                idInput.setHint("Subscriber Number");
                stdInput.setText("");
                accountNumberInput.setText("");
                idInput.setText("");

                // setFilters replaces every earlier filter, including the 8-character limit from
                // the landline branch.
                idInput.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(10)
                });
                if (this.selectedOperator.getOperatorCode().equalsIgnoreCase("ASIANETBR")) {
                    // ASIANETBR accepts lowercase letters and digits; the other special operator
                    // accepts digits only.
                    idInput.setKeyListener(DigitsKeyListener
                        .getInstance("abcdefghijklmnopqrstuvwxyz1234567890"));
                    idInput.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    idInput
                        .setKeyListener(DigitsKeyListener.getInstance("1234567890"));
                    idInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
    
            } else {
                stdInput.setVisibility(View.VISIBLE);
                // The landline branch keeps whatever text the fields hold, and limits the number
                // to 8 characters.
                idInput.setHint("Landline Numer");
    
                idInput.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(8)
                });
            }
        }
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_ProceedToRecharge: {
                proceedToRecharge();
                break;
            }
            case R.id.recharge_broadband_operator: {
                openOperatorSelector();
                break;
            }
            case R.id.txt_view_plans_broadband: {
                openViewPlans();
                break;
            }
        }
        
    }

    private void proceedToRecharge() {
        boolean isValidationSuccess = false;
        String amount = amountInput.getText().toString().trim();
        String landlineStr = idInput.getText().toString().trim();
        String stdCodeStr = stdInput.getText().toString().trim();
        String accountNoStr = accountNumberInput.getText().toString().trim();
        String errorMessage = null;

        // When nothing is filled in, this toast is followed at once by the operator error just
        // below.
        if (selectedOperator == null && TextUtils.isEmpty(amount)
                && TextUtils.isEmpty(landlineStr)) {
            showToast("All fields are mandatory");
        }
        if (selectedOperator == null) {
            showToast(getString(R.string.dth_operator_error));
            return;
        }

        // The STD field is visible only for non-special operators, so its visibility stands in for
        // the operator kind here.
        if (stdInput.getVisibility() == View.VISIBLE) {
            isValidationSuccess = showMessageDialog(stdCodeStr);
            if (!isValidationSuccess) {
                return;
            }

            // A leading zero on the STD code adds one digit to the full number
            int validSubscriberNo = 10;

            // The full number must be 10 characters, or 11 when the STD code keeps its leading
            // zero. Example: "080" + "12345678" is 11 characters and passes; "11" + "23456789" is
            // 10 and passes.
            if (!TextUtils.isEmpty(stdCodeStr) && stdCodeStr.startsWith("0")) {
                validSubscriberNo += 1;
            }
            String fullLlandlineStr = "";
            if (!TextUtils.isEmpty(stdCodeStr)
                    && !TextUtils.isEmpty(landlineStr)) {
                fullLlandlineStr = stdCodeStr + landlineStr;
            }
            // An empty STD code or empty number both leave the combined string empty and give the
            // same message.
            if (TextUtils.isEmpty(fullLlandlineStr)) {
                errorMessage = "Please provide valid landline number";
            } else if (!TextUtils.isEmpty(fullLlandlineStr)
                    && fullLlandlineStr.length() != validSubscriberNo) {
                errorMessage = "Please provide valid landline number";
            }

        } else if (selectedOperator != null
                && selectedOperator.getOperatorCode().equalsIgnoreCase("ASIANETBR")) {
            // Example: "abc12" passes; "ab" fails as shorter than 3.
            if (TextUtils.isEmpty(landlineStr)
                    || !landlineStr.matches("^[0-9a-zA-Z]{3,10}$")) {
                errorMessage = "Please provide valid subscriber number.";
            }
        } else {
            // The remaining special operator needs a non-empty number of at most 10 characters;
            // its input filter already caps it at 10.
            if (TextUtils.isEmpty(landlineStr)) {
                errorMessage = "Please provide valid subscriber number.";
            } else if (landlineStr.length() > 10) {
                errorMessage = "Please provide valid subscriber number.";
            }
        }

        // The account number is checked before the stored errorMessage is shown, so its toasts
        // take precedence over a bad number.
        if (accountNumberInput.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(accountNoStr)) {
                showToast(getString(R.string.error_landline_account_number));
                return;
            } else if (!TextUtils.isEmpty(accountNoStr) && accountNoStr.length() < 10) {
                showToast(getString(R.string.error_landline_account_number_invalid));
                return;
            }
        }

        // Only the first error found is shown; the amount is checked only after the number passes.
        if (!TextUtils.isEmpty(errorMessage)) {
            showToast(errorMessage);
            return;
        }

        {
            // -1 means no error; otherwise it holds the string resource to show.
            int errorMsg = -1;

            if (TextUtils.isEmpty(amount)) {
                errorMsg = R.string.error_broadband_min_amount;
            } else {
                // Parsed as a double so values such as "9.5" still compare against the bounds.
                // Example: "5" is below 10 and gives the minimum error; "250" passes.
                double parsedAmount = Double.parseDouble(amount);
                if (parsedAmount < 10.0) {
                    errorMsg = R.string.error_broadband_min_amount;
                } else if (parsedAmount > 10000.0) {
                    errorMsg = R.string.error_broadband_max_amount;
                }
            }
            if (errorMsg != -1) {
                showToast(getString(errorMsg));
                return;
            }
        }

        // The field mapping is read back by fillFrom: the operator code is taken from
        // getRechargeNumber, the name from getSubscriber and the STD code from getCircleName.
        final RechargeOrder paymentInfo = new RechargeOrder();
        paymentInfo.setOperatorCode(landlineStr);
        paymentInfo.setRechargeNumber(selectedOperator.getOperatorCode());
        paymentInfo.setOperator(selectedOperator.getOperatorCode());
        paymentInfo.setSubscriber(selectedOperator.getOperatorName());
        // Integer.parseInt works on the same trimmed amount text that the bounds check used.
        paymentInfo.setAmount(Integer.parseInt(getFastForwardAmount()));
        paymentInfo.setCircleName(stdCodeStr);
        // 4 matches getRechargeType and the type passed to the operator list and plan screens.
        paymentInfo.setServiceType(4);
        paymentInfo.setCrNumber(accountNumberInput.getText().toString());
        // Without a coupon fragment, the order keeps its default auto-renew and payment options.
        if(couponFragment != null) {
            paymentInfo.setAutoRenew(couponFragment.isCouponRequired());
            paymentInfo.setPaymentOptions(couponFragment.getSelectedVouchers());
        }
        trackPurchase(paymentInfo, "Broadband");
        Intent intent = new Intent(getActivity(), RechargeSummary.class);
        intent.putExtra("com.bravotra.recharge.SUMMARY", true);
        intent.putExtra("com.bravotra.recharge.DATAS", paymentInfo);
        // Fast-forward recharges the order directly; otherwise the summary screen receives it
        // through the DATAS extra.
        if(isFastForwardApplicable()) {
            startRecharge(paymentInfo);
        } else {
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        }
    }

    private void openOperatorSelector() {
        // Adds the operator list on container_home and on the back stack, tagged "Operator".
        OperatorListFragment fragment = OperatorListFragment.newInstance(1, 4);
        addFragmentToBackStack(fragment, getActivity(), "Operator",
                R.id.container_home);
    }

    private void openViewPlans() {
        // With an operator, logs a ViewPlans event and opens the plans; without one, it remembers
        // the request and asks for an operator first.
        if (selectedOperator != null) {
            ProductSelection selectedItem = new ProductSelection(
                    AnalyticsEvent.ViewPlans, 4);
            GaTracker.getInstance().sendEvent(getActivity(), selectedItem);
            initViews();
        } else {
            pendingViewPlans = true;
            openOperatorSelector();
        }
    }

    // Opens the plan list for the selected operator and the entered amount
    @Override
    public final void initViews() {
        // Slot layout: [0] operator code (null if no operator is selected), [1] always null, [2]
        // amount as an int (0 when empty), [3] the service type 4 as a string.
        Object[] planData = new Object[4];
        // The trimmed amount; empty text becomes 0 in slot 2.
        String amount = getFastForwardAmount();
        if (selectedOperator != null) {
            planData[0] = selectedOperator.getOperatorCode();
        }
        planData[1] = null;
        // Example: "" gives 0 and "250" gives 250.
        planData[2] = amount != null && amount.length() > 0 ? Integer.parseInt(amount) : 0;
        planData[3] = String.valueOf(4);
        Intent intent = new Intent(getActivity(), ViewPlanActivity.class);
        intent.putExtra("WEBVIEW_DATA", planData);
        // The chosen plan comes back through onActivityResult with request code 1.
        startActivityForResult(intent, 1);
    }

    @Override
    public final void resetFields() {
        // Clearing the operator forces proceed to ask for one again; hidden fields keep their
        // visibility and filters.
        selectedOperator = null;
        idInput.setText("");
        operatorInput.setText("");
        // Clearing the amount fires afterTextChanged, which passes the empty amount to the coupon
        // fragment before it is reset below.
        amountInput.setText("");
        stdInput.setText("");
        accountNumberInput.setText("");
        if(couponFragment != null) {
            couponFragment.reset();
        }
    }

    @Override
    public final int getRechargeType() {
        return 4;
    }

    @Override
    public final void fillFrom(Object object) {
        // Null is ignored; an unlisted type leaves the form untouched.
        if (object != null) {
            try {
                if (object instanceof RechargeOrder) {
                    RechargeOrder record = (RechargeOrder) object;
                    // Each branch rebuilds an operator from the record and runs onRechargeResult
                    // before filling the text fields. Running it later would let the
                    // special-operator branch clear the restored values, and the filters would not
                    // yet suit the operator.
                    selectedOperator = new SavedCount();
                    selectedOperator.setOperatorCode(record.getRechargeNumber());
                    selectedOperator.setOperatorName(record.getSubscriber());
                    selectedOperator.setTypeOne();
                    onRechargeResult(selectedOperator, null);
                    stdInput.setText(record.getCircleName());
                    idInput.setText(record.getDisplayName());
                    // Concatenation turns the numeric amount into text.
                    amountInput.setText("" + record.getAmount());
                    accountNumberInput.setText(record.getCrNumber());
                } else if (object instanceof RechargeRecord) {
                    RechargeRecord record = (RechargeRecord) object;
                    selectedOperator = new SavedCount();
                    selectedOperator.setOperatorCode(record.getOperator());
                    selectedOperator.setOperatorName(record.getOperatorName());
                    selectedOperator.setTypeOne();
                    onRechargeResult(selectedOperator, null);
                    stdInput.setText(record.getStdCode());
                    idInput.setText(record.getDisplayNumber());
                    amountInput.setText("" + record.getAmount());
                    accountNumberInput.setText(record.getCrNumber());
                } else if (object instanceof CacheRecord) {
                    CacheRecord cacheRecord = (CacheRecord) object;
                    // Favourites and recent transactions show a toast naming the source; orders
                    // and records fill silently.
                    showToast("Filliing your favourite(" + cacheRecord.getTitle() + ")");
                    selectedOperator = new SavedCount();
                    selectedOperator.setOperatorCode(cacheRecord.getOperatorCode());
                    selectedOperator.setOperatorName(cacheRecord.getOperatorName());
                    selectedOperator.setTypeOne();
                    onRechargeResult(selectedOperator, null);
                    stdInput.setText(cacheRecord.getStdCode());
                    idInput.setText(cacheRecord.getMobileNo());
                    amountInput.setText("" + cacheRecord.getAmount());
                    accountNumberInput.setText(cacheRecord.getCanumber());
                } else if (object instanceof RechargeEntry) {
                    RechargeEntry record = (RechargeEntry) object;
                    showToast("Filling recent transaction");
                    selectedOperator = new SavedCount();
                    selectedOperator.setOperatorCode(record.getOperatorCode());
                    selectedOperator.setOperatorName(record.getOperatorName());
                    selectedOperator.setTypeOne();
                    onRechargeResult(selectedOperator, null);
                    stdInput.setText(record.getStdCode());
                    idInput.setText(record.getMobileNo());
                    amountInput.setText(record.getAmount() + "");
                    accountNumberInput.setText(record.getCanumber());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final String getFastForwardAmount() {
        // Trimmed text of the amount field; it may be empty or hold a decimal.
        return amountInput.getText().toString().trim();
    }



    @Override
    public final String getOperatorCode() {
        // Returns a fixed label rather than the selected operator's code.
        return "Landline / Broadband";
    }



    @Override
    public final View getRootView() {
        return rootView;
    }



    @Override
    public final void setFastForwardEnabled(boolean enabled) {
        // May be called before the view exists, so a null overlay is skipped.
        if(behindView != null) {
            if(enabled) {
                behindView.setVisibility(View.VISIBLE);
            } else {
                behindView.setVisibility(View.GONE);
            }
        }
    }

    private void addCouponFragment() {
        // The coupon fragment starts with the current amount and is added to
        // coupon_container_recharge through the child fragment manager.
        couponFragment = CouponFragment.newInstance(getFastForwardAmount());
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.coupon_container_recharge, couponFragment);
        transaction.commit();
    }
}
