/*
 * A drawer widget offering a five-star app rating plus Facebook and Twitter links. The constructor
 * inflates the layout into itself, wires a listener to each star and to the social buttons, and
 * then sets bar visibility from UserPrefs. handleRating colours the stars and opens either a
 * feedback dialog or a rate dialog. rateOnPlayStore writes UserPrefs flags that
 * updateSocialVisibility uses to swap the rate bar for the social bar.
 */
package com.bravotra.recharge.ui.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.bravotra.recharge.R;
import com.bravotra.recharge.ui.fragments.dialogs.FeedbackDialogFragment;
import com.bravotra.recharge.ui.fragments.dialogs.RateUsDialogFragment;
import com.bravotra.recharge.utils.AnalyticsEvents;
import com.bravotra.recharge.utils.UserPrefs;

public class AppRateWidget extends LinearLayout implements View.OnClickListener, RatingBar.OnRatingBarChangeListener  {

	private View drawerView;
	private View rateBarView;
	private View socialBarView;
	/**
	 * Star view ids in order, where index i-1 holds star i; both setupStarListeners and
	 * updateStars use this.
	 */
	int[] ratingIds = {R.id.rating1,R.id.rating2,R.id.rating3,R.id.rating4,R.id.rating5};
	
	public AppRateWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AppRateWidget(Context context) {
		this(context, null);
	}

	
	public AppRateWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflating with this as the root attaches the layout to the widget, so drawerView is the
		// widget itself and later lookups search its children.
		drawerView = LayoutInflater.from(getContext()).inflate(R.layout.rating_drawer_widget, this);
		final LinearLayout rateBarContainer = (LinearLayout) drawerView.findViewById(R.id.rate_bar_container);
		rateBarContainer.setOnClickListener(this);
		rateBarView = drawerView.findViewById(R.id.rate_bar_container);
		socialBarView = drawerView.findViewById(R.id.social_bar_container);
		setupStarListeners();
		drawerView.findViewById(R.id.facebook_like).setOnClickListener(this);
		drawerView.findViewById(R.id.twitter_follow).setOnClickListener(this);
		updateSocialVisibility(getContext());
	}
	
	void handleRating(int rating) {
		updateStars(rating);
		// Ratings of 1 to 3 ask for feedback and ratings of 4 and up offer the rate dialog. A
		// rating of 0 or below only redraws the stars.
		if (rating <= 3 && rating > 0) {
			showFeedbackDialog();
		} else if (rating > 3) {
			String[] strings = new String[2];
			strings[0] = getResources().getString(R.string.rate_positive);
			strings[1] = getResources().getString(R.string.rate_negative);
			showRateDialog(
							getResources().getString(R.string.rate_title),
							getResources().getString(R.string.rate_content_widget), rating, strings, ratingClickListener);
		}
	}
	
	final void showRateDialog(final String title,
			final String content, float rating,
			final String[] positiveNegtiveString, OnClickListener listener) {
		// The dialog text and the rating reach RateUsDialogFragment under fixed string keys, so
		// positiveNegtiveString must have at least two entries.
		Bundle bundle = new Bundle();
		bundle.putString("com.bravotra.recharge.TITLE", title);
		bundle.putString("com.bravotra.recharge.CONTENT", content);
		bundle.putString("com.bravotra.recharge.POSITIVE", positiveNegtiveString[0]);
		bundle.putString("com.bravotra.recharge.NEGATIVE", positiveNegtiveString[1]);
		bundle.putFloat("com.bravotra.recharge.RATING", rating);
		RateUsDialogFragment rateUsDialogFragment = RateUsDialogFragment.newInstance(bundle, listener);
		// The context must be a FragmentActivity, or this cast throws ClassCastException.
		rateUsDialogFragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(),
				"rate");
	}
	
	private void setupStarListeners() {
		for (int i=1; i<=5; i++) {
			View star = drawerView.findViewById(ratingIds[i-1]);
			// Each listener gets this widget and its 1-based star number.
			star.setOnClickListener(new AppRateItemClickListener(this, i));
		}
	}
	
	/**
	 * Initialized before any constructor body runs, along with ratingIds.
	 */
	OnClickListener ratingClickListener = new AppRateClickListener(this);
	
	private void updateStars(int rating){
		for(int i=1; i<=5; i++) {
			ImageView star = (ImageView) drawerView.findViewById(ratingIds[i-1]);
			// For example, rating 3 paints stars 1 to 3 green and stars 4 and 5 grey. Rating 0
			// greys all five, which resetStars relies on.
			if(i<=rating) {
				star.setImageResource(R.drawable.star_greeen);
			} else {
				star.setImageResource(R.drawable.star_grey);
			}
		}
	}
	
	private static void openTwitter(Context context) {
		Intent intent = null;
		try {
			// The Twitter app URI is tried first, and if no activity handles it, the web profile
			// opens instead.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name="
					+ "ExampleTopUp"));
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://twitter.com/" + "ExampleTopUp")));
		}
	}

	void rateOnPlayStore() {
		AnalyticsEvents.trackAppRated();
		// The flags are written before the store is launched, so the visibility update at the end
		// hides the rate bar and shows the social bar.
		UserPrefs.setRatingCompleted(getContext());
		UserPrefs.setSocialBar(getContext(),true);
		Uri uri = Uri.parse("market://details?id="
				+ ((FragmentActivity) getContext()).getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			getContext().startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {

			getContext()
					.startActivity(
							new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id="
											+ getContext().getPackageName())));
		}
		updateSocialVisibility(getContext());
	}
	
	private static void openFacebook(Context context) {
		Uri base = null;
		try {
			// This only checks that the Facebook app is installed; a missing package falls back to
			// the plain web page.
			context.getPackageManager()
					.getPackageInfo("com.facebook.katana", 0);
			String FACEBOOK_URL = "https://www.facebook.com/"
					+ "ExampleTopUp";
			base = Uri.parse("fb://facewebmodal/f?href=" + FACEBOOK_URL);
		} catch (PackageManager.NameNotFoundException e) {
			base = Uri.parse("https://www.facebook.com/" + "ExampleTopUp");
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, base);
		context.startActivity(intent);
	}
	
	final void showFeedbackDialog() {
		FeedbackDialogFragment feedbackDialogFragment = FeedbackDialogFragment.newInstance(true);
		feedbackDialogFragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(),
				"feedback");
	}
	
	public final void resetStars(){
		updateStars(0);
	}
	
	public final void updateSocialVisibility(final Context context) {
				
		// A completed rating always hides the rate bar. The bar is shown only when neither flag is
		// set, and in every other case it is left as it was.
		if (UserPrefs.isRatingCompleted(context)) {
			rateBarView.setVisibility(View.GONE);
		} else if (!UserPrefs.isSocialBar(context) && !UserPrefs.isRatingCompleted(context)) {
			rateBarView.setVisibility(View.VISIBLE);
		}
		// Social bar visibility follows only the social flag, which is read through getContext()
		// rather than the argument.
		if (UserPrefs.isSocialBar(getContext())) {
			this.socialBarView.setVisibility(View.VISIBLE);
		}else{
			this.socialBarView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the two social buttons act here, and other clicks routed to this listener do
		// nothing.
		switch (v.getId()) {
		case R.id.facebook_like:
			openFacebook(getContext());
			break;
		case R.id.twitter_follow:
			openTwitter(getContext());
			break;
		}
		
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// Programmatic changes are ignored. The thresholds match handleRating, but the stars
		// aren't redrawn, and a float such as 3.5 counts as above 3.
		if (fromUser) {
			if (rating <= 3 && rating > 0) {
				showFeedbackDialog();
			} else if (rating > 3) {
				String[] strings = new String[2];
				strings[0] = getResources().getString(R.string.rate_positive);
				strings[1] = getResources().getString(R.string.rate_negative);
				showRateDialog(getResources().getString(R.string.rate_title),
						getResources().getString(R.string.rate_content_widget), rating, strings,ratingClickListener);
			}
		}
		
	}

}
