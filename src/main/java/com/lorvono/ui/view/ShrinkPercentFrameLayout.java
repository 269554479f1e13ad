package com.lorvono.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.percent.PercentFrameLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Frame layout that shrinks to 90% while pressed and reports a click only after the release
 * animation finishes.
 */
public class ShrinkPercentFrameLayout extends PercentFrameLayout
{
	OnClickListener shrinkClickListener;
	public ShrinkPercentFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ObjectAnimator temp1, temp2;
		// Returning true for every action, including default, keeps this view receiving the
		// gesture up to ACTION_UP.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				temp1 = ObjectAnimator.ofFloat(this, "scaleX", new float[]{1f, 0.9f});
				temp1.setDuration(300).start();
				temp2 = ObjectAnimator.ofFloat(this, "scaleY", new float[]{1f, 0.9f});
				break;

			case MotionEvent.ACTION_UP:
				temp1 = ObjectAnimator.ofFloat(this, "scaleX", new float[]{0.9f, 1f});
				temp1.setDuration(300).start();
				temp2 = ObjectAnimator.ofFloat(this, "scaleY", new float[]{0.9f, 1f});

				temp2.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {

					}
					@Override
					public void onAnimationEnd(Animator animator) {
						// Exceptions thrown by the listener, including when none was set, are
						// swallowed here.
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
				temp1 = ObjectAnimator.ofFloat(this, "scaleX", new float[]{0.9f, 1f});
				temp1.setDuration(300).start();
				temp2 = ObjectAnimator.ofFloat(this, "scaleY", new float[]{0.9f, 1f});
				break;
			default:
				return true;
		}
		// Reached only from DOWN, UP or CANCEL, which all assign temp2. The listener is attached before
		// start, so the end callback is not missed.
		temp2.setDuration(300).start();
		return true;
	}

	public void setShrinkOnClick(OnClickListener shrinkClickListener) {
		this.shrinkClickListener = shrinkClickListener;
	}
}
