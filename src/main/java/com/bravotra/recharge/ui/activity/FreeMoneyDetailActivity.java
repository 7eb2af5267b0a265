/*
 * Shows the details of one offer, read from the Intent extras "MODAL" (an Offer) and "TYPE" (an
 * OfferTab). onCreate fills in the name, the HTML description, the terms, the icon, the circular
 * value ring and the install banner, styling each by tab type. onResume decides whether the bottom
 * INSTALL button shows. A tap on that button opens the redeem URL in a viewer and saves the offer
 * id under "freemoney" plus the package name in the USER_INFO preferences. If the offer has a url,
 * the tap also shows the offer dialog. callOfferApi sends userId and offerId to a given URL when
 * the network is available.
 */
package com.bravotra.recharge.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bravotra.recharge.R;
import com.bravotra.recharge.app.AppController;
import com.bravotra.recharge.model.BaseResponse;
import com.bravotra.recharge.model.Offer;
import com.bravotra.recharge.offers.OfferTab;
import com.bravotra.recharge.ui.base.BaseActionBarActivity;
import com.bravotra.recharge.ui.view.RateTextCircularProgressBar;
import com.bravotra.recharge.utils.AppUtils;
import com.bravotra.recharge.utils.DialogUtils;
import com.bravotra.recharge.utils.GsonRequest;
import com.bravotra.recharge.utils.UserPrefs;

import java.util.HashMap;
import java.util.Map;

