/*
 * Item animator that slides a removed row to the right by its own width and leaves adds, moves and
 * changes to DefaultItemAnimator.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Removed rows slide out to the right with the given interpolator; other changes as the default.
 */
public class JunkItemAnimator extends DefaultItemAnimator {
    private final Interpolator interpolator;

    public JunkItemAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        // Must be paired with dispatchRemoveFinished at the end, or RecyclerView keeps waiting for
        // this removal to finish.
        dispatchRemoveStarting(holder);
        view.animate().translationX(view.getWidth()).setInterpolator(interpolator)
                .setDuration(getRemoveDuration()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view is recycled after removal, so the listener is dropped and the
                        // offset reset here. Otherwise a reused row would show up shifted off
                        // screen and fire this end callback again.
                        view.animate().setListener(null);
                        view.setTranslationX(0);
                        dispatchRemoveFinished(holder);
                    }
                });
        // False tells RecyclerView that no runPendingAnimations pass is needed, because this
        // animation has already started.
        return false;
    }
}
