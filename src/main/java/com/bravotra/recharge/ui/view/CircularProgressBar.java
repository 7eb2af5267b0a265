/*
 * Draws a circular progress indicator: a full ring in the background color, with a clockwise arc
 * over it whose sweep is progress divided by max, starting at the top. setProgressWithDuration is
 * the only setter that calls invalidate, so changes to stroke width, max or colors show at the
 * next redraw. That method also passes its duration to the registered listener before redrawing.
 */
package com.bravotra.recharge.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressBar extends View{
	
	private int max=120;
	private int progress=1;
	private Paint paint = new Paint();
	private RectF rect = new RectF();
	private float strokeWidth = 10;
	private ProgressListener listener;
	private int backgroundColor=Color.LTGRAY;
	private int progressColor=Color.parseColor("#4aa307");

	public CircularProgressBar(Context context) {
		super(context);
		
	}

	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int getMax() {
		return max;
	}

	private int getProgress() {
		return progress;
	}

	/**
	 * Float division keeps the fraction: progress 30 of max 120 gives 0.25, which is a 90-degree
	 * sweep.
	 */
	private float getProgressRatio() {
		return (float) progress / max;
	}

	public final void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public final void setMax(int max) {
		if (max < 0) {
			max = 0;
		}
		this.max = max;
	}

	/**
	 * Progress above max is clamped to max, while lower values, including negatives, are stored as
	 * given.
	 */
	public final void setProgressWithDuration(long duration, int progress) {

		if (progress > max) {
			progress = max;
		}

		this.progress = progress;

		if (listener != null) {
			listener.onProgressChanged(duration);
		}

		invalidate();

	}

	public final void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	public final void setProgressColor(int color) {
		this.progressColor = color;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth() / 2;
		int height = getHeight() / 2;
		// The smaller half-dimension is used so the ring fits the view: a 200 by 120 view gives
		// center (100, 60) and radius 60.
		int radius = (width < height ? width : height);

		// The stroke is centered on its path, so insetting by half its width keeps the ring inside
		// the view bounds.
		float margin = (float) strokeWidth / 2;

		// background ring
		paint.setColor(backgroundColor);
		paint.setDither(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);

		canvas.drawCircle(width, height, radius - margin, paint);

		// progress arc, starting at the top
		paint.setColor(progressColor);
		rect.top =  height - radius + margin;
		rect.bottom =  height + radius - margin;
		rect.left = width - radius + margin;
		rect.right = width + radius - margin;

		// -90 degrees is the top of the circle, and a positive sweep runs clockwise.
		canvas.drawArc(rect, -90, 360 * getProgressRatio(), false, paint);
		canvas.save();

	}

	public static interface ProgressListener {
		abstract void onProgressChanged(long duration);
	}
	
	@Override
	public void setBackgroundColor (int color) {
		this.backgroundColor=color;
	}

}
