/*
 * Shows one voucher's details: code, validity date, promoter name and image, HTML redemption steps
 * and terms, and an optional cashback section. The voucher is held in a field and bound to the
 * views in onViewCreated. onViewCreated also tags the redeem and share buttons with it, so their
 * click handlers read the voucher from the clicked view rather than from the field. Redeeming
 * copies the code, logs analytics, then opens a web link, launches the installed app or sends the
 * user to its store listing. The cashback text and breakdown depend on the campaign type and on
 * whether the voucher's package is installed.
 */
package com.bravotra.recharge.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.devspark.robototextview.widget.RobotoButton;
import com.devspark.robototextview.widget.RobotoTextView;
import com.bravotra.recharge.R;
import com.bravotra.recharge.analytics.AnalyticsEvent;
import com.bravotra.recharge.analytics.AnalyticsScreen;
import com.bravotra.recharge.analytics.GaTracker;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.CashbackEvent;
import com.bravotra.recharge.model.ProductSelection;
import com.bravotra.recharge.model.Voucher;
import com.bravotra.recharge.ui.activity.HomeActivity;
import com.bravotra.recharge.ui.base.BaseFragment;
import com.bravotra.recharge.utils.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public final class VoucherDetailFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Assigned only in newInstance; onViewCreated checks it for null before binding, so a fragment
	 * without a voucher shows empty views and inert buttons.
	 */
	private Voucher voucher;
	private RobotoTextView contentView;
	private RobotoTextView titleView;
	private RobotoTextView codeView;
	private RobotoTextView validityView;
	private RobotoTextView promoterNameView;
	private NetworkImageView promoterImageView;
	private ImageLoader imageLoader;
	private RobotoTextView termsView;
	private View cashbackTermsContainer;
	private RobotoTextView cashbackTncView;
	private View cashbackContainer;
	private LinearLayout breakupContainer;
	private RobotoTextView cashbackMsgView;
	private RobotoButton redeemButton;

	/**
	 * Casts without checking, so passing anything other than a Voucher throws ClassCastException.
	 */
	private static VoucherDetailFragment newInstance(Object obj) {
		VoucherDetailFragment fragment = new VoucherDetailFragment();
		fragment.voucher = (Voucher) obj;
		return fragment;
	}

	@Override
	protected void onConnectivityChanged(boolean connected) {
		// do nothing
	}

	@Override
	public void onClick(View v) {
		// Reads the voucher from the tag set in onViewCreated, shadowing the field; an untagged
		// view returns before any copy or analytics.
		Voucher voucher = v.getTag() == null ? null : (Voucher) v.getTag();
		if (voucher == null) {
			return;
		}
		// The code is copied before any navigation so the user can paste it in the page or app
		// that opens next.
		AppUtils.copyToClipboard(getActivity(), voucher.getVoucherCode());
		GaTracker.getInstance().sendEvent(
				getActivity(),
				new ProductSelection(AnalyticsEvent.CopyCode, voucher
						.getName()));
		// An affiliate URL takes priority over the package name. An http or https URL opens
		// directly. For any other scheme a package name is required: if the app is missing the
		// store opens, a market URL launches the installed app, and other URLs are viewed as
		// given.
		if (!TextUtils.isEmpty(voucher.getAffiliateUrl())) {
			try {
				Uri uri = Uri.parse(voucher.getAffiliateUrl());
				if (uri != null
						&& ("http".equalsIgnoreCase(uri.getScheme())
						|| "https".equalsIgnoreCase(uri.getScheme()))) {
					getActivity()
							.startActivity(
									new Intent(Intent.ACTION_VIEW, uri));
				} else {
					if (!TextUtils.isEmpty(voucher.getPackageName())) {
						boolean isInstalled = AppUtils.isPackageInstalled(
								getActivity(), voucher.getPackageName());
						if (!isInstalled) {
							openPlayStore(voucher.getPackageName());
						} else {
							if (isInstalled
									&& "market".equalsIgnoreCase(
											uri.getScheme())) {
								Intent newIntent = getActivity()
										.getPackageManager()
										.getLaunchIntentForPackage(
												voucher.getPackageName());
								getActivity().startActivity(newIntent);
							} else {
								Intent intent = new Intent(
										Intent.ACTION_VIEW, uri);
								getActivity().startActivity(intent);
							}
						}
					}
				}
			} catch (Exception e) {
				// Any failure while starting an activity is logged and swallowed, so the
				// TapOnRedeem event below is still sent.
				e.printStackTrace();
			}
		} else {
			// Without an affiliate URL, only the package name decides: launch it if installed,
			// otherwise open its store listing; with neither, only the copy and analytics happen.
			if (!TextUtils.isEmpty(voucher.getPackageName())) {
				boolean isInstalled = AppUtils.isPackageInstalled(
						getActivity(), voucher.getPackageName());
				if (isInstalled) {
					Intent newIntent = getActivity().getPackageManager()
							.getLaunchIntentForPackage(voucher.getPackageName());
					getActivity().startActivity(newIntent);
				} else {
					openPlayStore(voucher.getPackageName());
				}
			}
		}

		GaTracker.getInstance().sendEvent(
				getActivity(),
				new ProductSelection(AnalyticsEvent.TapOnRedeem, voucher
						.getName()));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched once per fragment and reused when the promoter image URL is set in
		// onViewCreated.
		imageLoader = AppController.getInstance().getImageLoader();
		GaTracker.getInstance().sendScreenView(getActivity(),
				AnalyticsScreen.VoucherDetails.screenName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_voucher_detail,
				container, false);
		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true after popping for the toolbar home item; other items fall through to the
		// base class result.
		boolean wasProcessed = true;
		switch (item.getItemId()) {
		case android.R.id.home: {
			((HomeActivity) getActivity()).getSupportFragmentManager().popBackStack();
			break;
		}

		default: {
			wasProcessed = super.onOptionsItemSelected(item);
		}
		}
		return wasProcessed;
	}

	@Override
	public void onResume() {
		super.onResume();
		notifyHomeConnectivity(true);
		// Enabling the options menu here lets the home item reach onOptionsItemSelected.
		setHasOptionsMenu(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		contentView = (RobotoTextView) view.findViewById(R.id.str_content);
		titleView = (RobotoTextView) view.findViewById(R.id.voucher_title);
		codeView = (RobotoTextView) view.findViewById(R.id.voucher_code);
		validityView = (RobotoTextView) view
				.findViewById(R.id.voucher_validity);
		promoterNameView = (RobotoTextView) view
				.findViewById(R.id.promotor_name_voucher);
		promoterImageView = (NetworkImageView) view
				.findViewById(R.id.promotor_image_voucher);
		termsView = (RobotoTextView) view.findViewById(R.id.tc_content);
		cashbackTermsContainer = view
				.findViewById(R.id.cashback_terms_container);
		cashbackTncView = (RobotoTextView) view
				.findViewById(R.id.cashback_tnc_content);
		cashbackContainer = view.findViewById(R.id.cashback_container);
		breakupContainer = (LinearLayout) view
				.findViewById(R.id.allocated_breakup_container);
		cashbackMsgView = (RobotoTextView) view
				.findViewById(R.id.voucher_cashback_msg);
		redeemButton = (RobotoButton) view
				.findViewById(R.id.voucher_redeem);
		// Both click listeners rely on these tags; when the voucher is null the tags are null and
		// clicks do nothing.
		view.findViewById(R.id.voucher_redeem).setTag(voucher);
		view.findViewById(R.id.voucher_share).setTag(voucher);

		view.findViewById(R.id.voucher_redeem).setOnClickListener(this);
		view.findViewById(R.id.voucher_share).setOnClickListener(
				new VoucherShareListener(this));

		// These helpers use the views looked up above, so they must run after the findViewById
		// calls.
		if (voucher != null) {
			// handle states
			updateRedeemButton(voucher);

			// create cashback view
			updateCashbackMessage();
		}

		// The root view needs focus in touch mode to receive key events, which VoucherKeyListener
		// uses to pop the back stack on back.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new VoucherKeyListener(this));

		if (voucher != null) {
			// Null fields are shown as empty text rather than the literal "null".
			codeView.setText(voucher.getVoucherCode() != null ? voucher
					.getVoucherCode() : "");
			validityView.setText(voucher.getValidity() != null ? formatDate(voucher
					.getValidity()) : "");
			promoterNameView.setText(voucher.getName() != null ? voucher
					.getName() : "");
			titleView.setText(voucher.getTitle() != null ? voucher
					.getTitle() : "");
			String url = AppController.baseUrl + "public/images/vouchers/"
					+ voucher.getImgName();
			promoterImageView.setImageUrl(url, imageLoader);
			// Steps and terms are rendered as HTML; null or empty strings clear the view.
			contentView
					.setText(TextUtils.isEmpty(voucher.getStepsToRedeem()) ? ""
							: Html.fromHtml(voucher.getStepsToRedeem()));
			termsView
					.setText(TextUtils.isEmpty(voucher.getTnc()) ? ""
							: Html.fromHtml(voucher.getTnc()));

			// The cashback terms block is shown only when its text is non-empty; otherwise it is
			// removed from layout with GONE.
			if (!TextUtils.isEmpty(voucher.getCashbackTnc())) {
				cashbackTermsContainer.setVisibility(View.VISIBLE);
				cashbackTncView.setText(Html
						.fromHtml(voucher.getCashbackTnc()));
			} else {
				cashbackTermsContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds one breakup row, e.g. description "Install app" and amount 50 give "Install app
	 * Rs.50". An install event (type 1) whose package is already installed is shown disabled if
	 * active and hidden if not. A redeemed voucher then forces the row visible and disabled,
	 * overriding that hiding. All other rows keep their layout state.
	 */
	private View createBreakupView(CashbackEvent event, Voucher voucher) {
		View breakupView = LayoutInflater.from(getActivity()).inflate(
				R.layout.allocated_voucher_breakup, null);
		((RobotoTextView) breakupView).setText((event.getDescription()) + " " + "Rs."
				+ event.getCashbackAmount());
		if ((event.getType() == 1)
				&& (AppUtils.isPackageInstalled(getActivity(),
						voucher.getPackageName()))) {
			if (event.isActive()) {
				breakupView.setEnabled(false);
				breakupView.setVisibility(View.VISIBLE);
			} else {
				breakupView.setVisibility(View.GONE);
			}
		}
		if (voucher.isVoucherActive()) {
			breakupView.setEnabled(false);
			breakupView.setVisibility(View.VISIBLE);
		}
		return breakupView;
	}

	private void addBreakupViews(Voucher voucher) {
		// Sums cashback across events but skips install events once the app is installed. For
		// example, events of 50 (install) and 25 with the app installed give 25. Every event still
		// gets a row.
		int totalCashbackOnMinimumAmount = 0;
		for (int i = 0; i < voucher.getCashbackInfo().getEvents()
				.size(); i++) {
			CashbackEvent event = (CashbackEvent) voucher
					.getCashbackInfo().getEvents().get(i);
			if ((event.getType() == 1)
					&& (AppUtils.isPackageInstalled(getActivity(),
							voucher.getPackageName()))) {
				// install cashback is not counted once the app is installed
			} else {
				totalCashbackOnMinimumAmount += event.getCashbackAmount();
			}
			View breakupView = createBreakupView(event, voucher);
			breakupContainer.addView(breakupView);
		}
		// Overwrites the message chosen in updateCashbackMessage with the computed total.
		cashbackMsgView.setText("EXTRA" + " " + "Rs."
				+ totalCashbackOnMinimumAmount + " " + "ACME MONEY");
	}

	private void updateCashbackMessage() {
		// Campaign 0 hides the whole cashback block. Campaigns 1 and 2 show the plain message.
		// Campaign 3 shows the installed-variant message when the package is present. Any other
		// value leaves the message unchanged.
		switch (voucher.getCampaignType()) {
		case 0:
			cashbackContainer.setVisibility(View.GONE);
			break;
		case 1:
			cashbackMsgView.setText(voucher
					.getCashbackInfo().getMessage());
			break;
		case 2:
			cashbackMsgView.setText(voucher
					.getCashbackInfo().getMessage());
			break;
		case 3:
			if (AppUtils.isPackageInstalled(getActivity(),
					voucher.getPackageName())) {
				cashbackMsgView
						.setText(voucher.getCashbackInfo()
								.getMessageIfInstalled());
			} else {
				cashbackMsgView
						.setText(voucher.getCashbackInfo()
								.getMessage());
			}
			break;
		}

		// Breakup rows are added only for non-zero campaigns with at least one event. They replace
		// the message set above with the summed total.
		if (voucher.getCampaignType() != 0
				&& voucher.getCashbackInfo().getEvents() != null
				&& voucher.getCashbackInfo()
						.getEvents().size() > 0) {
			addBreakupViews(voucher);
		}
	}

	private void updateRedeemButton(Voucher voucher) {
		// Expired is checked before redeemed, so an expired voucher reads "Expired" even if
		// redeemed. The cashback message is disabled together with the button.
		if (voucher.isExpired() || voucher.isVoucherActive()) {
			redeemButton.setEnabled(false);
			cashbackMsgView.setEnabled(false);
			redeemButton.setText(voucher.isExpired() ? "Expired"
					: voucher.isVoucherActive() ? "Redeemed" : "Redeem");
		} else {
			redeemButton.setEnabled(true);
			cashbackMsgView.setEnabled(true);
			// Campaign type 1 labels the active button "Install"; all others read "Redeem".
			redeemButton.setText(voucher.getCampaignType() == 1 ? "Install"
					: "Redeem");
		}
	}

	/**
	 * Parses the "yyyy-MM-dd HH:mm:ss" form and reformats it in the default locale's date style;
	 * if parsing fails, the input string is returned unchanged.
	 */
	private static String formatDate(String dateString) {
		DateFormat dateFormat = SimpleDateFormat.getDateInstance();
		try {
			SimpleDateFormat formatFrom = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			dateString = dateFormat.format(formatFrom.parse(dateString));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateString;
	}

	/**
	 * Tries the market scheme first and, when no activity handles it, falls back to the web store
	 * page for the same package.
	 */
	private void openPlayStore(String appPackageName) {
		try {
			getActivity().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + appPackageName)));
		} catch (android.content.ActivityNotFoundException anfe) {
			getActivity()
					.startActivity(
							new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id="
											+ appPackageName)));
		}
	}
}
