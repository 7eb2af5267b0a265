/*
 * Displays one voucher's details and handles its redeem button. The constructor inflates the
 * layout, caches the child views and registers this view as the button's click listener.
 * setVoucher stores a non-null voucher, and bindVoucher fills the texts, image, button state and
 * cashback section, building the cashback rows through updateCashbackBreakup and addBreakupViews.
 * bindVoucher also puts the voucher in the button's tag, which onClick reads back to copy the code
 * and then open an affiliate link, launch an installed app or open its store listing.
 */
package com.bravotra.recharge.ui.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.ImageLoader;
import com.devspark.robototextview.widget.RobotoButton;
import com.devspark.robototextview.widget.RobotoTextView;
import com.bravotra.recharge.R;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.CashbackEvent;
import com.bravotra.recharge.model.Voucher;
import com.bravotra.recharge.utils.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VoucherDetailView extends LinearLayout implements android.view.View.OnClickListener {

	private RobotoTextView		contentText;
	private RobotoTextView		titleText;
	private RobotoTextView		codeText;
	private RobotoTextView		validityText;
	private RobotoTextView		promoterNameText;
	private NetworkImageView	promoterImage;
	private RobotoTextView		termsText;

	private RobotoTextView		cashbackMessageText;
	private View						cashbackTermsContainer;
	private RobotoTextView		cashbackTermsText;
	private View						cashbackContainer;
	private View						rootView;
	private LinearLayout		breakupContainer;

	private RobotoButton		redeemButton;

	/** Image Loader */
	private ImageLoader			imageLoader	= AppController.getInstance().getImageLoader();
	/** This is the voucher whose details are displayed */
	private Voucher								voucher;

	public VoucherDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this view as root attaches the layout's children to it and returns this
		// view, so rootView and this are the same object.
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_voucher_detail, this);
		this.contentText = (RobotoTextView) rootView.findViewById(R.id.str_content);
		this.titleText = (RobotoTextView) rootView.findViewById(R.id.voucher_title);
		this.codeText = (RobotoTextView) rootView.findViewById(R.id.voucher_code);
		this.validityText = (RobotoTextView) rootView.findViewById(R.id.voucher_validity);
		this.promoterNameText = (RobotoTextView) rootView.findViewById(R.id.promotor_name_voucher);
		this.promoterImage = (NetworkImageView) rootView.findViewById(R.id.promotor_image_voucher);
		this.termsText = (RobotoTextView) rootView.findViewById(R.id.tc_content);
		this.cashbackTermsContainer = rootView.findViewById(R.id.cashback_terms_container);
		this.cashbackTermsText = (RobotoTextView) rootView.findViewById(R.id.cashback_tnc_content);
		this.cashbackContainer = rootView.findViewById(R.id.cashback_container);
		this.breakupContainer = (LinearLayout) rootView.findViewById(R.id.allocated_breakup_container);
		this.cashbackMessageText = (RobotoTextView) rootView.findViewById(R.id.voucher_cashback_msg);
		this.redeemButton = (RobotoButton) rootView.findViewById(R.id.voucher_redeem);

		// voucher is still null here, so the button tag starts as null and clicks are ignored
		// until bindVoucher stores a voucher in it.
		rootView.findViewById(R.id.voucher_redeem).setTag(voucher);
		rootView.findViewById(R.id.voucher_redeem).setOnClickListener(this);
		// With no voucher yet this returns at once; the views are first filled when setVoucher
		// receives a non-null voucher.
		bindVoucher();

	}

	/**
	 * Create a breakup view for a cashback event
	 */
	private View createBreakupView(final CashbackEvent event, Voucher voucher) {
		View breakupView = LayoutInflater.from(getContext()).inflate(R.layout.allocated_voucher_breakup, null);
		((RobotoTextView) breakupView).setText(event.getName() + " " + "Rs." + event.getCashbackAmount());
		// Applies the same row rules as addBreakupViews, but adds the row to no container and
		// counts nothing toward a total.
		if (event.getType() == 1 && AppUtils.isPackageInstalled(getContext(), voucher.getPackageName())) {
			if (event.isActive()) {
				breakupView.setEnabled(false);
				breakupView.setVisibility(View.VISIBLE);
			}
			else {
				breakupView.setVisibility(View.GONE);
			}
		}
		if (voucher.isVoucherActive()) {
			breakupView.setEnabled(false);
			breakupView.setVisibility(View.VISIBLE);
		}
		return breakupView;
	}

	/**
	 * Format a date with the default date format
	 * 
	 * @param date
	 *          "yyyy-MM-dd HH:mm:ss" format
	 * @return the formatted date, or the given text if it can't be parsed
	 */
	private static String formatDate(String date) {
		// getDateInstance formats with the default locale's date style, so the time part of the
		// input is left out.
		DateFormat format = DateFormat.getDateInstance();
		try {
			Date resultDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
			date = format.format(resultDate);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Any parse failure, including text not in yyyy-MM-dd HH:mm:ss form, is caught and
		// printed, and the input string is returned unchanged.
		return date;
	}
	/**
	 * Set the voucher whose details has to be shown
	 */
	public final void setVoucher(Voucher voucher) {
		// A null argument is ignored, so the voucher shown before stays on screen.
		if (voucher != null) {
			this.voucher = voucher;
			bindVoucher();
		}
	}

	/**
	 * Bind Currrent Voucher information to view
	 */
	private void bindVoucher() {
		if (voucher == null)
			return;
		// The button is enabled only for a voucher that is neither expired nor active, labelled
		// Install for campaign type 1 and Redeem otherwise.
		if (!voucher.isExpired() && !voucher.isVoucherActive()) {
			redeemButton.setEnabled(true);
			cashbackMessageText.setEnabled(true);
			redeemButton.setText(voucher.getCampaignType() == 1 ? "Install" : "Redeem");
		}
		else {
			redeemButton.setEnabled(false);
			cashbackMessageText.setEnabled(false);
			// Expired is checked first, so a voucher both expired and active reads Expired.
			redeemButton
					.setText(voucher.isExpired() ? "Expired" : voucher.isVoucherActive() ? "Redeemed" : "Redeem");
		}
		// Type 0 hides the cashback section. Types 1 and 2 show the default message. Type 3 shows
		// the installed message when the package is present. Every type but 0 requires
		// getCashbackInfo() to be non-null. The section is shown again first, as type 0 hides it.
		cashbackContainer.setVisibility(View.VISIBLE);
		switch (voucher.getCampaignType()) {
			case 0:
				cashbackContainer.setVisibility(View.GONE);
				break;
			case 1:
				cashbackMessageText.setText(voucher.getCashbackInfo().getMessage());
				break;
			case 2:
				cashbackMessageText.setText(voucher.getCashbackInfo().getMessage());
				break;
			case 3:
				if (AppUtils.isPackageInstalled(getContext(), voucher.getPackageName())) {
					cashbackMessageText.setText(voucher.getCashbackInfo().getMessageIfInstalled());
				}
				else {
					cashbackMessageText.setText(voucher.getCashbackInfo().getMessage());
				}
				break;
			default:
				break;
		}

		// The breakup is built only for a non-zero campaign type with at least one cashback event,
		// after the rows of the voucher shown before are removed.
		breakupContainer.removeAllViews();
		if (voucher.getCampaignType() == 0 || voucher.getCashbackInfo().getEvents() == null
				|| voucher.getCashbackInfo().getEvents().size() <= 0)
			;
		else
			updateCashbackBreakup();

		if (voucher != null) {
			// Refreshing the tag makes the next click act on the voucher now shown rather than one
			// bound earlier.
			rootView.findViewById(R.id.voucher_redeem).setTag(voucher);
			codeText.setText(voucher.getVoucherCode() != null ? voucher.getVoucherCode() : "");
			validityText.setText(voucher.getValidity() != null ? formatDate(voucher.getValidity()) : "");
			promoterNameText.setText(voucher.getName() != null ? voucher.getName() : "");
			titleText.setText(voucher.getDescriptionShort() != null ? voucher.getDescriptionShort() : "");

			// The image URL is the base URL plus public/images/vouchers/ plus the image name; a
			// null name is concatenated as the text null.
			String url = AppController.baseUrl + "public/images/vouchers/" + voucher.getImgName();
			promoterImage.setImageUrl(url, imageLoader);
			// Html.fromHtml renders the stored markup; null or empty steps and terms show as empty
			// text.
			contentText.setText(TextUtils.isEmpty(voucher.getStepsToRedeem()) ? "" : Html.fromHtml(voucher.getStepsToRedeem()));
			termsText.setText(TextUtils.isEmpty(voucher.getTnc()) ? "" : Html.fromHtml(voucher.getTnc()));

			// The cashback terms block is set on every bind, so a voucher without cashback terms
			// hides a block the previous voucher left visible.
			if (!TextUtils.isEmpty(voucher.getCashbackTnc())) {
				cashbackTermsContainer.setVisibility(View.VISIBLE);
				cashbackTermsText.setText(Html.fromHtml(voucher.getCashbackTnc()));
			}
			else {
				cashbackTermsContainer.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Update Current voucher with Cashback Breakup
	 */
	private void updateCashbackBreakup() {
		// Sets the campaign message the same way bindVoucher does, but addBreakupViews then
		// replaces it with the cashback total.
		switch (voucher.getCampaignType()) {
			case 0:
				cashbackContainer.setVisibility(View.GONE);
				break;
			case 1:
				cashbackMessageText.setText(voucher.getCashbackInfo().getMessage());
				break;
			case 2:
				cashbackMessageText.setText(voucher.getCashbackInfo().getMessage());
				break;
			case 3:
				if (AppUtils.isPackageInstalled(getContext(), voucher.getPackageName())) {
					cashbackMessageText.setText(voucher.getCashbackInfo().getMessageIfInstalled());
				}
				else {
					cashbackMessageText.setText(voucher.getCashbackInfo().getMessage());
				}
				break;
			default:
				break;
		}

		// Repeats the caller's check, so addBreakupViews runs only for a non-zero campaign type
		// with at least one event.
		if (voucher.getCampaignType() == 0 || voucher.getCashbackInfo().getEvents() == null
				|| voucher.getCashbackInfo().getEvents().size() <= 0)
			;
		else
			addBreakupViews(voucher);
	}

	/**
	 * Add a breakup view for each cashback event and show the total cashback
	 */
	private void addBreakupViews(Voucher voucher) {
		int cashbackAmount = 0;
		for (int i = 0; i < voucher.getCashbackInfo().getEvents().size(); i++) {
			CashbackEvent event = voucher.getCashbackInfo().getEvents().get(i);
			// Type-1 events are left out of the total when the voucher's package is installed;
			// others add their amount, so events of 50 (type 1, installed) and 30 total 30.
			if (event.getType() == 1 && AppUtils.isPackageInstalled(getContext(), voucher.getPackageName())) {
				;
			}
			else {
				cashbackAmount += event.getCashbackAmount();
			}
			// The inflated root is cast to RobotoTextView, so the allocated_voucher_breakup layout
			// must have one as its root view.
			View breakupView = LayoutInflater.from(getContext()).inflate(R.layout.allocated_voucher_breakup, null);
			((RobotoTextView) breakupView).setText(event.getName() + " " + "Rs." + event.getCashbackAmount());
			// An installed type-1 event row shows disabled while the event is active and hidden
			// otherwise; an active voucher then forces every row visible and disabled.
			if (event.getType() == 1 && AppUtils.isPackageInstalled(getContext(), voucher.getPackageName())) {
				if (event.isActive()) {
					breakupView.setEnabled(false);
					breakupView.setVisibility(View.VISIBLE);
				}
				else {
					breakupView.setVisibility(View.GONE);
				}
			}
			if (voucher.isVoucherActive()) {
				breakupView.setEnabled(false);
				breakupView.setVisibility(View.VISIBLE);
			}
			// bindVoucher has emptied breakupContainer before these rows are added.
			breakupContainer.addView(breakupView);
		}
		// The summary replaces the campaign message; with the 50 and 30 example above it shows
		// Rs.30.
		cashbackMessageText.setText("EXTRA Rs." + cashbackAmount + " ONEPAY MONEY");
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The tag holds the voucher stored by bindVoucher; with no voucher bound the click is
		// ignored.
		if (v.getTag() != null) {
			Voucher voucher = (Voucher) v.getTag();
			if (voucher != null)
				AppUtils.copyToClipboard(getContext(), voucher.getVoucherCode());
			getContext();
			if (!TextUtils.isEmpty(voucher.getAffiliateUrl())) {
				try {

					getContext();
					Uri webUri = Uri.parse(voucher.getAffiliateUrl());
					// http and https links open through ACTION_VIEW, normally in a browser.
					if (webUri != null
							&& ("http".equalsIgnoreCase(webUri.getScheme()) || "https".equalsIgnoreCase(webUri.getScheme()))) {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, webUri);
						getContext().startActivity(browserIntent);
					}
					else {
						// Any other scheme is acted on only when a package name is present;
						// without one the click ends after the copy.
						if (!TextUtils.isEmpty(voucher.getPackageName())) {
							boolean isInstalled = isPackageInstalled(voucher.getPackageName());

							// Not installed opens the store listing; installed with a market link
							// launches the app; installed with any other scheme views the URI.
							if (!isInstalled) {
								openStoreListing(voucher.getPackageName());
							}
							else if (isInstalled && "market".equalsIgnoreCase(webUri.getScheme())) {
								PackageManager manager = getContext().getPackageManager();
								Intent intent = manager.getLaunchIntentForPackage(voucher.getPackageName());
								getContext().startActivity(intent);

							}
							else {
								Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
								getContext().startActivity(intent);
							}
						}
					}
				}
				catch (Exception e) {
					// Any exception from parsing or starting an activity is printed and swallowed,
					// so a failed launch leaves the click with no further effect.
					e.printStackTrace();
				}
			}
			else if (!TextUtils.isEmpty(voucher.getPackageName())) {
				// Without an affiliate URL the package name alone decides: launch the installed
				// app or open its store listing.
				if (isPackageInstalled(voucher.getPackageName())) {
					PackageManager manager = getContext().getPackageManager();
					Intent intent = manager.getLaunchIntentForPackage(voucher.getPackageName());
					getContext().startActivity(intent);
				}
				else {
					openStoreListing(voucher.getPackageName());
				}
			}

		}
	}

	/**
	 * Did the user install package having this name
	 */
	private boolean isPackageInstalled(String packageName) {
		PackageManager pm = getContext().getPackageManager();
		try {
			// getPackageInfo throws NameNotFoundException for a name not installed, which becomes
			// false.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		}
		catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Update the redeem button state for the voucher
	 */
	private void updateRedeemState(Voucher voucher) {
		// Applies the same button rule as the start of bindVoucher, with the branches in the other
		// order.
		if (voucher.isExpired() || voucher.isVoucherActive()) {
			redeemButton.setEnabled(false);
			cashbackMessageText.setEnabled(false);
			redeemButton.setText(voucher.isExpired() ? "Expired" : voucher.isVoucherActive() ? "Redeemed" : "Redeem");
		}
		else {
			redeemButton.setEnabled(true);
			cashbackMessageText.setEnabled(true);
			redeemButton.setText(voucher.getCampaignType() == 1 ? "Install" : "Redeem");

		}
	}

	/**
	 * Open the Play Store Listing for this package name
	 */
	private void openStoreListing(String packageName) {
		try {
			// The market scheme is tried first; if no activity handles it, the https store page is
			// opened instead.
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		}
		catch (ActivityNotFoundException anfe) {
			getContext().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}
}
