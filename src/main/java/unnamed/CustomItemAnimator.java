/*
 * Animates RecyclerView item additions and removals. animateAdd and animateRemove only queue
 * holders, and runPendingAnimations later starts the animations: added rows slide in from the left
 * while fading in, and removed rows slide out to the right while fading out. Both passes stagger
 * rows by 30 ms per position. Changes are reported finished immediately and moves are not
 * animated. A holder stays in its pending list until its animation ends and the matching dispatch
 * call is made, which is what isRunning reports; each end of a remove animation also calls the
 * AnimationsFinishedListener.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class CustomItemAnimator extends SimpleItemAnimator {

	/**
	 * Holders waiting for or running an add animation; each leaves the list once, when its
	 * animation ends.
	 */
	List<ViewHolder> pendingAddHolders = new ArrayList<>();
	List<ViewHolder> pendingRemoveHolders = new ArrayList<>();

	AnimationsFinishedListener listener;

	public interface AnimationsFinishedListener{
		void onAnimationsFinished();
	}

	public CustomItemAnimator(AnimationsFinishedListener listener) {
		this.listener = listener;
	}

	public CustomItemAnimator() {
	}

	public void setCallback(AnimationsFinishedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean animateAdd(ViewHolder viewHolder) {
		Logger.log("CustomItemAnimator", "animateAdd: ");
		// Starts invisible so the row does not show before its delayed fade-in begins.
		viewHolder.itemView.setAlpha(0);
		return pendingAddHolders.add(viewHolder);
	}

	@Override
	public boolean animateChange(ViewHolder oldHolder, ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
		Logger.log("CustomItemAnimator", "animateChange: ");
		// Both holders are reported finished at once. Returning false tells RecyclerView that no
		// later runPendingAnimations call is needed for this change.
		dispatchChangeFinished(oldHolder, true);
		if (newHolder != null && newHolder != oldHolder) dispatchChangeFinished(newHolder, false);
		return false;
	}

	@Override
	public boolean animateMove(ViewHolder viewHolder, int fromX, int fromY, int toX, int toY) {
		Logger.log("CustomItemAnimator", "animateMove: ");
		return false;
	}

	@Override
	public boolean animateRemove(ViewHolder viewHolder) {
		Logger.log("CustomItemAnimator", "animateRemove: ");
		return pendingRemoveHolders.add(viewHolder);
	}

	@Override
	public void endAnimation(ViewHolder viewHolder) {
		Logger.log("CustomItemAnimator", "endAnimation: ");
	}

	@Override
	public void endAnimations() {
		Logger.log("CustomItemAnimator", "endAnimations: ");
	}

	@Override
	public boolean isRunning() {
		Logger.log("CustomItemAnimator", "isRunning: ");
		// True while any queued add or remove has not yet reached its dispatch call.
		return !pendingAddHolders.isEmpty() || !pendingRemoveHolders.isEmpty();
	}

	@Override
	public void runPendingAnimations() {
		Logger.log("CustomItemAnimator", "runPendingAnimations: ");
		if (!pendingAddHolders.isEmpty()) {
			for (final ViewHolder viewHolder : pendingAddHolders) {
				View view = viewHolder.itemView;
				view.setPivotX(view.getMeasuredWidth() / 2);
				view.setPivotY(view.getMeasuredHeight() / 2);
				// The position is stored as the tag. The remove pass reads it back as an int for
				// its start delay.
				view.setTag(viewHolder.getPosition());
				AnimatorSet set = new AnimatorSet();
				// Starts one full width to the left and ends at the laid-out place, while alpha
				// rises from the 0 set in animateAdd to 1.
				ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationX", -view.getMeasuredWidth(), 0);
				ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 1f);
				set.playTogether(animator1, animator2);
				set.setTarget(view);
				set.setDuration(300);
				set.setInterpolator(new AccelerateDecelerateInterpolator());
				// Delay is position * 300 / 10 ms, so row 4 starts after 120 ms.
				set.setStartDelay(viewHolder.getPosition() * 300 / 10);

				set.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// remove returns true only the first time, so each holder's add is
						// dispatched once.
						if (pendingAddHolders.remove(viewHolder)) dispatchAddFinished(viewHolder);
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});
				set.start();
			}
		}
		if (!pendingRemoveHolders.isEmpty()) {
			// Iterates over a copy because rows without a checked box are removed from the list
			// inside this loop.
			for (final ViewHolder viewHolder : new ArrayList<>(pendingRemoveHolders)) {
				ViewGroup vGroup = (ViewGroup) viewHolder.itemView;
				// The row's first child must be a ViewGroup, and only its direct children are
				// searched for checked check boxes.
				ViewGroup item = (ViewGroup) ((ViewGroup) viewHolder.itemView).getChildAt(0);
				// one slide-out animation per checked check box in the item
				boolean animated = false;
				for (int i = 0; i < item.getChildCount(); i++) {
					if (!(item.getChildAt(i) instanceof AppCompatCheckBox)
							|| !((AppCompatCheckBox) item.getChildAt(i)).isChecked()) {
						continue;
					}
					animated = true;

					vGroup.setPivotX(vGroup.getMeasuredWidth() / 2);
					vGroup.setPivotY(vGroup.getMeasuredHeight() / 2);

					AnimatorSet set = new AnimatorSet();
					// Moves the whole row one width to the right while alpha falls to 0.
					ObjectAnimator animator1 = ObjectAnimator.ofFloat(vGroup, "translationX", 0f, vGroup.getMeasuredWidth());
					ObjectAnimator animator2 = ObjectAnimator.ofFloat(vGroup, "alpha", vGroup.getAlpha(), 0f);
					set.playTogether(animator1, animator2);
					set.setTarget(vGroup);
					set.setDuration(300);
					set.setInterpolator(new AccelerateDecelerateInterpolator());
					Logger.log("CustomItemAnimator", "runPendingAnimations: viewHolder.getPosition()"+vGroup.getTag());
					// Uses the same 30 ms stagger, keyed on the tag stored by the add pass; a row
					// without it starts at once.
					set.setStartDelay(vGroup.getTag() instanceof Integer ? (int) vGroup.getTag() * 300 / 10 : 0);
					set.start();
					set.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							Logger.log("CustomItemAnimator", "onAnimationEnd: 222");
							// Several checked boxes in one row start several animations, but only
							// the first one to end dispatches the removal; the listener is called
							// on every end.
							if (pendingRemoveHolders.remove(viewHolder)) dispatchRemoveFinished(viewHolder);
							listener.onAnimationsFinished();
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}
					});
				}
				// A row with no checked check box is removed without animation.
				if (!animated && pendingRemoveHolders.remove(viewHolder)) dispatchRemoveFinished(viewHolder);
			}
		}
	}
}
