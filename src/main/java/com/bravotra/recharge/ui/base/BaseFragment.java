/*
 * Abstract base for the app's fragments that gathers shared UI helpers: one reusable progress
 * dialog, at most one toast at a time, alert and save-favourite dialogs, keyboard hiding, and
 * fragment replacement with or without a back stack. Each fragment registers its
 * ConnectivityReceiver with the host activity in onAttach and unregisters it in onDetach, and the
 * receiver reports changes through the abstract onConnectivityChanged. The params and headers maps
 * are per-instance request state that subclasses fill before building network requests, and
 * headers starts out with a JSON content type. The nested interfaces use default methods so that
 * each of them routes several calls into one abstract method.
 */
package com.bravotra.recharge.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.bravotra.recharge.R;
import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.CacheRecord;
import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.model.RechargeOrder;
import com.bravotra.recharge.model.RechargeRecord;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.fragments.dialogs.SaveFavoriteDialogFragment;
import com.bravotra.recharge.ui.fragments.dialogs.SimpleAlertDialogFragment;
import com.bravotra.recharge.utils.CardType;
import com.payu.sdk.Params;
import com.payu.sdk.PayU;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {
    // host url for fetching operator images
    public static final String OPERATOR_IMAGE_URL = new StringBuilder(
            String.valueOf(AppController.baseUrl)).append("public/images/operators/")
            .toString();
    /**
     * The last toast shown, kept so that the next showToast or onPause can cancel it.
     */
    private Toast toast = null;
    /**
     * Created lazily by showProgressDialog; hideProgressDialog reads it without a null check, so
     * it needs at least one earlier showProgressDialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Built together with the fragment, so the same receiver object is registered in onAttach and
     * unregistered in onDetach.
     */
    protected BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(
            this);

    protected SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreatorImpl(
            this);

    /**
     * String parameters shared by every request the fragment builds; keys stay from one request to
     * the next unless a caller clears the map.
     */
    public Map<String, String> params = new HashMap<String, String>();
    protected HashMap<String, String> headers = new HashMap<String, String>();

    public final void hideProgressDialog() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Hides the keyboard first so it is not left over the non-cancelable dialog. A new dialog is
     * created only when none is showing.
     */
    public final void showProgressDialog(final Context context) {
        hideKeyboard();
        if (progressDialog == null || !progressDialog.isShowing())
            progressDialog = new ProgressDialog(context);
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage("Loading...");
            // Back presses cannot dismiss it, so the code that started a load must call
            // hideProgressDialog when the load ends.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    {
        // An instance initializer runs before any constructor body, so every subclass instance
        // starts with this header already set.
        headers.put("Content-Type", "application/json");
    }

    private void showMessageDialog(final int messageId) {
        SimpleAlertDialogFragment simpleDialog = SimpleAlertDialogFragment
                .newInstance(getString(messageId));
        // All alert and favourite dialogs share the tag "dialog" in the fragment manager.
        simpleDialog.show(getFragmentManager(), "dialog");
    }

    private void showMessageDialog(final String message) {
        SimpleAlertDialogFragment simpleDialog = SimpleAlertDialogFragment
                .newInstance(message);
        simpleDialog.show(getFragmentManager(), "dialog");
    }

    // shows the save-favourite dialog and reports the service type to analytics
    private void showFavouriteDialog(final Object favourite) {
        SaveFavoriteDialogFragment favouriteDialog = SaveFavoriteDialogFragment
                .newInstance(favourite);
        favouriteDialog.show(getFragmentManager(), "dialog");
        // Other object types leave this at 0, so no analytics event is sent for them. For example,
        // a RechargeOrder whose service type is 1 sends SetAsFavourite with type 1.
        int serviceType = 0;
        if (favourite instanceof RechargeRecord) {
            serviceType = ((RechargeRecord) favourite).getRechargeType();
        } else if (favourite instanceof RechargeOrder) {
            serviceType = ((RechargeOrder) favourite).getServiceType();
        } else if (favourite instanceof CacheRecord) {
            serviceType = ((CacheRecord) favourite).getRechargeType();
        }
        if (serviceType > 0) {
            final ProductSelection favouriteEvent = new ProductSelection(
                    AnalyticsEvent.SetAsFavourite, serviceType);
            GaTracker.getInstance().sendEvent(getActivity(), favouriteEvent);
        }
    }

    private int dpToPx(final int dp) {
        // Converts using the current display density, and the cast truncates; at density 2.0, dp
        // 90 gives 180 px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                        .getDisplayMetrics());
    }

    /**
     * Replaces the container's contents without adding a back stack entry, so Back does not return
     * to the fragment that was replaced.
     */
    public static void replaceFragment(final android.support.v4.app.Fragment fragment,
                                       final FragmentActivity fragmentActivity, final int resourceID) {
        final FragmentManager fragmentManager = fragmentActivity
                .getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.replace(resourceID, fragment);
        fragmentTransaction.commit();
    }

    private static void replaceFragmentWithAnimation(
            final android.support.v4.app.Fragment fragment,
            final FragmentActivity fragmentActivity, final int resourceID) {
        final FragmentManager fragmentManager = fragmentActivity
                .getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        fragmentTransaction.replace(resourceID, fragment);
        fragmentTransaction.commit();
    }

    public final void addFragmentToBackStack(
            final android.support.v4.app.Fragment fragment,
            final FragmentActivity fragmentActivity,
            final String actionBarTitle, final int resourceID) {

        // The fragment's class name serves as the back stack name, so one entry exists per
        // fragment class.
        final String fragmentTag = fragment.getClass().getName();
        final FragmentManager fragmentManager = fragmentActivity
                .getSupportFragmentManager();
        // If an entry with this name exists, flag 0 pops everything above it and keeps that entry,
        // returning true; the fragment passed in is then dropped and the existing screen shows
        // again without a title update.
        final boolean fragmentPopped = fragmentManager
                .popBackStackImmediate(fragmentTag, 0);

        if (!fragmentPopped) { // fragment not in back stack, create it.
            final FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_out_left);
            fragmentTransaction.replace(resourceID, fragment);
            fragmentTransaction.addToBackStack(fragmentTag);
            // An empty or null title leaves the breadcrumb and the action bar title unchanged.
            if (!TextUtils.isEmpty(actionBarTitle)) {
                fragmentTransaction.setBreadCrumbTitle(actionBarTitle);
                showActionBarMessage(actionBarTitle);
            }
            fragmentTransaction.commit();
        }
    }

    /**
     * Called by ConnectivityReceiver on each connectivity broadcast, with true when AppUtils
     * reports a network available.
     */
    protected abstract void onConnectivityChanged(boolean connected);

    public final void showActionBarMessage(final String message) {
        // Only a BaseActionBarActivity host gets the title; other hosts ignore the call.
        if (getActivity() instanceof BaseActionBarActivity) {
            final BaseActionBarActivity baseActivity = (BaseActionBarActivity) getActivity();
            baseActivity.setActionBarTitle(message);
        }
    }

    public final void showToast(final String toastMessage) {
        // The previous toast is cancelled first so messages replace each other instead of
        // queueing; a detached fragment shows nothing.
        cancelToast();
        if (getActivity() != null) {
            toast = Toast
                    .makeText(getActivity(), toastMessage, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * True locks the drawer; hosts other than HomeActivity are left unchanged.
     */
    public void notifyHomeConnectivity(final boolean disconnected) {
        if (getActivity() instanceof HomeActivity) {
            HomeActivity activity = (HomeActivity) getActivity();
            activity.setDrawerLocked(disconnected);
        }
    }

    public final void cancelToast() {
        if (toast != null)
            toast.cancel();
    }

    public final void hideKeyboard() {
        // A null focus means no view is holding the keyboard. The method also expects the fragment
        // to be attached, since it calls getActivity directly.
        if (getActivity().getCurrentFocus() != null) {
            final InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity()
                    .getCurrentFocus().getWindowToken(), 0);
        }
    }

    public interface ObjectCallback {
        void onObjectSelected(Object response);
    }

    public interface JsonResponseListener {
        void onCvvEntered(JSONObject response, String errorMessage);
        /**
         * Forwards the card JSON and the CVV into onCvvEntered's response and errorMessage slots,
         * so implementers only write onCvvEntered.
         */
        default void onCvvChanged(JSONObject card, String cvv) { onCvvEntered(card, cvv); }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this, the framework would not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The receiver is registered on the host activity, so it can only be removed through that
        // same activity in onDetach.
        final IntentFilter socketConnectivityFilter = new IntentFilter();
        socketConnectivityFilter
                .addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // registering connectivity change listener to the activity
        getActivity()
                .registerReceiver(connectivityReceiver, socketConnectivityFilter);
    }


    @Override
    public void onCreateOptionsMenu(final Menu menu,
                                    final MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    /**
     * Implementers supply only the two abstract methods; each of the three defaults forwards its
     * arguments unchanged to one of them.
     */
    public interface PaymentListener2 {
        void onPaymentModeSelected(PayU.PaymentMode paymentMode, Params paymentParams);
        void onCardDetected(String cardNumber, CardType type, boolean valid);
        default void onPaymentParams(PayU.PaymentMode mode, Params params) { onPaymentModeSelected(mode, params); }
        default void setPaymentOption(PayU.PaymentMode mode, Params params) { onPaymentModeSelected(mode, params); }
        default void onCardNumberDetected(String cardNumber, CardType type, boolean valid) { onCardDetected(cardNumber, type, valid); }
    }

    /** A favourite or recent entry picked in the list goes to fillFrom. */
    public interface Callback extends ObjectCallback {
        void fillFrom(Object data);
        /**
         * Selecting an object through ObjectCallback goes straight to fillFrom.
         */
        default void onObjectSelected(Object data) { fillFrom(data); }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // unregister connectivity listener
        getActivity().unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the keyboard and any pending toast from outliving the fragment once it is no
        // longer in the foreground.
        hideKeyboard();
        cancelToast();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
