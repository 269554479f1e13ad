/*
 * Animates a result mark: first a ring drawn counterclockwise from 235°, then a checkmark whose
 * short and long strokes grow in turn, all with one white 24 px stroke. Each onDraw advances the
 * progress fields by step and re-posts itself after frameDelay ms until the long stroke's end
 * passes radius, so redraws alone drive the animation. The geometry is fixed from 200 dp at
 * construction, not from the measured size.
 */
package com.lorvono.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DensityUtils2;

public class WifiResultView extends View {
	private int ringProgress = 0;
	private int lineProgressX = 0;
	private int lineProgressY = 0;

	private int endX = 0, endY = 0;
	int step = 6;
	private int strokeWidth = 24;
	boolean endpointReached = false;
	private int frameDelay = 6;

	int centerX, centerY;
	int radius;
	float size;
	Paint paint;
	RectF arcBounds;
	private boolean ringVisible = true;
	private boolean checkVisible = true;


	public WifiResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	private void drawCheckmark(Canvas canvas) {
		canvas.drawCircle(centerX, centerY, 0.1f, paint);
		canvas.drawLine(centerX, centerY, centerX + radius / 3f, centerY + radius / 3f, paint);
		endX = radius - 10;
		endY = -radius / 2 + 24;
		canvas.drawCircle(centerX + radius / 3f - strokeWidth / 4f, centerY + radius / 3f - 4.65f, 0.03f, paint);
		canvas.drawLine(centerX + radius / 3f - strokeWidth / 2f + 9.5f, centerY + radius / 3f - 9.5f, centerX + endX, centerY + endY, paint);
		canvas.drawCircle(centerX + endX, centerY + endY, 0.1f, paint);
	}

	private void resetState() {
		size = DensityUtils2.dpToPx(200f);
		ringVisible = true;
		checkVisible = true;
	}

	private void drawRingProgress(Canvas canvas) {
		if (ringProgress < 100) {
			ringProgress = ringProgress + step;
		}
		// ringProgress climbs by 6 per frame: 0, 6, …, 96, then 102 on the 17th frame. The sweep
		// then reaches -367°, so the ring closes.
		canvas.drawArc(arcBounds, 235, -360 * ringProgress / 100, false, paint);

		if (ringProgress >= 100) {
			if (lineProgressX < radius / 3) {
				lineProgressX = lineProgressX + step;
				lineProgressY = lineProgressY + step;
			}
			canvas.drawCircle(centerX, centerY, 0.1f, paint);
			canvas.drawLine(centerX, centerY, centerX + lineProgressX, centerY + lineProgressY, paint);

			if (lineProgressX >= radius / 3) {
				if (!endpointReached) {
					// The long stroke starts where the short one ended, then moves 6 px right and
					// 6 px up per frame.
					endX = lineProgressX;
					endY = lineProgressY;
					endpointReached = true;
				}
				canvas.drawCircle(centerX + lineProgressX - strokeWidth / 4f + 4.6f, centerY + lineProgressY - 3.4f + 3, 0.005f, paint);

				endX = endX + step;
				endY = endY - step;

				canvas.drawLine(centerX + lineProgressX - strokeWidth / 2f + 4.4f, centerY + lineProgressY + 4.4f, centerX + endX, centerY + endY, paint);
			}
		}

		// Before the checkmark begins, endX is 0, which keeps frames coming while the ring grows.
		// With size 600, radius is 276 and frames stop once endX passes 276.
		if (endX <= radius) {
			postInvalidateDelayed(frameDelay);
			return;
		}
		// A tiny circle drawn in stroke style paints a dot as wide as the stroke, marking the
		// finished tip.
		canvas.drawCircle(centerX + endX, centerY + endY, 0.2f, paint);
	}

	void initialize() {
		resetState();
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);

		centerX = centerY = (int) (size / 2);
		radius = ((int) (size / 2)) - strokeWidth;

		centerX = (int) (centerY - (size / 5f));

		arcBounds = new RectF(centerY - radius, centerY - radius, centerY + radius, centerY + radius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (ringVisible && checkVisible) {
			drawRingProgress(canvas);
		}
		if (!ringVisible && !checkVisible) {
			drawCheckmark(canvas);

		}
	}


}
