/*
 * Stacks four children in a frame: a CircularProgressBar, a centered bold text over it, and a
 * hidden green circle and tick image that showCompleted reveals together. The frame registers
 * itself as the bar's listener, so each setProgressWithDuration call writes the duration number
 * into the text. setValueText then replaces that text with an "Rs" amount. The max and progress
 * setters simply forward to the bar.
 */
package com.bravotra.recharge.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravotra.recharge.R;

public class RateTextCircularProgressBar extends FrameLayout implements CircularProgressBar.ProgressListener {
	
	private TextView valueText;
	private CircularProgressBar progressBar;
	private LinearLayout completedLayout;
	private ImageView tickImage;

	public RateTextCircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public RateTextCircularProgressBar(Context context) {
		super(context);
		initViews(context);
	}

	private void setValueTextSize(float size) {
		valueText.setTextSize(size);
	}

	private void initViews(Context c) {

		// Children are added in order, so later ones draw on top: the text over the ring, and the
		// completed circle and tick over both.
		progressBar = new CircularProgressBar(getContext());
		addView(progressBar);
		// One params object is shared by the bar, the text and the completed layout, so all three
		// fill the frame and are centered.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER;
		progressBar.setLayoutParams(params);

		valueText = new TextView(getContext());
		addView(valueText);
		valueText.setLayoutParams(params);
		valueText.setGravity(Gravity.CENTER);
		valueText.setTextColor(c.getResources().getColor(R.color.action_bar_color));
		valueText.setTypeface(null, Typeface.BOLD);
		valueText.setTextSize(17);
		progressBar.setListener(this);
		
		completedLayout =  new LinearLayout(getContext());
		addView(completedLayout);
		completedLayout.setLayoutParams(params);
		completedLayout.setBackgroundResource(R.drawable.circle_green);
		completedLayout.setVisibility(View.GONE);
		
		
		tickImage = new ImageView(getContext());
		addView(tickImage);
		// The tick is a fixed 40 by 40 in pixels, since FrameLayout.LayoutParams sizes are in
		// pixels.
		FrameLayout.LayoutParams tickParams = new FrameLayout.LayoutParams(40, 40);
		tickParams.gravity = Gravity.CENTER;
		tickImage.setLayoutParams(tickParams);
		tickImage.setVisibility(View.GONE);
		tickImage.setImageResource(R.drawable.tick_freemoney);
	}

	private void setValueTextColor(int color) {
		valueText.setTextColor(color);
	}

	private void setProgressBackgroundColor(int color) {
		progressBar.setBackgroundColor(color);
	}

	public final CircularProgressBar getProgressBar() {
		return progressBar;
	}

	public final void setMax(int max) {
		progressBar.setMax(max);
	}

	@Override
	public final void onProgressChanged(long duration) {
		valueText.setText(duration+"");
	}

	public final void setProgressWithDuration(long duration, int progress) {
		progressBar.setProgressWithDuration(duration, progress);
	}

	/**
	 * A value of one or two characters gets text size 14, and anything longer, or an empty string,
	 * gets 10. The "Rs" prefix is not counted.
	 */
	public final void setValueText(String percentage) {
		valueText.setText("Rs"+percentage);
		if(percentage.length()==1){
			valueText.setTextSize(14);
		}else if(percentage.length() == 2){
			valueText.setTextSize(14);
		}else{
			valueText.setTextSize(10);
		}
	}
	
	public final void showCompleted(){
		completedLayout.setVisibility(View.VISIBLE);
		tickImage.setVisibility(View.VISIBLE);
	}
	

}
