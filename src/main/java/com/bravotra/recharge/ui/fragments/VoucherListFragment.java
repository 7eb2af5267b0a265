/*
 * Lists the vouchers allocated to the current user for one brand and opens a detail panel for a
 * tapped voucher with a grow-and-fade animation. onViewCreated binds the views and, if the network
 * is up, queues a request whose listeners fill vouchers and call showVoucherList. A row tap
 * records row and container bounds in startRect and endRect; animateClose reuses them and
 * backgroundColor to shrink back, so a close depends on an earlier open. Back and Up close an open
 * detail before popping the activity back stack, and the drawer is locked from onCreate until
 * onDestroyView.
 */
package com.bravotra.recharge.ui.fragments;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.devspark.robototextview.widget.RobotoTextView;
import com.bravotra.recharge.R;
import com.bravotra.recharge.adapter.VoucherAdapter;
import com.bravotra.recharge.analytics.AnalyticsScreen;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.JsonDataResponse;
import com.bravotra.recharge.model.Voucher;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.ui.view.VoucherDetailView;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.GsonRequest;
import com.bravotra.recharge.utils.UserPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VoucherListFragment
        extends BaseFragment
        implements FragmentManager.OnBackStackChangedListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    /**
     * Sent as the brandId request parameter. It is set through newInstance, and kept in the arguments.
     */
    private String brandId;

    /**
     * Built anew by each showVoucherList call; onItemClick and onItemLongClick read items from it,
     * so they rely on a list having been shown.
     */
    private VoucherAdapter adapter;

    /**
     * Animated between a tapped row's bounds and the list container; its pivot is set to the
     * top-left corner so scaling pairs with setX and setY.
     */
    View backgroundView;

    /**
     * Its visibility serves as the open or closed flag read by the Back handler and
     * onOptionsItemSelected; DetailHideListener sets it GONE.
     */
    VoucherDetailView detailView;

    View errorSubView;

    /**
     * Bounds of the last tapped row, read again by animateClose as the shrink target.
     */
    private Rect startRect = new Rect();
    /**
     * Bounds of the list container at the last open; their width and height are the divisors for
     * the scale factors.
     */
    private Rect endRect = new Rect();
    private View listContainer;
    
    ProgressBar loadingView;
    
    RobotoTextView errorView;
    /**
     * Parsed colour of the opened voucher; the close animation fades from white back to it.
     */
    private int backgroundColor;
    
    ListView voucherList;
    private TextView expiredLabel;
    private String title;
    /**
     * Set by VouchersResponseListener only for a non-empty result; showVoucherList treats null or
     * empty as the empty state.
     */
    List<Voucher> vouchers;

    /**
     * onCreate reads these argument keys back, overwriting the fields, so an instance rebuilt by
     * the system without newInstance still has brandId and title.
     */
    public static VoucherListFragment newInstance(String brandId, String title)
    {
        VoucherListFragment instance = new VoucherListFragment();
        instance.brandId = brandId;
        instance.title = title;
        Bundle args = new Bundle();
        args.putString("brandId", brandId);
        args.putString("title", title);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Expands backgroundView from the tapped row to the full list container while fading it from the
     * voucher colour to white. It then fades the detail content in. Layout must
     * already be done, because a zero container width or height makes the scale factors infinite
     * or NaN.
     */
    private void animateOpen(View row, Voucher voucher)
    {
        detailView.setVoucher(voucher);
        startRect = new Rect();
        endRect = new Rect();
        startRect.left = row.getLeft();
        startRect.right= row.getRight();
        startRect.top = row.getTop();
        startRect.bottom = row.getBottom();
        endRect.left = listContainer.getLeft();
        endRect.right= listContainer.getRight();
        endRect.top = listContainer.getTop();
        endRect.bottom = listContainer.getBottom();
        // This is the starting scale relative to the container. For example, a 1080x180 row in a
        // 1080x1620 container gives scaleX = 1.0 and scaleY = 0.111.
        float scaleX = (float)startRect.width() / (float)endRect.width();
        float scaleY = (float)startRect.height() / (float)endRect.height();
        backgroundView.setVisibility(View.VISIBLE);
        detailView.setVisibility(View.VISIBLE);
        backgroundView.setPivotX(0.0F);
        backgroundView.setPivotY(0.0F);
        backgroundView.setX(startRect.left);
        backgroundView.setY(startRect.top);
        backgroundView.setScaleX(scaleX);
        backgroundView.setScaleY(scaleY);
        backgroundColor = Color.parseColor(voucher.getColorCode());
        ObjectAnimator colorAnim = ObjectAnimator.ofObject(backgroundView, "backgroundColor", new ArgbEvaluator(), Integer.valueOf(backgroundColor), Integer.valueOf(Color.WHITE));
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(backgroundView, android.view.View.X, endRect.left);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(backgroundView, android.view.View.Y, endRect.top);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(backgroundView, android.view.View.SCALE_X, 1.0F);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(backgroundView, android.view.View.SCALE_Y, 1.0F);
        AnimatorSet expandSet = new AnimatorSet();
        expandSet.setInterpolator(new DecelerateInterpolator());
        expandSet.setDuration(400L);
        expandSet.addListener(new ExpandListener(this));
        expandSet.playTogether(colorAnim, xAnim, yAnim, scaleXAnim, scaleYAnim);
        expandSet.start();
        ObjectAnimator detailAlphaAnim = ObjectAnimator.ofFloat(detailView, android.view.View.ALPHA, 1.0F);
        ObjectAnimator subViewAlphaAnim = ObjectAnimator.ofFloat(errorSubView, android.view.View.ALPHA, 1.0F);
        AnimatorSet fadeSet = new AnimatorSet();
        fadeSet.setInterpolator(new AccelerateInterpolator());
        fadeSet.setStartDelay(40L);
        fadeSet.setDuration(400L);
        fadeSet.addListener(new ContentListener(this));
        fadeSet.playTogether(detailAlphaAnim, subViewAlphaAnim);
        fadeSet.start();
    }

    /**
     * Chooses between the list and the empty state from vouchers alone: a non-null, non-empty list
     * gets a fresh VoucherAdapter and this fragment as click listener, anything else shows
     * errorView with errorSubView. The expired-vouchers label is shown in both cases.
     */
    final void showVoucherList()
    {
        if (vouchers != null && vouchers.size() > 0)
        {
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            voucherList.setVisibility(View.VISIBLE);
            adapter = new VoucherAdapter(vouchers, getActivity());
            voucherList.setAdapter(adapter);
            // The click listener is attached only here, once the adapter it reads from exists.
            voucherList.setOnItemClickListener(this);
        } else
        {
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            voucherList.setVisibility(View.GONE);
            errorSubView.setVisibility(View.VISIBLE);
        }
        expiredLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the same request and view-state steps as the end of onViewCreated: with a network the
     * spinner is shown and the tagged request queued, without one the no-network text is shown and
     * nothing is sent.
     */
    private void loadVouchers()
    {
        Map map = new HashMap();
        map.put("userId", UserPrefs.getUserId());
        map.put("brandId", brandId);
        GsonRequest request = new GsonRequest(getActivity(), AppController.baseUrl + "getAllocatedVouchersByUserIdAndBrandId", JsonDataResponse.class, map, new VouchersResponseListener(this), new VouchersErrorListener(this));
        if (AppUtils.isNetworkAvailable(getActivity()))
        {
            loadingView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            voucherList.setVisibility(View.GONE);
            errorSubView.setVisibility(View.GONE);
            AppController.getInstance().addToRequestQueueWithTag(getActivity(), request, "getAllocatedVouchersByUserIdAndBrandId_req");
        } else
        {
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            voucherList.setVisibility(View.GONE);
            errorSubView.setVisibility(View.GONE);
            errorView.setText(getString(R.string.network_not_found));
        }
    }

    // Fades out the detail view and shrinks the background back onto the tapped row.
    final void animateClose()
    {
        // Recomputes the open-time scale from the saved rectangles as the shrink target; e.g. a
        // 1080x270 row in a 1080x1620 container gives 1.0 and 0.167.
        float scaleX = (float)startRect.width() / (float)endRect.width();
        float scaleY = (float)startRect.height() / (float)endRect.height();
        ObjectAnimator detailAlphaAnim = ObjectAnimator.ofFloat(detailView, android.view.View.ALPHA, 0.0F);
        AnimatorSet fadeSet = new AnimatorSet();
        fadeSet.setInterpolator(new AccelerateInterpolator());
        // The detail fades over 0 to 400 ms and the background shrinks over 40 to 440 ms, so
        // DetailHideListener hides the detail before BackgroundHideListener hides the background.
        fadeSet.setStartDelay(0L);
        fadeSet.setDuration(400L);
        fadeSet.addListener(new DetailHideListener(this));
        fadeSet.playTogether(detailAlphaAnim);
        fadeSet.start();
        // Colour runs from white back to the voucher's colour, the reverse of the open.
        ObjectAnimator colorAnim = ObjectAnimator.ofObject(backgroundView, "backgroundColor", new ArgbEvaluator(), Integer.valueOf(Color.WHITE), Integer.valueOf(backgroundColor));
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(backgroundView, android.view.View.X, startRect.left);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(backgroundView, android.view.View.Y, startRect.top);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(backgroundView, android.view.View.SCALE_X, scaleX);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(backgroundView, android.view.View.SCALE_Y, scaleY);
        AnimatorSet shrinkSet = new AnimatorSet();
        shrinkSet.setInterpolator(new AccelerateInterpolator());
        shrinkSet.setStartDelay(40L);
        shrinkSet.setDuration(400L);
        shrinkSet.addListener(new BackgroundHideListener(this));
        shrinkSet.playTogether(colorAnim, xAnim, yAnim, scaleXAnim, scaleYAnim);
        shrinkSet.start();
    }

    /**
     * Returns to the list: empties the detail container, shows the list container and rebuilds it
     * from vouchers, hides the detail, and calls notifyHomeConnectivity(false), the opposite of
     * the true passed in onViewCreated.
     */
    private void hideDetail()
    {
        detailView.removeAllViews();
        listContainer.setVisibility(View.VISIBLE);
        showVoucherList();
        detailView.setVisibility(View.GONE);
        notifyHomeConnectivity(false);
    }

    @Override
    protected final void onConnectivityChanged(boolean connected)
    {
    }

    /**
     * Restores brandId and title from the arguments, reports the merchant-vouchers screen view and
     * locks the HomeActivity drawer; onDestroyView unlocks it, and both casts require a
     * HomeActivity host.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
        {
            brandId = args.getString("brandId");
            title = args.getString("title");
        }
        GaTracker.getInstance().sendScreenView(getActivity(), AnalyticsScreen.MerchantVouchers.screenName);
        ((HomeActivity)getActivity()).lockDrawer();
    }

    @Override
    public final android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A null or empty title leaves the action bar message unchanged.
        if (!TextUtils.isEmpty(title))
        {
            showActionBarMessage(title.toUpperCase());
        }
        return inflater.inflate(R.layout.fragment_my_voucher, container, false);
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        ((HomeActivity)getActivity()).unlockDrawer();
    }

    @Override
    public final void onItemClick(AdapterView parent, android.view.View view, int position, long id)
    {
        // The position indexes the adapter built in showVoucherList.
        Voucher voucher = (Voucher)adapter.getItem(position);
        detailView.setVoucher(voucher);
        startRect = new Rect();
        endRect = new Rect();
        startRect.left = view.getLeft();
        startRect.right= view.getRight();
        startRect.top = view.getTop();
        startRect.bottom = view.getBottom();
        endRect.left = listContainer.getLeft();
        endRect.right= listContainer.getRight();
        endRect.top = listContainer.getTop();
        endRect.bottom = listContainer.getBottom();
        // These factors make the full-size background first match the row; e.g. a 720x144 row in a
        // 720x1152 container gives 1.0 and 0.125.
        float scaleX = (float)startRect.width() / (float)endRect.width();
        float scaleY = (float)startRect.height() / (float)endRect.height();
        backgroundView.setVisibility(View.VISIBLE);
        detailView.setVisibility(View.VISIBLE);
        // With the pivot at 0,0 the scaled view keeps its top-left corner at X and Y, so it starts
        // out covering exactly the row.
        backgroundView.setPivotX(0.0F);
        backgroundView.setPivotY(0.0F);
        backgroundView.setX(startRect.left);
        backgroundView.setY(startRect.top);
        backgroundView.setScaleX(scaleX);
        backgroundView.setScaleY(scaleY);
        // parseColor throws IllegalArgumentException for a colour string it does not recognise,
        // which would stop the open before any animation starts.
        backgroundColor = Color.parseColor(voucher.getColorCode());
        // Animating "backgroundColor" by name calls View.setBackgroundColor through reflection,
        // and ArgbEvaluator blends the packed ARGB ints channel by channel; plain int
        // interpolation would pass through unrelated colours.
        ObjectAnimator colorAnim = ObjectAnimator.ofObject(backgroundView, "backgroundColor", new ArgbEvaluator(), Integer.valueOf(backgroundColor), Integer.valueOf(Color.WHITE));
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(backgroundView, android.view.View.X, endRect.left);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(backgroundView, android.view.View.Y, endRect.top);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(backgroundView, android.view.View.SCALE_X, 1.0F);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(backgroundView, android.view.View.SCALE_Y, 1.0F);
        AnimatorSet expandSet = new AnimatorSet();
        expandSet.setInterpolator(new DecelerateInterpolator());
        expandSet.setDuration(400L);
        expandSet.addListener(new ExpandListener(this));
        expandSet.playTogether(colorAnim, xAnim, yAnim, scaleXAnim, scaleYAnim);
        expandSet.start();
        ObjectAnimator detailAlphaAnim = ObjectAnimator.ofFloat(detailView, android.view.View.ALPHA, 1.0F);
        ObjectAnimator subViewAlphaAnim = ObjectAnimator.ofFloat(errorSubView, android.view.View.ALPHA, 1.0F);
        AnimatorSet fadeSet = new AnimatorSet();
        fadeSet.setInterpolator(new AccelerateInterpolator());
        // The fade starts 40 ms after the expand and runs 400 ms, so the content finishes
        // appearing 40 ms after the background settles at 400 ms.
        fadeSet.setStartDelay(40L);
        fadeSet.setDuration(400L);
        fadeSet.addListener(new ContentListener(this));
        fadeSet.playTogether(detailAlphaAnim, subViewAlphaAnim);
        fadeSet.start();
    }

    /**
     * Copies the voucher code to the clipboard only when the voucher is neither active nor
     * expired, and returns true then so the long press is consumed; a null item, an active voucher
     * or an expired one returns false and lets the press pass on.
     */
    @Override
    public final boolean onItemLongClick(AdapterView parent, android.view.View view, int position, long id)
    {
        Voucher voucher = (Voucher)adapter.getItem(position);
        if (voucher == null)
        {
            return false;
        } else
        {
            boolean active = voucher.isVoucherActive();
            boolean copied = false;
            if (!active)
            {
                boolean expired = voucher.isExpired();
                copied = false;
                if (!expired)
                {
                    AppUtils.copyToClipboard(getActivity(), voucher.getVoucherCode());
                    copied = true;
                }
            }
            return copied;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        // Up closes an open detail first, and only when the detail is hidden does it call popBackStack() on
        // the activity's support fragment manager. Both paths return true so the item is not
        // passed on.
        case android.R.id.home: 
            if (detailView.getVisibility() == View.VISIBLE)
            {
                animateClose();
            } else
            {
                ((HomeActivity)getActivity()).getSupportFragmentManager().popBackStack();
            }
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // setHasOptionsMenu(true) is what lets onOptionsItemSelected receive the Up item.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onViewCreated(android.view.View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Paired with notifyHomeConnectivity(false) in hideDetail.
        notifyHomeConnectivity(true);
        backgroundView = view.findViewById(R.id.background_view);
        voucherList = (ListView)view.findViewById(R.id.voucher_list);
        loadingView = (ProgressBar)view.findViewById(R.id.voucher_loading);
        errorView = (RobotoTextView)view.findViewById(R.id.voucher_error);
        errorSubView = view.findViewById(R.id.voucher_error_sub);
        listContainer = view.findViewById(R.id.voucher_list_container);
        expiredLabel = (TextView)view.findViewById(R.id.txtExpiredVouchers);
        detailView = (VoucherDetailView)view.findViewById(R.id.voucher_detail_container);
        // The detail starts GONE, which Back and Up read as no detail open.
        detailView.setVisibility(View.GONE);
        voucherList.setOnItemLongClickListener(this);
        // list_selector is applied only from API 21; older versions keep the ListView's default
        // selector.
        if (android.os.Build.VERSION.SDK_INT >= 21)
        {
            voucherList.setSelector(getResources().getDrawable(R.drawable.list_selector));
        }
        // Child back-stack changes switch between list and detail in onBackStackChanged.
        getChildFragmentManager().addOnBackStackChangedListener(this);
        // The root view must be focusable in touch mode and hold focus, or key events, Back
        // included, would not reach the OnKeyListener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new BackKeyListener4(this));
        Map map = new HashMap();
        map.put("userId", UserPrefs.getUserId());
        map.put("brandId", brandId);
        // The response and error listeners hold this fragment and write its views and vouchers
        // field when the reply arrives.
        GsonRequest request = new GsonRequest(getActivity(), AppController.baseUrl + "getAllocatedVouchersByUserIdAndBrandId", JsonDataResponse.class, map, new VouchersResponseListener(this), new VouchersErrorListener(this));
        // Connectivity is checked before queuing; offline, no request is sent and the no-network
        // text appears with errorSubView hidden.
        if (AppUtils.isNetworkAvailable(getActivity()))
        {
            loadingView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            voucherList.setVisibility(View.GONE);
            errorSubView.setVisibility(View.GONE);
            AppController.getInstance().addToRequestQueueWithTag(getActivity(), request, "getAllocatedVouchersByUserIdAndBrandId_req");
        } else
        {
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            voucherList.setVisibility(View.GONE);
            errorSubView.setVisibility(View.GONE);
            errorView.setText(getString(R.string.network_not_found));
        }
    }

    /**
     * An empty child back stack means the list should show: the container returns, showVoucherList
     * rebuilds it from vouchers and the detail hides; any entry hides the list container and shows
     * the detail.
     */
    @Override
    public final void onBackStackChanged()
    {
        if (getChildFragmentManager().getBackStackEntryCount() == 0)
        {
            listContainer.setVisibility(View.VISIBLE);
            showVoucherList();
            detailView.setVisibility(View.GONE);
        } else
        {
            listContainer.setVisibility(View.GONE);
            detailView.setVisibility(View.VISIBLE);
        }
    }
}
