/*
 * Shows the summary page after a recharge, built from either a newly placed RechargeOrder or a
 * stored RechargeRecord, one of which newInstance assigns. onCreateView looks up the views, then
 * onViewCreated fills them through bindTransaction for an order or bindResult for a record,
 * checking the order first. A record is drawn straight from its stored status code. An order
 * starts a StatusCountDownTimer and sends a first getTransactionStatus request through
 * pollTransactionStatus; the listener objects handling that request hold this fragment and call
 * back into its package-private methods and static forwarding helpers. The static savedFavourite
 * and favouriteText are shared by every instance so showFavourite can update the page without a
 * reference to it.
 */
package com.bravotra.recharge.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.devspark.robototextview.widget.RobotoButton;
import com.devspark.robototextview.widget.RobotoTextView;
import com.bravotra.recharge.R;
import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.AnalyticsScreen;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.database.RechargeQueries;
import com.bravotra.recharge.model.CacheRecord;
import com.bravotra.recharge.model.PaymentResponse;
import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.model.RechargeOrder;
import com.bravotra.recharge.model.RechargeRecord;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.base.BaseActionBarActivity;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.ui.fragments.contactus.ContactUsFragment;
import com.bravotra.recharge.ui.fragments.dialogs.SaveFavoriteDialogFragment;
import com.bravotra.recharge.ui.fragments.dialogs.FeedbackDialogFragment;
import com.bravotra.recharge.ui.fragments.dialogs.RateUsDialogFragment;
import com.bravotra.recharge.utils.AnalyticsEvents;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.GsonRequest;
import com.bravotra.recharge.utils.PayUHelper;
import com.bravotra.recharge.utils.UserPrefs;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * A blue print to build <code>recharge summary page</code>.
 * 
 */
