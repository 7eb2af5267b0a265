/*
 * Paints a coloured indicator under the selected child of a row of tab views, plus a full-width
 * bottom border. setScrollPosition stores the position and scroll offset and triggers a redraw,
 * and onDraw slides the indicator toward the next child while blending the two tabs' colours.
 * Colours come from a custom TabColorizer when one is set, otherwise from the built-in colorizer
 * cycling an int array.
 */
package com.bravotra.recharge.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

final class SlidingTabStrip extends LinearLayout {

	private static final int DEFAULT_POSITION = 0;

	/**
	 * 255 * 0.15 = 38.25, cast to the byte 38, so the border keeps about 15 percent opacity.
	 */
	private static final byte DEFAULT_ALPHA = (byte) (255 * 0.15f);
	private static final int DEFAULT_SELECTED_COLOR = 0xFF33B5E5;
	private static final int DEFAULT_THICKNESS = 3;

	private final Paint bottomBorderPaint;
	private final Paint selectedIndicatorPaint;

	private final int bottomBorderThickness;
	private final int selectedIndicatorThickness;

	private final int defaultBottomBorderColor;

	private final SlidingTabStrip.DefaultTabColorizer defaultTabColorizer;
	private SlidingTabLayout.TabColorizer customTabColorizer;

	private int selectedPosition;
	private float positionOffset;

	SlidingTabStrip(Context context) {
		super(context, null);
		// LinearLayout skips onDraw by default; clearing this flag lets the indicator and border
		// be painted.
		setWillNotDraw(false);

		float mDensity = getResources().getDisplayMetrics().density;

		TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.colorForeground,
				outValue, true);
		final int themeForegroundColor = outValue.data;

		defaultBottomBorderColor = setColorAlpha(themeForegroundColor,
				DEFAULT_ALPHA);

		defaultTabColorizer = new SlidingTabStrip.DefaultTabColorizer();
		defaultTabColorizer.setIndicatorColors(DEFAULT_SELECTED_COLOR);

		// 0 times any density is 0, so the border rectangle drawn in onDraw has zero height.
		bottomBorderThickness = (int) (0 * mDensity);
		bottomBorderPaint = new Paint();
		bottomBorderPaint.setColor(defaultBottomBorderColor);

		selectedIndicatorThickness = (int) (DEFAULT_THICKNESS * mDensity);
		selectedIndicatorPaint = new Paint();
	}

	/**
	 * Mixes each channel as color1 * ratio + color2 * (1 - ratio), e.g. reds 200 and 100 at ratio
	 * 0.25 give 125; alpha is dropped, so the result is opaque.
	 */
	private static int blendColors(int color1, int color2, float ratio) {
		final float inverseRatio = 1f - ratio;
		float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
		float g = (Color.green(color1) * ratio)
				+ (Color.green(color2) * inverseRatio);
		float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
		return Color.rgb((int) r, (int) g, (int) b);
	}

	private static int setColorAlpha(int color, byte alpha) {
		return Color.argb(alpha, Color.red(color), Color.green(color),
				Color.blue(color));
	}

	final void setScrollPosition(int position, float positionOffset) {
		this.selectedPosition = position;
		this.positionOffset = positionOffset;
		invalidate();
	}

	final void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
		this.customTabColorizer = customTabColorizer;
		invalidate();
	}

	/**
	 * Setting colours clears any custom colorizer, so onDraw falls back to the default one with
	 * these colours.
	 */
	final void setCustomTabColors(int... colors) {
		this.customTabColorizer = null;
		defaultTabColorizer.setIndicatorColors(colors);
		invalidate();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();
		final SlidingTabLayout.TabColorizer tabColorizer = customTabColorizer != null ? customTabColorizer
				: defaultTabColorizer;

		if (childCount > 0) {
			// selectedPosition must be a valid child index; getChildAt returns null outside the
			// range and getLeft would then throw.
			View selectedTitle = getChildAt(selectedPosition);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();
			int color = tabColorizer.getIndicatorColor(selectedPosition);

			// The indicator moves only while scrolling toward a following tab; at offset 0 or on
			// the last tab it sits under the selected child.
			if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
				int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
				if (color != nextColor) {
					// nextColor is passed first, so offset 0 keeps the current colour and offset 1
					// reaches the next.
					color = blendColors(nextColor, color, positionOffset);
				}

				// Draw the selection partway between the tabs
				View nextTitle = getChildAt(selectedPosition + 1);
				// Each edge is interpolated linearly: offset 0.5 with left 0 and next left 100
				// puts the indicator's left edge at 50.
				left = (int) (positionOffset * nextTitle.getLeft() + (1.0f - positionOffset)
						* left);
				right = (int) (positionOffset * nextTitle.getRight() + (1.0f - positionOffset)
						* right);
			}

			selectedIndicatorPaint.setColor(color);

			canvas.drawRect(left, height - selectedIndicatorThickness, right, height,
					selectedIndicatorPaint);
		}

		canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height,
				bottomBorderPaint);
	}

	private static final class DefaultTabColorizer implements
			SlidingTabLayout.TabColorizer {
		private int[] indicatorColors;

		@Override
		public final int getIndicatorColor(int position) {
			// The modulo cycles the colours, so with two colours position 3 uses index 1; an empty
			// array makes the modulo throw ArithmeticException.
			return indicatorColors[position % indicatorColors.length];
		}

		final void setIndicatorColors(int... colors) {
			this.indicatorColors = colors;
		}
	}
}
