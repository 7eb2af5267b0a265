/*
 * Shows the user's vouchers as a three-column grid of brand tiles. Once its view exists, it binds
 * its widgets, gives the grid a scale-in layout animation and calls loadBrands, which posts a
 * request with the user id. Results come back through BrandsResponseListener and
 * BrandsErrorListener, which use the package-private view fields to toggle the spinner, grid and
 * error views and call addBrandViews. A tap on any tile goes to the shared VoucherClickListener.
 */
package com.bravotra.recharge.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.devspark.robototextview.widget.RobotoTextView;
import com.bravotra.recharge.R;
import com.bravotra.recharge.analytics.AnalyticsScreen;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.Brand;
import com.bravotra.recharge.model.BrandListResponse;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.GsonRequest;
import com.bravotra.recharge.utils.UserPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public final class VoucherGridFragment extends BaseFragment{

	private LayoutAnimationController gridAnimation;
	/**
	 * These fields are package-private so the listener classes in this package can reach them;
	 * they stay null until onViewCreated runs.
	 */
	GridLayout brandGrid;
	RobotoTextView errorText;
	ProgressBar progressBar;
	ImageLoader imageLoader;
	Context context;
	View errorSubView;

	/**
	 * One listener instance serves every tile; it finds the brand from the tapped view's tag.
	 */
	View.OnClickListener clickListener = new VoucherClickListener(this);

	@Override
	protected final void onConnectivityChanged(boolean state) {}

	/**
	 * The tile width is a third of the display width in pixels minus the grid's horizontal
	 * padding, truncated. For example, a 1080-pixel display with 24 pixels of padding on each side
	 * gives (1080-24-24)/3 = 344.
	 */
	private View createBrandView(Brand brand) {
		int w=(((getActivity().getWindowManager().getDefaultDisplay().getWidth()-brandGrid.getPaddingLeft())-brandGrid.getPaddingRight())/3);
		GridLayout.LayoutParams params = new GridLayout.LayoutParams();
		params.width = w;
		params.setMargins(1, 1, 1, 1);
		View view = LayoutInflater.from(context).inflate(R.layout.brand_item, null);
		final NetworkImageView iv=((NetworkImageView) view.findViewById(R.id.brand_logo));
		iv.setDefaultImageResId(0);
		iv.setErrorImageResId(0);
		TextView tv = (TextView)view.findViewById(R.id.coupon_count);
		// The logo URL is the base URL, a fixed images path and the brand's big image name. The
		// resource ids of 0 above mean no placeholder image is shown while the logo loads or after
		// it fails.
		iv.setImageUrl(AppController.baseUrl + "public/images/vouchers/"+brand.getBigImgName(), imageLoader);
		tv.setText(brand.getBrandName().toUpperCase()+"("+brand.getVoucherCount()+")");
		// parseColor throws IllegalArgumentException on an unparseable color code, and toUpperCase
		// uses the default locale.
		tv.setTextColor(Color.parseColor(brand.getColorCode()));
		view.setTag(brand);
		view.setOnClickListener(clickListener);
		view.setLayoutParams(params);
		return view;
	}

	private static VoucherListFragment createDetailFragment() {
		VoucherListFragment detailFragment = new VoucherListFragment();
		return detailFragment;
	}


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The image loader is fetched once here so that tiles built later can load their logos.
		imageLoader = AppController.getInstance().getImageLoader();
		GaTracker.getInstance().sendScreenView(getActivity(), AnalyticsScreen.MyVouchersPage.screenName);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Widgets are bound in onViewCreated, not here.
		View root = inflater.inflate(R.layout.voucher_grid_fragment, container, false);
		return root;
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
		notifyHomeConnectivity(false);
		AppUtils.loadConfigData(getActivity());
		showActionBarMessage("My Vouchers");
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		context = getActivity();
		// Each child scales from 0 to full size around its center over 500 ms. With a delay of
		// 0.2, each child starts 0.2 × 500 = 100 ms after the previous one.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		scaleAnimation.setDuration(500);
		gridAnimation = new LayoutAnimationController(scaleAnimation);
		gridAnimation.setDelay(0.2f);
		brandGrid = (GridLayout) view.findViewById(R.id.brand_grid);
		progressBar = (ProgressBar)view.findViewById(R.id.voucher_loading);
		errorText = (RobotoTextView)view.findViewById(R.id.voucher_error);
		errorSubView = view.findViewById(R.id.voucher_error_sub);
		brandGrid.setLayoutAnimation(gridAnimation);
		
		// loadBrands must run after the fields above are bound, because both it and the listeners
		// use them.
		loadBrands();
	}


	/**
	 * The request is built before the connectivity check. With no network it is never queued, so
	 * neither listener runs and the error text is set here instead.
	 */
	private void loadBrands() {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("userId", UserPrefs.getUserId());
		GsonRequest<BrandListResponse> request = new GsonRequest<BrandListResponse>(getActivity(), AppController.baseUrl+"getBrandsListByUserId", BrandListResponse.class,
				params, new BrandsResponseListener(this), new BrandsErrorListener(this));
		if(AppUtils.isNetworkAvailable(getActivity())){
			progressBar.setVisibility(View.VISIBLE);
			errorText.setVisibility(View.GONE);
			brandGrid.setVisibility(View.GONE);
			errorSubView.setVisibility(View.GONE);
			AppController.getInstance().addToRequestQueueWithTag(getActivity(), request, "getAllocatedVouchersByUserIdAndBrandId_req");
		}else{
			progressBar.setVisibility(View.GONE);
			errorText.setVisibility(View.VISIBLE);
			brandGrid.setVisibility(View.GONE);
			errorSubView.setVisibility(View.GONE);
			errorText.setText(getString(R.string.network_not_found));
		}
	}	


	/**
	 * A tile is appended for each brand without clearing the grid, so views from an earlier call
	 * stay in it. Each tile is sized the same way as in createBrandView.
	 */
	void addBrandViews(List<Brand> brandList) {
		for(final Brand brand : brandList){
			final GridLayout button = brandGrid;
			int w=(((getActivity().getWindowManager().getDefaultDisplay().getWidth()-button.getPaddingLeft())-button.getPaddingRight())/3);
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.width = w;
			params.setMargins(1, 1, 1, 1);
			View view = LayoutInflater.from(context).inflate(R.layout.brand_item, null);
			final NetworkImageView iv=((NetworkImageView) view.findViewById(R.id.brand_logo));
			iv.setDefaultImageResId(0);
			iv.setErrorImageResId(0);
			TextView tv = (TextView)view.findViewById(R.id.coupon_count);
			iv.setImageUrl(AppController.baseUrl + "public/images/vouchers/"+brand.getBigImgName(), imageLoader);
			tv.setText(brand.getBrandName().toUpperCase()+"("+brand.getVoucherCount()+")");
			tv.setTextColor(Color.parseColor(brand.getColorCode()));
			view.setTag(brand);
			view.setOnClickListener(clickListener);
			view.setLayoutParams(params);
			button.addView(view);
		}
	}
}