public final class RechargeResponseFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shared by all instances of the fragment. showFavourite sets it, the success paths replace it
     * with a lookup by number and amount, and navigateBack and onClick reset it to null.
     */
    static CacheRecord savedFavourite;
    /**
     * Static so that the static showFavourite can reach the live label. onCreateView assigns it,
     * and onDestroyView clears it only while it still belongs to this fragment's view, so one
     * instance does not erase another instance's label.
     */
    static TextView favouriteText;
    /**
     * The %1$s slot takes the favourite's title, so a title of "Home" gives "SAVED FAVOURITE AS
     * Home", which is then underlined before display.
     */
    static String favouriteFormat = "SAVED FAVOURITE AS %1$s";

    private TextView promoCodeText;
    private TextView amountText;
    private ImageView shareIcon;
    private View walletCashContainer;
    private View promoCodeContainer;
    private View otherContainer;
    RobotoButton contactUsButton;
    View emptyViewTop;
    View emptyViewBottom;

    private RobotoTextView paymentModeLabel;

    /**
     * Passed to the order through setCashback just before the contact page is opened for an order
     * in onClick.
     */
    int contactReason;

    // Either one should be valid, either <code>ordered</code> or
    // <code>consumed</code> actions.
    RechargeOrder transaction;
    /**
     * newInstance sets only one of transaction and result. The methods that branch on them test
     * transaction first, except the contact button in onClick, which tests result first.
     */
    RechargeRecord result;

    // Subscriber Info
    private TextView mobileNumberText;
    TextView rechargeAmountText;
    private TextView transactionIdText;
    private TextView referralAmountText;

    // Payments info
    private TextView invoiceText;
    private TextView walletCashText;
    TextView referralSentText;

    // Order Info
    private RobotoTextView orderDateText;

    // Views
    TextView statusText;
    /**
     * Its label also selects the action in onClick: a label equal to the try_again string starts a
     * retry, and any other label goes home.
     */
    Button rechargeAnotherButton;
    private NetworkImageView operatorIcon;
    private TextView operatorNameText;
    private TextView operatorTypeText;

    // Timer Codes
    boolean pendingFlag;
    /**
     * Tag attached to each status request added to the app's request queue.
     */
    private String requestTag = "jobj_req";

    /**
     * Hidden, and the two empty views shown, by bindResult and by cancelCountDown.
     */
    ProgressBar progressBar;
    /**
     * Null whenever no countdown is running; startCountDown and cancelCountDown both rely on this.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Seconds between status checks, taken from the order's check frequency in bindTransaction.
     */
    private long tickSeconds;
    /**
     * Number of checks allowed, taken from the order's max check count. The countdown lasts
     * tickSeconds times this value.
     */
    private long totalMultiplier;
    private int statusCode;

    /**
     * Last message passed to showMessageDialog. It is null when that method was given null.
     */
    String statusMessage = "";

    /**
     * Creates new instance of {@link RechargeResponseFragment} for either an
     * order or a recharge record.
     */

    public static RechargeResponseFragment newInstance(Object transaction) {
        // A null argument or any other type leaves both fields null, so onViewCreated binds
        // nothing and the page keeps its layout defaults.
        RechargeResponseFragment fragment = new RechargeResponseFragment();
        if (transaction instanceof RechargeOrder) {
            fragment.transaction = (RechargeOrder) transaction;
        } else if (transaction instanceof RechargeRecord) {
            fragment.result = (RechargeRecord) transaction;
        }
        return fragment;
    }

    /**
     * Shows underlined favorite text, with title of {@link CacheRecord} record.
     */

    public static void showFavourite(CacheRecord favorite)
    {
        // Called from outside the fragment. When no view exists, favouriteText is null and only
        // the saved favourite is stored. It throws if favorite is null.
        savedFavourite = favorite;
        String favourite = String.format(favouriteFormat, savedFavourite.getTitle());
        // Only the text changes. Visibility and the click listener stay as the success paths left
        // them.
        if (favouriteText != null) {
            favouriteText.setText(underline(favourite));
        }
    }

    /**
     * Shows the favourite dialog for the item and tracks the event when it has
     * a valid service type.
     */
    private void showFavouriteDialog(Object item) {
        // The dialog is shown before the service type is worked out, so it appears even when no
        // analytics event is sent.
        SaveFavoriteDialogFragment.newInstance(item).show(getFragmentManager(), "dialog");
        // Stays 0 for item types other than the three checked below, and the test against 0 then
        // skips the analytics event.
        int serviceType = 0;
        if (item instanceof RechargeRecord) {
            serviceType = ((RechargeRecord) item).getRechargeType();
        } else if (item instanceof RechargeOrder) {
            serviceType = ((RechargeOrder) item).getServiceType();
        } else if (item instanceof CacheRecord) {
            serviceType = ((CacheRecord) item).getRechargeType();
        }
        if (serviceType > 0) {
            ProductSelection product = new ProductSelection(AnalyticsEvent.SetAsFavourite, serviceType);
            GaTracker.getInstance().sendEvent(getActivity(), product);
        }
    }

    /**
     * Updates the product information, with logo and service type.
     * 
     * @param number
     *            Subscriber number.
     * @param service
     *            Either one of Mobile, DTH, Data card or Landline.
     * @param circle
     *            Prefix shown before a landline number.
     */

    private void showMobileNumber(String number, int service, String circle)
    {

        // Services 1 and 3 get a "+91 " prefix, service 4 gets the circle text passed in, and any
        // other service gets none. For example, number "12345" with service 1 shows "+91 12345".
        String symbol = "";
        if (service == 1 || service == 3) {
            symbol = "+91 ";
        } else if (service == 4) {
            symbol = circle;
        }

        mobileNumberText.setText(symbol + number);

        // The leading icon is chosen by the same service code. Any other value leaves the view's
        // compound drawables as they were.
        if (service == 1) {
            mobileNumberText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mobile_icon, 0, 0, 0);
        } else if (service == 2) {
            mobileNumberText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dth_icon, 0, 0, 0);
        } else if (service == 3) {
            mobileNumberText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.data_card_icon, 0, 0, 0);
        } else if (service == 4) {
            mobileNumberText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.landline_iocn, 0, 0, 0);
        }
    }

    /**
     * Updates the referral offer amount and referral code.
     * 
     * @param amount
     *            Referrer offer value.
     * @param referralCode
     *            User's referral code to be shared.
     */

    private void showReferralAmount(String amount, String referralCode) {
        // Show the referral amount.
        String referralText = getString(R.string.response_referal_amount);
        // The "##" placeholder in the string resource takes the amount first, so the positions
        // found below refer to the text after that step.
        String text = referralText.replace("##", amount);
        referralText = text;
        // The colour span starts at the first "@" and is as long as the referral code. After "@@@"
        // is replaced by the code, this covers the inserted code when that first "@" begins the
        // placeholder.
        int startIndex = referralText.indexOf("@");
        int endIndex = startIndex + referralCode.length();
        text = referralText.replaceAll("@@@", referralCode);
        SpannableStringBuilder spaBuilder = new SpannableStringBuilder(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(-256);

        spaBuilder.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        referralAmountText.setText(spaBuilder);
    }

    /**
     * Updates the status message shown to the user.
     * 
     * @param statusMsg
     *            Message to be displayed.
     */

    void showMessageDialog(String statusMsg) {
        // A null message shows the generic processing string instead, but the null is still stored
        // in statusMessage.
        statusMessage = statusMsg;
        if (statusMessage == null) {
            statusText.setText(R.string.response_processing);
        } else {
            statusText.setText(statusMessage);
        }

    }

    /**
     * Converts specified text to underlined text.
     * 
     * @param text
     *            Text that to be treated as underlined text.
     * @return Underlined spannable text.
     */

    static SpannableString underline(String text) {
        SpannableString spanString = new SpannableString(text);
        // Flags of 0 with a span over the whole length underline every character of the text.
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        return spanString;
    }

    private static String formatDate(String dateStr)
    {
        // Parses a "yyyy-MM-dd HH:mm:ss" string and reformats it with the default-locale date
        // style, so the time of day is dropped.
        DateFormat format = DateFormat.getDateInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date;
            // A null input stands for "now" and gives the current date.
            if (dateStr == null) {
                date = new Date();
            } else {
                date = simpleDateFormat.parse(dateStr);
            }
            dateStr = format.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // A string that does not match the pattern gives an empty label rather than an
            // exception.
            dateStr = "";
        }
        return dateStr;
    }

    private void bindTransaction()
    {
        // The operator logo URL is the image base URL, then the order's recharge number, then
        // ".png". The image loader fetches it.
        String mUrl = OPERATOR_IMAGE_URL + transaction.getRechargeNumber() + ".png";
        operatorNameText.setText(transaction.getSubscriber() + " - ");
        operatorIcon.setImageUrl(mUrl, AppController.getInstance().getImageLoader());

        // These two values drive both the countdown below and any later startCountDown call.
        tickSeconds = transaction.getTransaction().getCheckFrequency();
        totalMultiplier = transaction.getTransaction().getMaxCheckCount();

        // Display Order and Subscriber Info.
        orderDateText.setText(formatDate(null));
        showMobileNumber(transaction.getDisplayName(), transaction.getServiceType(), transaction.getCircleName());
        rechargeAmountText.setText("Rs " + transaction.getAmount());
        transactionIdText.setText(transaction.getTransaction().getTransactionId());

        // Display the operator type.
        String type = transaction.getBillingTypeName();
        if (type != null && !type.isEmpty()) {
            operatorTypeText.setText(type.toUpperCase());
        } else {
            operatorTypeText.setVisibility(View.GONE);
        }

        // Hide the part of payments section.
        int walletCash = transaction.getRemainingAmount();
        // With a discount, the wallet field shows the order's remaining amount and the other field
        // shows the discount. Without one, the other field is hidden and wallet cash is amount
        // minus fee. For example, amount 100 and fee 10 show "Rs 90" and "Rs 10".
        if (transaction.getDiscount() > 0) {
            walletCashText.setText("Rs " + walletCash);
            promoCodeText.setText("Rs " + transaction.getFee());
            amountText.setText("Rs " + transaction.getDiscount());
        } else {
            amountText.setVisibility(View.GONE);
            walletCashText.setText("Rs " + (transaction.getAmount() - transaction.getFee()));
            promoCodeText.setText("Rs " + transaction.getFee());
            amountText.setText("Rs 0");
        }

        // Check for free status.
        if ((transaction.getAmount() - transaction.getDiscount() - transaction.getFee()) <= 0) {
            walletCashContainer.setVisibility(View.GONE);
        }

        // Check for 0 promo amount
        if (transaction.getFee() <= 0) {
            promoCodeContainer.setVisibility(View.GONE);
        }

        // Check for 0 other amount
        if (transaction.getDiscount() <= 0) {
            otherContainer.setVisibility(View.GONE);
        }

        // Display the payment mode
        paymentModeLabel.setText(getPaymentModeLabel());

        // Show the referral amount.
        showReferralAmount(String.valueOf(600), UserPrefs.getReferralCode(getActivity()));
        shareIcon.setOnClickListener(new ContactClickListener(this));
        referralAmountText.setOnClickListener(new ShowDialogClickListener(this));

        // For pending status
        if (AppUtils.isNetworkAvailable(getActivity())) {
            // Total runtime is ticks times checks in milliseconds, with one tick per check. For
            // example, 10 seconds and 6 checks give 60000 ms with a tick every 10000 ms.
            long millis = (tickSeconds * totalMultiplier) * 1000;
            long millisUntilFinished = tickSeconds * 1000;
            // The timer is stored directly rather than through startCountDown, so later
            // startCountDown calls return early while it runs.
            countDownTimer = new StatusCountDownTimer(this, millis, millisUntilFinished).start();
            // The first status request goes out at once instead of waiting for the first tick.
            pollTransactionStatus();
        } else {
            // Offline, no timer or request is started; only the message is shown.
            statusText.setText(R.string.network_not_found);
        }

    }

    private void bindResult()
    {

        // Display the operator image.
        progressBar.setVisibility(View.GONE);
        emptyViewTop.setVisibility(View.VISIBLE);
        emptyViewBottom.setVisibility(View.VISIBLE);

        // Same URL scheme as for an order, but keyed by the record's operator.
        String mUrl = OPERATOR_IMAGE_URL + result.getOperator() + ".png";
        operatorNameText.setText(result.getOperatorName() + " - ");
        operatorIcon.setImageUrl(mUrl, AppController.getInstance().getImageLoader());
        showMobileNumber(result.getDisplayNumber(), result.getRechargeType(), result.getStdCode());

        orderDateText.setText(formatDate(result.getUpdatedAt()));
        rechargeAmountText.setText("Rs " + result.getAmount());
        transactionIdText.setText(result.getTransactionId());

        // Show or hide the operator type
        if (result.getNumberType() == 0) {
            operatorTypeText.setText("Prepaid");
        } else {
            operatorTypeText.setText("Postpaid");
        }

        // Payments Related
        int walletCash = result.getWalletCashUsed();
        // Wallet cash and the pending amount are shown the same way in both branches. The paid
        // amount only decides whether the other field shows its value or is hidden with "Rs 0".
        if (result.getPaidAmount() > 0) {
            walletCashText.setText("Rs " + walletCash);
            promoCodeText.setText("Rs " + result.getPendingAmount());
            amountText.setText("Rs " + result.getPaidAmount());
        } else {
            amountText.setVisibility(View.GONE);
            walletCashText.setText("Rs " + walletCash);
            promoCodeText.setText("Rs " + result.getPendingAmount());
            amountText.setText("Rs 0");
        }

        paymentModeLabel.setText(getPaymentModeLabel());

        // Hide the part of payments section.
        int free = result.getAmount() - result.getPaidAmount() - result.getPendingAmount();
        if (free <= 0) {
            walletCashContainer.setVisibility(View.GONE);
        }

        // Check for 0 promo amount
        if (result.getPendingAmount() <= 0) {
            promoCodeContainer.setVisibility(View.GONE);
        }

        // Check for 0 other amount
        if (result.getPaidAmount() <= 0) {
            otherContainer.setVisibility(View.GONE);
        }

        showReferralAmount(String.valueOf(600), UserPrefs.getReferralCode(getActivity()));
        shareIcon.setOnClickListener(new SupportClickListener(this));
        referralAmountText.setOnClickListener(new ConfirmDialogClickListener(this));

        // Update the page by the recharge status
        if (result.getStatus() == 3 || result.getStatus() == 2) {
            GaTracker.getInstance().sendScreenView(getActivity(), AnalyticsScreen.ProcessingPage.screenName);
            if (result.getErrorMessage() != null) {
                statusText.setText(result.getErrorMessage());
            } else {
                statusText.setText(R.string.response_processing);
            }
            BaseActionBarActivity baseActionBarActivity = (BaseActionBarActivity) getActivity();
            baseActionBarActivity.getActionBarManager().hideProgress();
            showActionBarMessage(getString(R.string.processing));
            // The runnable is posted on the amount label's queue and runs after 100 ms.
            rechargeAmountText.postDelayed(new RefreshRunnable(this), 100);
            rechargeAnotherButton.setVisibility(View.VISIBLE);
            rechargeAnotherButton.setText(R.string.response_recharge_another);
        }
        else if (result.getStatus() == 1) {
            GaTracker.getInstance().sendScreenView(getActivity(), AnalyticsScreen.SuccessPage.screenName);
            PayUHelper.fetchUserCards(getActivity());
            rechargeAnotherButton.setVisibility(View.VISIBLE);
            rechargeAnotherButton.setText(R.string.response_recharge_another);
            contactUsButton.setVisibility(View.GONE);

            // Hide the referral sent text if there are no vouchers
            if (TextUtils.isEmpty((result.getVouchers() != null) ? (result.getVouchers().trim()) : (result.getVouchers()))) {
                referralSentText.setVisibility(View.GONE);
            } else {
                referralSentText.setVisibility(View.VISIBLE);
            }

            statusText.setVisibility(View.GONE);
            // A favourite is matched by the displayed number and the amount. A match shows its
            // title; otherwise a generic prompt invites saving one.
            savedFavourite = RechargeQueries.findFavorite(result.getDisplayNumber(), result.getAmount());
            if (savedFavourite != null) {
                favouriteText.setText(underline(String.format(favouriteFormat, savedFavourite.getTitle())));
            } else {
                favouriteText.setText(underline(getString(R.string.response_success_fav)));
            }
            favouriteText.setVisibility(View.VISIBLE);
            BaseActionBarActivity baseActionBarActivity = (BaseActionBarActivity) getActivity();
            baseActionBarActivity.getActionBarManager().hideProgress();
            showActionBarMessage(getString(R.string.success));
            // Replaces the listener set in onCreateView, so taps on the label no longer reach
            // onClick.
            favouriteText.setOnClickListener(new ReloadTotalClickListener(this));
        }
        // For failed transactions
        else if (result.getStatus() == 0) {
            GaTracker.getInstance().sendScreenView(getActivity(), AnalyticsScreen.FailurePage.screenName);
            LinearLayout ll = (LinearLayout)statusText.getParent();
            ll.setBackgroundColor(Color.RED);
            // payUFailed is true only when a PayU status is present and differs, ignoring case,
            // from "E000". A null status counts as not failed, so the wallet credit line is shown.
            boolean payUFailed = (result.getPayUStatus() != null && !result.getPayUStatus().equalsIgnoreCase("E000")) ? true: false;
            // Unless PayU reported an error, show the wallet money message
            if (!payUFailed) {
                referralSentText.setVisibility(View.VISIBLE);
                referralSentText.setText("Amount will be credited back to your Acme Wallet");
                referralSentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            contactUsButton.setVisibility(View.GONE);
            if (result.getErrorMessage() != null) {
                statusText.setText(result.getErrorMessage());
            }
            ll =  (LinearLayout)statusText.getParent();
            ll.setBackgroundColor(getResources().getColor(R.color.failure_color));
            // This label is what onClick compares against to decide on a retry.
            rechargeAnotherButton.setText(getString(R.string.try_again));
            rechargeAnotherButton.setVisibility(View.VISIBLE);
            rechargeAmountText.setTextColor(getResources().getColor(R.color.failure_color));
            // Posted after 100 ms on the amount label's queue, after the failure colour has been
            // applied directly.
            rechargeAmountText.postDelayed(new FailureColorRunnable(this), 100);
            showActionBarMessage(getString(R.string.failure));
        }
    }

    void startCountDown() {
        // A countdown that runs already keeps its ticks and its end. A new one would tick, and
        // poll, at once, so a pending order would be polled without pause and never time out.
        if (countDownTimer != null) {
            return;
        }
        // Same timing as in bindTransaction: total ticks times checks, in milliseconds, with one
        // tick per check.
        long millis = (tickSeconds * totalMultiplier) * 1000;
        long millisUntilFinished = tickSeconds * 1000;
        countDownTimer = new StatusCountDownTimer(this, millis, millisUntilFinished).start();
    }

    final void cancelCountDown() {
        // Resetting to null lets a later startCountDown create a fresh timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // progressBar is null before onCreateView has run. When it is set, the two empty views
        // were assigned in the same pass.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            emptyViewBottom.setVisibility(View.VISIBLE);
            emptyViewTop.setVisibility(View.VISIBLE);
        }

    }

    /**
     * This routine shows the success state of the recharge.
     */
    private void showSuccessState()
    {
        GaTracker.getInstance().sendScreenView(getActivity(), AnalyticsScreen.SuccessPage.screenName);
        PayUHelper.fetchUserCards(getActivity());
        rechargeAnotherButton.setVisibility(View.VISIBLE);
        rechargeAnotherButton.setText(R.string.response_recharge_another);
        contactUsButton.setVisibility(View.GONE);

        // Hide the referral sent text if there are no vouchers
        if (TextUtils.isEmpty((result.getVouchers() != null) ? (result.getVouchers().trim()) : (result.getVouchers()))) {
            referralSentText.setVisibility(View.GONE);
        } else {
            referralSentText.setVisibility(View.VISIBLE);
        }

        statusText.setVisibility(View.GONE);
        savedFavourite = RechargeQueries.findFavorite(result.getDisplayNumber(), result.getAmount());
        if (savedFavourite != null) {
            favouriteText.setText(underline(String.format(favouriteFormat, savedFavourite.getTitle())));
        } else {
            favouriteText.setText(underline(getString(R.string.response_success_fav)));
        }
        favouriteText.setVisibility(View.VISIBLE);
        BaseActionBarActivity baseActionBarActivity = (BaseActionBarActivity) getActivity();
        baseActionBarActivity.getActionBarManager().hideProgress();
        showActionBarMessage(getString(R.string.success));
        favouriteText.setOnClickListener(new ReloadTotalClickListener(this));
    }

    /**
     * This routine shows the failure state of the recharge.
     */
    private void showFailureState()
    {
        GaTracker.getInstance().sendScreenView(getActivity(), AnalyticsScreen.FailurePage.screenName);
        LinearLayout ll = (LinearLayout)statusText.getParent();
        ll.setBackgroundColor(Color.RED);
        boolean payUFailed = (result.getPayUStatus() != null && !result.getPayUStatus().equalsIgnoreCase("E000")) ? true: false;
        // Unless PayU reported an error, show the wallet money message
        if (!payUFailed) {
            referralSentText.setVisibility(View.VISIBLE);
            referralSentText.setText("Amount will be credited back to your Acme Wallet");
            referralSentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        contactUsButton.setVisibility(View.GONE);
        if (result.getErrorMessage() != null) {
            statusText.setText(result.getErrorMessage());
        }
        ll =  (LinearLayout)statusText.getParent();
        ll.setBackgroundColor(getResources().getColor(R.color.failure_color));
        rechargeAnotherButton.setText(getString(R.string.try_again));
        rechargeAnotherButton.setVisibility(View.VISIBLE);
        rechargeAmountText.setTextColor(getResources().getColor(R.color.failure_color));
        rechargeAmountText.postDelayed(new FailureColorRunnable(this), 100);
        showActionBarMessage(getString(R.string.failure));
    }

    /**
     * This routine shows the processing state of the recharge.
     */
    private void showProcessingState()
    {
        GaTracker.getInstance().sendScreenView(getActivity(), AnalyticsScreen.ProcessingPage.screenName);
        if (result.getErrorMessage() != null) {
            statusText.setText(result.getErrorMessage());
        } else {
            statusText.setText(R.string.response_processing);
        }
        BaseActionBarActivity baseActionBarActivity = (BaseActionBarActivity) getActivity();
        baseActionBarActivity.getActionBarManager().hideProgress();
        showActionBarMessage(getString(R.string.processing));
        rechargeAmountText.postDelayed(new RefreshRunnable(this), 100);
        rechargeAnotherButton.setVisibility(View.VISIBLE);
        rechargeAnotherButton.setText(R.string.response_recharge_another);
    }

    /**
     * This method used to poll transaction status. it calls API to fetch the
     * status of transaction.
     */
    final void pollTransactionStatus()
    {
        try {
            // The transaction id is put on each call, so repeated polls reuse the same parameters.
            // "cancel" is added only for orders whose code is enabled.
            params.put("transactionId", transaction.getTransaction().getTransactionId());
            if (transaction.isCodeEnabled()) {
                params.put("cancel", "1");
            }
            String jsonUrl = AppController.baseUrl + "getTransactionStatus";
            // The response is parsed into PaymentResponse. Success and error go to listener
            // objects built around this fragment.
            GsonRequest<PaymentResponse> jsonReq = new GsonRequest<PaymentResponse>(
                    getActivity(),
                    jsonUrl,
                    PaymentResponse.class,
                    params, new RechargeResultListener(this),
                    new ApiErrorListener(this));
            // Tagging with requestTag attaches every status request to the same tag on the shared
            // queue.
            AppController.getInstance().addToRequestQueueWithTag(getActivity(), jsonReq, requestTag);
        } catch (Exception e) {
            // Any exception while building or queueing is printed and swallowed, so no request
            // goes out but a running countdown is not stopped.
            e.printStackTrace();
        }
    }

    /**
     * Shows the pending color on the status area and the action bar.
     */
    private void showPendingState() {
        // Paints both the status area's parent layout and the action bar with the pending colour;
        // the static refreshStatus reaches this method.
        LinearLayout ll = (LinearLayout)statusText.getParent();
        ll.setBackgroundColor(getResources().getColor(R.color.pending_color));
        ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.pending_color));
        BaseActionBarActivity actionBarActivity = (BaseActionBarActivity) getActivity();
        actionBarActivity.setActionBarBackground(background);
    }

    void showTransactionSuccess() {
        // The referral-sent line shows only for an auto-renew order that has at least one payment
        // option.
        if (transaction.isAutoRenew() && transaction.getPaymentOptions() != null && transaction.getPaymentOptions().size() > 0) {
            referralSentText.setVisibility(View.VISIBLE);
        } else {
            referralSentText.setVisibility(View.GONE);
        }

        statusText.setVisibility(View.GONE);
        LinearLayout ll = (LinearLayout)statusText.getParent();
        ll.setBackgroundColor(getResources().getColor(R.color.action_bar_color));
        ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.action_bar_color));
        BaseActionBarActivity actionBarActivity = (BaseActionBarActivity) getActivity();
        actionBarActivity.setActionBarBackground(background);

        // Same favourite lookup as for a record, using the order's display name and amount.
        savedFavourite = RechargeQueries.findFavorite(transaction.getDisplayName(), transaction.getAmount());
        if (savedFavourite != null) {
            favouriteText.setText(underline(String.format(favouriteFormat, savedFavourite.getTitle())));
        } else {
            favouriteText.setText(underline(getString(R.string.response_success_fav)));
        }
        favouriteText.setVisibility(View.VISIBLE);
        // Stops further ticks and polls for this order, and swaps the progress bar for the empty
        // views.
        cancelCountDown();
        BaseActionBarActivity baseActionBarActivity = (BaseActionBarActivity) getActivity();
        baseActionBarActivity.getActionBarManager().hideProgress();
        showActionBarMessage(getString(R.string.success));
        rechargeAnotherButton.setText(R.string.response_recharge_another);
        // Replaces the onClick listener set in onCreateView for the favourite label.
        favouriteText.setOnClickListener(new TotalRefreshClickListener(this));
    }

    /**
     * Configures the operator type label from the order's billing type.
     */

    private void setOperatorType()
    {
        String type = transaction.getBillingTypeName();
        if (type != null && !type.isEmpty()) {
            operatorTypeText.setText(type.toUpperCase());
        } else {
            operatorTypeText.setVisibility(View.GONE);
        }
    }

    private void bindTransactionFields()
    {
        // Display Order and Subscriber Info.
        showMobileNumber(transaction.getDisplayName(), transaction.getServiceType(),
                transaction.getCircleName());
        rechargeAmountText.setText("Rs " + transaction.getAmount());
        transactionIdText.setText(transaction.getTransaction().getTransactionId());

        // Display the operator type.
        String type = transaction.getBillingTypeName();
        if (type != null && !type.isEmpty()) {
            operatorTypeText.setText(type.toUpperCase());
        } else {
            operatorTypeText.setVisibility(View.GONE);
        }

        // Hide the part of payments section.
        int walletCash = transaction.getRemainingAmount();
        if (transaction.getDiscount() > 0) {
            walletCashText.setText("Rs " + walletCash);
            promoCodeText.setText("Rs " + transaction.getFee());
            amountText.setText("Rs " + transaction.getDiscount());
        } else {
            amountText.setVisibility(View.GONE);
            walletCashText.setText("Rs " + (transaction.getAmount() - transaction.getFee()));
            promoCodeText.setText("Rs " + transaction.getFee());
            amountText.setText("Rs 0");
        }

        // Check for free status.
        if ((transaction.getAmount() - transaction.getDiscount() - transaction.getFee()) <= 0) {
            walletCashContainer.setVisibility(View.GONE);
        }

        // Check for 0 promo amount
        if (transaction.getFee() <= 0) {
            promoCodeContainer.setVisibility(View.GONE);
        }

        // Check for 0 other amount
        if (transaction.getDiscount() <= 0) {
            otherContainer.setVisibility(View.GONE);
        }

        // Display the payment mode
        paymentModeLabel.setText(getPaymentModeLabel());

        // Show the referral amount.
        showReferralAmount(String.valueOf(600), UserPrefs.getReferralCode(getActivity()));
        shareIcon.setOnClickListener(new ContactClickListener(this));
        referralAmountText.setOnClickListener(new ShowDialogClickListener(this));
    }

    private String getPaymentModeLabel()
    {

        String message = "Other";
        // Stays -1 when both fields are null, which falls through the switch to "Other".
        int code = -1;
        if (transaction != null) {
            // An order supplies its own label, so the switch below only maps a record's payment
            // mode.
            return transaction.getPaymentModeName(AppController.getInstance().getApplicationContext());
        } else if (result != null) {
            code = result.getPaymentMode();
        }

        // Modes 1 and 2 share the card label, 3 is net banking, 4 wallet cash, 5 and 6 the two
        // PayU labels, and any other code keeps "Other".
        switch (code) {
            case 1:
            case 2:
                message = getResources().getString(R.string.payment_credit_label);
                break;
            case 3:
                message = getResources().getString(R.string.payment_netbannking_label);
                break;
            case 4:
                message = getResources().getString(R.string.ps_wallet_cash);
                break;
            case 5:
                message = getResources().getString(R.string.ps_pay_u_money);
                break;
            case 6:
                message = getResources().getString(R.string.ps_pay_u_atm);
                break;
        }
        return message;
    }

    final void navigateBack() {
        // The favourite is cleared before leaving so a later page does not show this one's
        // favourite.
        savedFavourite = null;
        // An order goes back to home; a record closes the hosting activity. With neither set,
        // nothing happens.
        if (transaction != null) {
            navigateHome();
        } else if (result != null) {
            getActivity().finish();
        }
    }

    private void navigateHome() {
        Bundle bundle = new Bundle();
        // HomeActivity receives clearRecharge as true. CLEAR_TOP removes activities above an
        // existing HomeActivity instead of stacking a new one.
        bundle.putBoolean("clearRecharge", true);
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void navigateToRetry() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ANOTHER_TRY_AGAIN",
                transaction != null ? transaction : result);
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private View.OnClickListener rateWelcomeListener = new DialogButtonClickListener(this);
    View.OnClickListener rateListener = new PositiveDialogClickListener(this);

    private void openPlayStoreListing()
    {
        // User has rated the app
        AnalyticsEvents.trackAppRated();
        UserPrefs.setRatingCompleted(getActivity());
        // Launch play store listing for this application
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // If playstore app not exist open from browser
            uri =  Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        }
    }

    private void showRateWelcomeDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("com.bravotra.recharge.TITLE", "Success");
        bundle.putString("com.bravotra.recharge.CONTENT", getString(R.string.rate_welcome_content));
        bundle.putString("com.bravotra.recharge.POSITIVE", getString(R.string.rate_welcome_positive));
        bundle.putString("com.bravotra.recharge.NEGATIVE", getString(R.string.rate_welcome_negative));
        RateUsDialogFragment f = RateUsDialogFragment.newInstance(bundle,
                rateWelcomeListener);
        f.show(getActivity().getSupportFragmentManager(), "ratewelcome");
    }

    private void showFeedbackDialog() {
        FeedbackDialogFragment f = FeedbackDialogFragment.newInstance(false);
        f.show(getActivity().getSupportFragmentManager(), "feedback");
    }

    private void showRateDialog() {
        // The four keys carry title, body and button labels to the dialog. Button presses come
        // back through rateListener.
        Bundle bundle = new Bundle();
        bundle.putString("com.bravotra.recharge.TITLE", getString(R.string.rate_title));
        bundle.putString("com.bravotra.recharge.CONTENT", getString(R.string.rate_content));
        bundle.putString("com.bravotra.recharge.POSITIVE", getString(R.string.rate_positive));
        bundle.putString("com.bravotra.recharge.NEGATIVE", getString(R.string.rate_negative));

        RateUsDialogFragment f = RateUsDialogFragment.newInstance(bundle,
                rateListener);
        f.show(getActivity().getSupportFragmentManager(), "rate");
    }

    /**
     * Static forwarders let the listener and runnable classes reach private methods of a given
     * fragment.
     */
    static void refreshStatus(RechargeResponseFragment fragment) {
        fragment.showPendingState();
    }

    static void showFavouriteDialog(RechargeResponseFragment fragment, Object item) {
        fragment.showFavouriteDialog(item);
    }

    static void onPositiveClick(RechargeResponseFragment fragment) {
        fragment.showRateDialog();
    }

    static void onNegativeClick(RechargeResponseFragment fragment) {
        fragment.showFeedbackDialog();
    }

    static void openPlayStore(RechargeResponseFragment fragment) {
        fragment.openPlayStoreListing();
    }

    @Override
    protected void onConnectivityChanged(boolean connected) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Disable the USE IT AS ... text
        savedFavourite = null;

        switch (v.getId()) {
            case R.id.response_recharge_contactus:
                // Here the record is checked before the order. Only the order has contactReason
                // copied into it before the contact page is pushed.
                if (result != null) {
                    ContactUsFragment f = ContactUsFragment.newInstanceFromHome(result);
                    addFragmentToBackStack(f, getActivity(), getString(R.string.contactus),
                            R.id.container_home);
                } else if (transaction != null) {
                    transaction.setCashback(contactReason);
                    ContactUsFragment f = ContactUsFragment.newInstanceFromHome(transaction);
                    addFragmentToBackStack(f, getActivity(), getString(R.string.contactus),
                            R.id.container_home);
                }
                break;
            case R.id.response_recharge_another:
                // Retry mode is detected by comparing the button label, ignoring case, with the
                // try_again string; only the failure path sets that label.
                boolean tryMode = rechargeAnotherButton.getText().toString().equalsIgnoreCase(getString(R.string.try_again));
                if (tryMode) {
                    Bundle bundle = new Bundle();
                    // The order or record is passed to HomeActivity. CLEAR_TOP with SINGLE_TOP
                    // hands the intent to an existing HomeActivity at the top rather than creating
                    // another.
                    bundle.putSerializable("ANOTHER_TRY_AGAIN",
                            transaction != null ? transaction : result);
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    ProductSelection product = new ProductSelection(AnalyticsEvent.TryingAgain,
                            result != null ? result.getRechargeType() : transaction.getServiceType());
                    GaTracker.getInstance().sendEvent(getActivity(), product);
                } else {
                    navigateHome();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the up button reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        GaTracker.getInstance().sendScreenView(getActivity(), AnalyticsScreen.ReviewAndPayPage.screenName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge_response, container, false);

        // Get reference to the views to be used further.
        emptyViewTop = view.findViewById(R.id.empty_view_top);
        emptyViewBottom = view.findViewById(R.id.empty_view_bottom);
        contactUsButton = (RobotoButton) view.findViewById(R.id.response_recharge_contactus);
        walletCashContainer = view.findViewById(R.id.wallet_cash_container);
        otherContainer = view.findViewById(R.id.other_container);
        promoCodeContainer = view.findViewById(R.id.promo_code_container);
        progressBar = (ProgressBar) view.findViewById(R.id.recharge_progress);
        referralSentText = (TextView) view.findViewById(R.id.response_referal_sent);
        rechargeAnotherButton = (Button) view.findViewById(R.id.response_recharge_another);
        // Tapping it goes to onClick, which chooses retry or home by its label.
        rechargeAnotherButton.setOnClickListener(this);

        walletCashText = (RobotoTextView) view.findViewById(R.id.response_wallet_cash);
        promoCodeText = (RobotoTextView) view.findViewById(R.id.response_promo_code);
        amountText = (RobotoTextView) view.findViewById(R.id.response_amount);
        operatorNameText = (RobotoTextView) view.findViewById(R.id.response_operator_name);
        operatorTypeText = (RobotoTextView) view.findViewById(R.id.response_operator_type);
        // Hidden until a success or failure path decides whether to show it.
        referralSentText.setVisibility(View.GONE);

        orderDateText = (RobotoTextView) view.findViewById(R.id.response_order_date);
        statusText = (TextView) view.findViewById(R.id.response_status);
        favouriteText = (TextView) view.findViewById(R.id.response_fav_text);
        // Starts as this fragment's listener. The success paths later replace it with other
        // listeners.
        favouriteText.setOnClickListener(this);
        operatorIcon = (NetworkImageView) view.findViewById(R.id.response_operator_icon);

        mobileNumberText = (TextView) view.findViewById(R.id.response_txt_mobile_no);
        rechargeAmountText = (TextView) view.findViewById(R.id.response_txt_recharge_amount);
        transactionIdText = (TextView) view.findViewById(R.id.response_txt_transaction_id);
        referralAmountText = (TextView) view.findViewById(R.id.response_referal_amount);
        paymentModeLabel = (RobotoTextView) view.findViewById(R.id.payment_mode_label);
        invoiceText = (TextView) view.findViewById(R.id.response_invoice);
        shareIcon = (ImageView) view.findViewById(R.id.icon_share);
        // Every view the bind methods use is looked up above. onViewCreated binds only after this
        // returns, and the Roboto casts require those views to be that type in the layout.
        contactUsButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops ticks and polls so the timer does not act on views that are gone.
        cancelCountDown();
        // The static label is cleared only if this fragment's view still holds it, so a newer
        // instance's label is kept.
        if (favouriteText != null && getView() != null
                && getView().findViewById(R.id.response_fav_text) == favouriteText) {
            favouriteText = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status = true;
        switch (item.getItemId()) {
            // Up is consumed here and handled by navigateBack; other items go to the superclass.
            case android.R.id.home:
                navigateBack();
                break;
            default:
                status = super.onOptionsItemSelected(item);
        }
        return status;
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyHomeConnectivity(true);
        // The root view must be focusable and focused to receive key events, which the back-press
        // key listener then handles.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new BackPressKeyListener(this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An order takes precedence over a record. With neither set, the page stays as inflated.
        if (transaction != null) {
            bindTransaction();
        } else if (result != null) {
            bindResult();
        }
    }
}
