/*
 * Draws five rounded bars that each pulse from full height down to 40% and back once a second,
 * forever. Their starts are staggered by 100 ms so the pulse ripples from left to right. Each
 * animator's listener writes its bar's scale and requests a redraw.
 */
package com.lorvono.wifi.view;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

public class BarPulseDrawable extends AnimatorDrawable {
	float[] barScales = {1, 1, 1, 1, 1};

	@Override
	public ArrayList<ValueAnimator> createAnimators() {
		ArrayList<ValueAnimator> result = new ArrayList<>();
		long[] delays = new long[]{100, 200, 300, 400, 500};
		for (int i = 0; i < 5; i++) {
			ValueAnimator anim = ValueAnimator.ofFloat(1, .4f, 1f);
			anim.setDuration(1000);
			anim.setRepeatCount(ValueAnimator.INFINITE);
			anim.setStartDelay(delays[i]);
			final int index = i;
			putUpdateListener(anim, new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					barScales[index] = (float) animation.getAnimatedValue();
					refresh();
				}
			});
			result.add(anim);
		}
		return result;
	}

	@Override
	public void drawContent(Canvas c, Paint paint) {
		// The width splits into 11 slots with bars in alternate ones; the int division happens
		// before the float conversion. With width 110, barWidth is 10 and the bar centres fall at
		// 15, 35, 55, 75 and 95.
		float barWidth = getBoundsWidth() / 11;
		int height = getBoundsHeight() / 2;
		for (int i = 0; i < 5; i++) {
			c.save();
			c.translate((2 + i * 2) * barWidth - barWidth / 2, height);
			// Scaling about the translated origin, which is the vertical middle, makes bars shrink
			// toward the centre line.
			c.scale(1, barScales[i]);
			c.drawRoundRect(new RectF(-barWidth / 2, -getBoundsHeight() / 2.5f, barWidth / 2, +getBoundsHeight() / 2.5f), 5, 5, paint);
			c.restore();
		}
	}
}
