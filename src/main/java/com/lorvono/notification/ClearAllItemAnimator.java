/*
 * DefaultItemAnimator that hooks a finish callback onto the first batch of animations it runs.
 */
package com.lorvono.notification;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Animates the removed rows out and tells the listener once, after the last of them has ended.
 */
public class ClearAllItemAnimator extends DefaultItemAnimator {

    public interface OnAnimationFinishedListener {
        void onAnimationFinished();
    }

    private final OnAnimationFinishedListener listener;
    private boolean reported;

    public ClearAllItemAnimator(OnAnimationFinishedListener listener) {
        this.listener = listener;
    }

    /**
     * isRunning is read before super starts the pending animations. The reported flag is set on
     * the first batch and never reset, so the listener is called at most once in this animator's
     * life.
     */
    @Override
    public void runPendingAnimations() {
        boolean pending = isRunning();
        super.runPendingAnimations();
        if (pending && !reported) {
            reported = true;
            // With a listener, isRunning calls back once all running animations have ended, or
            // right away if none are running.
            isRunning(new ItemAnimatorFinishedListener() {
                @Override
                public void onAnimationsFinished() {
                    listener.onAnimationFinished();
                }
            });
        }
    }
}
