/*
 * Draws a white outer ring of 120 dp radius with a tinted fill inside it, centred in the measured
 * view. setTransparent switches both to lower alphas and redraws. The paint is shared, so each
 * helper sets colour first and alpha after, because setting a colour also replaces the alpha.
 */
package com.lorvono.wifi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorvono.CustomApplication;
import com.xingqi.qlxzs.R;

import unnamed.DensityUtils2;

public class TwoRingView extends View {
	private Paint paint = new Paint();
	private int innerRadius, outerRadius, strokeWidth, width, height, transparentAlpha;

	public TwoRingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSizes();
	}

	private void initSizes() {
		outerRadius = DensityUtils2.dpToPx(120f);
		innerRadius = DensityUtils2.dpToPx(112f);
		strokeWidth = DensityUtils2.dpToPx(4.2f);
		// Ring alpha out of 255 in transparent mode; opaque mode uses 255.
		transparentAlpha = 153;
	}


	public void drawOuterRing(Canvas canvas) {
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setAlpha(transparent ? transparentAlpha : 255);
		canvas.drawCircle(width / 2, height / 2, outerRadius, paint);
	}

	public void drawInnerFill(Canvas canvas) {
		paint.setColor(CustomApplication.getInstance().getResources().getColor(R.color.wifi_ring));
		paint.setStyle(Paint.Style.FILL);
		paint.setAlpha(transparent ? 32 : 48);
		// The radius is reduced by half the stroke width, so the fill ends at the ring's inner
		// edge instead of tinting the stroke it is drawn over.
		canvas.drawCircle(width / 2, height / 2, outerRadius - strokeWidth / 2, paint);
	}
	public void drawHighlight(Canvas canvas) {
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setAlpha(transparent ? transparentAlpha : 255);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAntiAlias(true);
		drawOuterRing(canvas);
		drawInnerFill(canvas);
		drawHighlight(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// These stay zero until the first measure, so any earlier draw would centre on the origin.
		width = getMeasuredWidth();
		height = getMeasuredHeight();
	}

	private boolean transparent = false;

	public void setTransparent(boolean t) {
		transparent = t;
		invalidate();
	}
}
