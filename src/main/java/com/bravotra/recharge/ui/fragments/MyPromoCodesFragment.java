/*
 * Screen that lists the user's promo codes and the total value still usable. onViewCreated binds
 * the views and calls getAllVouchers, which shows the spinner and queues a GsonRequest for a
 * PromoResponse through AppController, or shows a network error when offline. The result arrives
 * in PromoResponseListener or PromoErrorListener, which set the package-private view fields
 * directly and call showTotal, so those fields must be bound before the request is queued. The
 * back key, through BackKeyListener3 set in onResume, and the action bar home item both go to
 * HomeActivity.onBackPressed.
 */
package com.bravotra.recharge.ui.fragments;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.devspark.robototextview.widget.RobotoTextView;
import com.bravotra.recharge.R;
import com.bravotra.recharge.adapter.PromoAdapter;
import com.bravotra.recharge.analytics.AnalyticsScreen;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.PromoResponse;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.GsonRequest;
import com.bravotra.recharge.utils.UserPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MyPromoCodesFragment extends BaseFragment {

    /**
     * The view fields are package-private so the response listeners can toggle them; they stay
     * null until onViewCreated binds them.
     */
    ListView promoList;
    View errorSubView;
    ProgressBar loadingView;
    PromoAdapter promoAdapter;
    RobotoTextView errorText;
    RobotoTextView totalText;

    /**
     * Adds up getValue for promos that are non-null, active, not expired and not used. For
     * example, active unused promos of 50 and 30 plus a used one of 100 give 80, and an empty list
     * gives 0.
     */
    private static int sumVoucherAmounts(List<PromoResponse.Promo> list) {
        int sum = 0;
        for (PromoResponse.Promo v : list) {
            if (v != null && v.isActive() && !v.isExpired() && !v.isUsed()) {
                sum += v.getValue();

            }
        }

        return sum;
    }

    // Replaces the "###" placeholder with the total amount and colours it black
    void showTotal(List<PromoResponse.Promo> vouchers, String totalText) {
        // Worked example: for the text "Total: ### off" and a sum of 80, rs is "Rs 80" and the
        // first '#' is at index 7. The black span then covers 7 to 12, exactly "Rs 80" after
        // replacement.
        String rs = "Rs " + sumVoucherAmounts(vouchers);
        // The start index is taken before replaceAll, so the first '#' must begin the placeholder.
        // With no '#' this is -1 and setSpan throws, which PromoResponseListener's catch reports
        // as an error.
        int totalAmountStart = totalText.indexOf("#");
        totalText = totalText.replaceAll("###", rs);
        SpannableStringBuilder bs = new SpannableStringBuilder(totalText);
        ForegroundColorSpan cl = new ForegroundColorSpan(Color.BLACK);
        int len = rs.length();
        bs.setSpan(cl, totalAmountStart, (totalAmountStart + len), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        this.totalText.setText(bs);
    }

    /**
     * Returns a new instance of this fragment.
     */
    public static MyPromoCodesFragment newInstance() {
        return new MyPromoCodesFragment();
    }

    private static MyPromoCodesFragment createInstance() {
        return new MyPromoCodesFragment();
    }

    @Override
    protected final void onConnectivityChanged(boolean connected) {
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen view is reported once per fragment creation, not on every resume.
        GaTracker.getInstance().sendScreenView(getActivity(), AnalyticsScreen.PromoCodes.screenName);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_promo, container, false);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ((HomeActivity) getActivity()).onBackPressed();
                return true;
        }

        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The root view must hold focus to receive key events; without it the listener set below
        // would never fire.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new BackKeyListener3(this));
        AppUtils.loadConfigData(getActivity());
        showActionBarMessage("Promo codes");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        promoList = (ListView) view.findViewById(R.id.promo_list);
        loadingView = (ProgressBar) view.findViewById(R.id.promo_loading);
        errorText = (RobotoTextView) view.findViewById(R.id.promo_error);
        totalText = (RobotoTextView) view.findViewById(R.id.promo_total_amount);
        errorSubView = view.findViewById(R.id.promo_error_sub);
        // The list selector is replaced only on Lollipop and later; older versions keep the
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            promoList.setSelector(getResources().getDrawable(R.drawable.list_selector));
        }
        getAllVouchers();
    }

    private void getAllVouchers() {
        // Everything except the spinner is hidden first, so only the spinner shows while loading.
        loadingView.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        promoList.setVisibility(View.GONE);
        totalText.setVisibility(View.GONE);
        errorSubView.setVisibility(View.GONE);
        Map<String, String> params = new HashMap<>();
        // The stored user id is the only request parameter.
        params.put("userId", UserPrefs.getUserId());
        String url = AppController.baseUrl + "myPromoCodes";
        GsonRequest<PromoResponse> req = new GsonRequest<>(getActivity(), url, PromoResponse.class, params,
                new PromoResponseListener(this), new PromoErrorListener(this));
        if (AppUtils.isNetworkAvailable(getActivity())) {
            // The request is queued under a named tag only when online; its result arrives later
            // on the listeners built above.
            AppController.getInstance().addToRequestQueueWithTag(getActivity(), req,
                    "getAllocatedVouchersByUserIdAndBrandId_req");
            loadingView.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.GONE);
            promoList.setVisibility(View.GONE);
            errorSubView.setVisibility(View.GONE);
        } else {
            // Offline, no request is sent, and the error text shows network_not_found instead.
            loadingView.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            promoList.setVisibility(View.GONE);
            errorSubView.setVisibility(View.GONE);
            errorText.setText(getResources().getString(R.string.network_not_found));
        }
    }
}
