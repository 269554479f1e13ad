/*
 * Adds a press animation to a percent-based relative layout: a touch shrinks it to 90% on both
 * axes over 300 ms, and a release or cancel grows it back to full size. On release, the listener
 * stored by setShrinkOnClick is called when the Y-axis animation ends, so the click fires after
 * the view is back at full size and never on a cancel.
 */
package com.lorvono.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ShrinkPercentRelativeLayout extends PercentRelativeLayout
{
	/**
	 * Must be set before any touch is released, because onAnimationEnd calls it without a null
	 * check and a null value would throw from the animation callback.
	 */
	OnClickListener shrinkClickListener;
	public ShrinkPercentRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * Returns true for every action, so the view keeps receiving the rest of the gesture after
	 * DOWN. Because getAction is unmasked, secondary-pointer actions reach the default case.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		ObjectAnimator scaleXAnimator, scaleYAnimator;
		switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", new float[] {1f, 0.9f});
                scaleXAnimator.setDuration(300).start(); 
                // The Y animator is only created here. It is started after the switch, so both
                // axes run for the same 300 ms.
                scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", new float[] {1f, 0.9f});
				break;

            case MotionEvent.ACTION_UP:
                scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", new float[] {0.9f, 1f});
                scaleXAnimator.setDuration(300).start(); 
                scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", new float[] {0.9f, 1f});

				// The listener is attached before the shared start after the switch, so it sees
				// the end of this release animation.
				scaleYAnimator.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animator) {

						}
						@Override
						public void onAnimationEnd(Animator animator) {
							shrinkClickListener.onClick(ShrinkPercentRelativeLayout.this);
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
            // Other actions, such as MOVE, are consumed without changing scale.
            default:
				return true;
        }
        // Every path that reaches this line has assigned scaleYAnimator, because the default case
        // returns early.
        scaleYAnimator.setDuration(300).start();
        return true;
	}
	
	public void setShrinkOnClick(OnClickListener shrinkClickListener) {
		this.shrinkClickListener = shrinkClickListener;
	}
}
