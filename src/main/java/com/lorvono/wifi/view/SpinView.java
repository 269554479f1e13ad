/*
 * Paints a white arc of 120 dp radius, a dot at its top end and, when active, a glowing dot at its
 * other end. One Paint is reused by every helper, so each helper sets the colour and style it
 * needs. The order in onDraw decides which stroke width the end dot inherits. Centre coordinates
 * come from the size recorded in onMeasure.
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

public class SpinView extends View {
	private Paint paint = new Paint();
	private int radius, glowRadius, dotRadius, strokeWidth;
	private int width;
	private int height;
	private boolean active;

	public SpinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSizes();
	}

	private void initSizes() {
		radius = DensityUtils2.dpToPx(120f);
		glowRadius = DensityUtils2.dpToPx(10f);
		dotRadius = DensityUtils2.dpToPx(6f);
		strokeWidth = DensityUtils2.dpToPx(4.2f);
	}


	private void drawStartDot(Canvas canvas) {

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		// At 270° cos is near zero and sin is -1, so the point lands straight above the centre, at
		// the arc's end. A 0.5 px circle stroked with the arc's stroke width shows as a round dot.
		canvas.drawCircle((width / 2) + (int) (radius * Math.cos(Math.toRadians(270))), (height / 2) + (int) (radius * Math.sin(Math.toRadians(270))), 0.5f, paint);
	}

	private void drawGlowDot(Canvas canvas) {
		if (active) {
			paint.setStyle(Paint.Style.FILL);
			int dotX = (width / 2) + (int) (radius * Math.cos(Math.toRadians(60)));
			int dotY = (height / 2) + (int) (radius * Math.sin(Math.toRadians(60)));
			paint.setColor(Color.parseColor("#10FFFFFF"));
			// Replaces the parsed colour's alpha; resetting to 255 afterwards keeps the solid dot
			// opaque.
			paint.setAlpha(48);
			canvas.drawCircle(dotX, dotY, glowRadius, paint);
			paint.setColor(Color.WHITE);
			paint.setAlpha(255);
			canvas.drawCircle(dotX, dotY, dotRadius, paint);
		}
	}

	private void drawArcRing(Canvas canvas) {
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		RectF oval = new RectF();
		oval.left = (width - radius * 2) / 2.0f;
		oval.top = oval.left;
		oval.right = oval.left + radius * 2;
		oval.bottom = oval.top + radius * 2;
		// Canvas angles run clockwise from three o'clock, so the arc starts at 60°, where the glow
		// dot sits, and sweeps 210° to 270°.
		canvas.drawArc(oval, 60, 210, false, paint);
	}

	public void setActive(boolean active) {
		this.active = active;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAntiAlias(true);
		drawGlowDot(canvas);
		drawArcRing(canvas);
		drawStartDot(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
	}
}
