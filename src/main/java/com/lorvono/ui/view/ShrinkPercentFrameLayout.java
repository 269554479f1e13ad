/*
 * Gives a percent-based frame layout a press animation: a touch shrinks it to 90% of its size on
 * both axes over 300 ms, and lifting or cancelling the touch grows it back to full size. The
 * listener stored by setShrinkOnClick runs only when the release animation on the Y axis ends, so
 * a cancelled touch restores the size without a click.
 */
package com.lorvono.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.percent.PercentFrameLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ShrinkPercentFrameLayout extends PercentFrameLayout
{
	/**
	 * Set only through setShrinkOnClick and read when the release animation ends.
	 */
	OnClickListener shrinkClickListener;
	public ShrinkPercentFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Returns true for every action, so this view keeps receiving the rest of the gesture after
	 * DOWN. Each case builds new animators instead of reusing earlier ones.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ObjectAnimator scaleXAnimator, scaleYAnimator;
		// getAction is compared unmasked, so secondary-pointer actions fall through to the default
		// case.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", new float[]{1f, 0.9f});
				scaleXAnimator.setDuration(300).start();
				scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", new float[]{1f, 0.9f});
				break;

			case MotionEvent.ACTION_UP:
				// The release always starts from 0.9, whatever the current scale. For example, a
				// tap lifted 100 ms into the shrink first sets the scale to 0.9 and then grows it
				// to 1.
				scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", new float[]{0.9f, 1f});
				scaleXAnimator.setDuration(300).start();
				scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", new float[]{0.9f, 1f});

				scaleYAnimator.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {

					}
					@Override
					public void onAnimationEnd(Animator animator) {
						// Any exception from onClick is caught and discarded, including the
						// NullPointerException thrown when no listener has been set, so it does
						// not leave the animation callback.
						try {
							shrinkClickListener.onClick(ShrinkPercentFrameLayout.this);
						} catch (Exception e) {

						}

					}

					@Override
					public void onAnimationCancel(Animator animator) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				});
				break;
			case MotionEvent.ACTION_CANCEL:
				scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", new float[]{0.9f, 1f});
				scaleXAnimator.setDuration(300).start();
				scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", new float[]{0.9f, 1f});
				break;
			default:
				return true;
		}
		// Reached only from DOWN, UP or CANCEL, which all assign scaleYAnimator. The listener is attached before
		// start, so the end callback is not missed.
		scaleYAnimator.setDuration(300).start();
		return true;
	}

	public void setShrinkOnClick(OnClickListener shrinkClickListener) {
		this.shrinkClickListener = shrinkClickListener;
	}
}