public class FreeMoneyDetailActivity extends BaseActionBarActivity implements
		View.OnClickListener {

	/**
	 * Comes from the "MODAL" extra and is dereferenced without a null check, so the starting
	 * intent must carry it.
	 */
	Offer offer;

	private ImageLoader imageLoader;
	/**
	 * Comes from the "TYPE" extra. A switch on a null enum throws, so this extra is also required.
	 */
	private OfferTab offerType;

	/**
	 * Used as the ring's stroke width: 2 for LATEST_OFFERS and IN_PROGRESS, 6 for COMPLETED.
	 */
	private int progressTarget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_money_detail);
		imageLoader = AppController.getInstance().getImageLoader();
		offer = (Offer) getIntent().getSerializableExtra("MODAL");
		offerType = (OfferTab) getIntent().getSerializableExtra("TYPE");

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar_actionbar));

		ActionBar ab = getSupportActionBar();
		ab.show();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setBackgroundDrawable(new ColorDrawable(
				getResources().getColor(R.color.action_bar_color)));
		setActionBarTitle(offer.appName);

		TextView txtAppName = (TextView) findViewById(R.id.txtAppName);

		txtAppName.setText(offer.appName);

		TextView txtShort = (TextView) findViewById(R.id.txtDetail);

		txtShort.setVisibility(View.GONE);

		TextView txtFull = (TextView) findViewById(R.id.txtDetailFull);

		// Description HTML is rendered by Html.fromHtml. When it is null, the view keeps its
		// layout text.
		if (offer.descriptionFull != null) {
			txtFull.setText(Html.fromHtml(offer.descriptionFull));
		}

		TextView txtTnc = (TextView) findViewById(R.id.txtTerm);
		TextView txtTncDesc = (TextView) findViewById(R.id.txtTermDesc);

		// When terms are present, the heading is underlined by OR-ing the underline bit into its
		// paint flags. When they are absent, both the heading and the body are hidden.
		if (offer.tnc != null) {

			txtTnc.setPaintFlags(txtTnc.getPaintFlags()
					| Paint.UNDERLINE_TEXT_FLAG);
			txtTncDesc.setText(offer.tnc);

		} else {
			txtTnc.setVisibility(View.GONE);
			txtTncDesc.setVisibility(View.GONE);
		}

		NetworkImageView imgIcon = (NetworkImageView) findViewById(R.id.imgIcon);

		findViewById(R.id.lytIcon);

		RateTextCircularProgressBar circularProgress = (RateTextCircularProgressBar) findViewById(R.id.circularProgressBar);

		circularProgress.setMax(100);

		circularProgress.clearAnimation();

		// Resource id 0 means the icon shows no placeholder while loading and no image on error.
		imgIcon.setDefaultImageResId(0);

		imgIcon.setErrorImageResId(0);

		// Only a URL containing "http" is loaded. Otherwise the icon stays empty.
		if (offer.imgUrl != null && offer.imgUrl.contains("http")) {
			imgIcon.setImageUrl(offer.imgUrl, imageLoader);
		}

		circularProgress.setMax(100);
		circularProgress.clearAnimation();

		switch (offerType) {
		case LATEST_OFFERS:
			progressTarget = 2;
			break;
		case IN_PROGRESS:
			progressTarget = 2;
			break;
		case COMPLETED:
			progressTarget = 6;
			break;
		}

		circularProgress.getProgressBar().setStrokeWidth(progressTarget);

		// The ring starts at 0 for new offers and at 100 for offers in progress or completed.
		// Completed offers also call showCompleted and draw the ring in green.
		int fromPercent = 0;
		switch (offerType) {
		case LATEST_OFFERS:
			circularProgress.getProgressBar().setProgressColor(Color.LTGRAY);
			fromPercent = 0;

			break;
		case IN_PROGRESS:
			circularProgress.getProgressBar().setProgressColor(Color.LTGRAY);
			fromPercent = 100;
			break;
		case COMPLETED:
			circularProgress.showCompleted();
			circularProgress.getProgressBar().setProgressColor(Color.parseColor("#4aa307"));
			fromPercent = 100;
			break;
		}

		circularProgress.setProgressWithDuration(1, fromPercent);

		if (offer.value != null) {

			// The value is parsed as a float and truncated to an int, so "12.75" shows as "12".
			// Text that is not a number throws NumberFormatException.
			circularProgress.setValueText("" + (int) (1 * Float.parseFloat(offer.value)));
		}

		LinearLayout lytInstall = (LinearLayout) findViewById(R.id.lytInstallBg);
		TextView middle = (TextView) findViewById(R.id.txtMiddleInstall);
		// New and in-progress offers get a grey outlined banner with no icon. Completed offers get
		// a tick icon with 8 px padding on a disabled background.
		switch (offerType) {
		case LATEST_OFFERS:
		case IN_PROGRESS:
			middle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			lytInstall
					.setBackgroundResource(R.drawable.round_rect_grey_stroke_small_corner);
			break;
		case COMPLETED:
			middle.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.tick_icon_done, 0, 0, 0);
			middle.setCompoundDrawablePadding(8);
			lytInstall.setBackgroundResource(R.drawable.round_rect_disabled);
			break;
		}

		TextView txtRate = (TextView) findViewById(R.id.txtRate);

		if (offer.value != null) {
			// Shows the same truncated value with a prefix, for example "Rs 12" for "12.75".
			txtRate.setText("Rs " + (int) Float.parseFloat(offer.value));
		}
	}

	/**
	 * This check repeats on every resume. An in-progress offer whose package is installed while
	 * the user is away hides the button when the user returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		TextView txtBottom = (TextView) findViewById(R.id.txtBottom);

		txtBottom.setOnClickListener(this);

		switch (offerType) {
		case LATEST_OFFERS:
			txtBottom.setText("INSTALL");
			txtBottom.setVisibility(View.VISIBLE);

			break;
		case IN_PROGRESS:
			// Check if installed

			if (AppUtils.isPackageInstalled(FreeMoneyDetailActivity.this,
					offer.packageName)) {
				txtBottom.setVisibility(View.GONE);
			} else {
				txtBottom.setText("INSTALL");
				txtBottom.setVisibility(View.VISIBLE);

			}

			break;
		case COMPLETED:
			txtBottom.setVisibility(View.GONE);

			break;
		}
	}

	private String getOfferName() {
		return offer.appName;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.txtBottom:
			// The redeem link is built from AppController.baseUrl with the user id, offer id and
			// Android id as query values. It is opened only when offerId is non-null.
			if (offer.offerId != null) {
				Uri uri = Uri.parse((AppController.baseUrl + "redeemIncentOffer?"
						+ "userId=" + UserPrefs.getUserId() + "&offerId="
						+ offer.offerId + "&deviceId="
						 + AppUtils.getAndroidId(this)));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

			}

			// save in pref
			String key = offer.packageName;
			String offerId = offer.offerId;

			SharedPreferences playPref = getSharedPreferences(
					UserPrefs.USER_INFO, Context.MODE_PRIVATE);
			SharedPreferences.Editor play_editor = playPref.edit();

			play_editor.putString("freemoney" + key, offerId);
			play_editor.commit();

			// The offer dialog shows only for a non-null, non-empty offer.url.
			if (offer.url != null && !offer.url.equalsIgnoreCase("")) {

				DialogUtils.showDialog(this,
						DialogUtils.OFFER_DIALOG,
						new OfferDownloadCallback(this));
			}

			break;

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(RESULT_CANCELED, new Intent());
			finish();
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Sends userId and offerId as request params to offerurl through a GsonRequest. The parsed
	 * BaseResponse goes to OfferSuccessListener, and failures go to OfferErrorListener.
	 */
	void callOfferApi(final Context context, final String offerId,
            String offerurl) {

        String URL = offerurl;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", UserPrefs.getUserId());

        params.put("offerId", offerId);

        GsonRequest<BaseResponse> gsonObjRequest = new GsonRequest<BaseResponse>(
                context, URL, BaseResponse.class, params,

                new OfferSuccessListener(this, context),
                new OfferErrorListener(this));

        if (AppUtils.isNetworkAvailable(context)) {
            // The queue tag is "TAG" followed by the URL, so every request to the same URL shares
            // one tag.
            String TAG = "TAG" + URL;
            AppController.getInstance().addToRequestQueueWithTag(null,
                    gsonObjRequest, TAG);
        } else {
            // When offline, nothing is queued. The toast appears only when AppController.debugMode
            // is set.
            if (AppController.debugMode) {
                Toast.makeText(context, "No Network Error Apicall",
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
