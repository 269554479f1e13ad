/*
 * Animates RecyclerView item removals, additions and vertical moves with ObjectAnimators. The
 * animate callbacks only queue holders in the pending lists, and runPendingAnimations later starts
 * each queued animation in one pass, moving each holder into the matching running list. Each
 * animator's end listener takes its holder out of its running list, reports the finish to
 * RecyclerView and, once isRunning finds all six lists empty, reports that every animation is
 * done. Change animations are not run; changed holders are reported finished at once.
 */
package com.lorvono.storage.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.ArrayList;

public class CustomItemAnimator extends SimpleItemAnimator {
    private ArrayList<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>(); //等待添加的item队列
    private ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();  //等待删除的item队列
    /**
     * Moves waiting for runPendingAnimations, each with its holder and adjusted coordinates.
     */
    private ArrayList<MoveInfo> pendingMoves = new ArrayList<>();

    private ArrayList<RecyclerView.ViewHolder> addingViews = new ArrayList<>(); //正在添加的item队列
    private ArrayList<RecyclerView.ViewHolder> removingViews = new ArrayList<>();  //正在删除的item队列
    private ArrayList<MoveInfo> movingViews = new ArrayList<MoveInfo>();

    /**
     * Returning true tells RecyclerView that runPendingAnimations must be called to play the
     * queued fade-out.
     */
    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        // Hidden until its fade-in starts, so the new item does not flash at full opacity between
        // layout and animation.
        holder.itemView.setAlpha(0);
        pendingAdds.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        final View view = holder.itemView;
        // Adds any leftover translation, so a move that interrupts an earlier one starts from
        // where the view is drawn, not where it is laid out.
        fromY = (int) (fromY + view.getTranslationY());
        // The view is already laid out at toY; this offset draws it back at fromY. For fromY 100
        // and toY 300 the translation is -200, which animateMoveImpl runs down to 0.
        view.setTranslationY(-(toY-fromY));
        MoveInfo moveInfo = new MoveInfo(holder,fromX,fromY,toX,toY);
        pendingMoves.add(moveInfo);
        return true;
    }

    /**
     * Snapshot of one queued move; animateMoveImpl reads only its holder and takes the start
     * offset from the view's current translation, so horizontal moves are not animated.
     */
    class MoveInfo{
        private RecyclerView.ViewHolder holder ;
        private int fromX ;
        private int fromY;
        private int  toX;
        private  int toY;

        public MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        // Returns false, so no change animation is queued and changed items are left as laid out.
        // The change still counts as finished, so RecyclerView releases both holders.
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        boolean removalsPending = !pendingRemovals.isEmpty();
        boolean movesPending = !pendingMoves.isEmpty();
        boolean addPending = !pendingAdds.isEmpty();
        // Removes, then moves, then adds are started in turn, but none waits for another to end,
        // so all play at the same time.
        if (!removalsPending && !movesPending && !addPending) {
            return;
        } else {
            /**
             * First, remove stuff
             */
            if (removalsPending) {
                for (RecyclerView.ViewHolder holder : pendingRemovals) {
                    animateRemoveImpl(holder);
                }
                pendingRemovals.clear();
            }

            /**
             * Next, move stuff
             */
            if (movesPending) {
                // Copied and cleared first, so the pending queue is already empty while these
                // moves run.
                final ArrayList<MoveInfo> moves = new ArrayList<MoveInfo>();
                moves.addAll(pendingMoves);
                pendingMoves.clear();
                for (MoveInfo moveInfo : moves) {
                    animateMoveImpl(moveInfo);
                }
                moves.clear();
            }

            /**
             * Next, add stuff
             */
            if (addPending) {
                final ArrayList<RecyclerView.ViewHolder> adds = new ArrayList<RecyclerView.ViewHolder>();
                adds.addAll(pendingAdds);
                pendingAdds.clear();
                for (RecyclerView.ViewHolder holder : adds) {
                    animateAddImpl(holder);
                }
                adds.clear();
            }
        }
    }

    private void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        removingViews.add(holder);
        final View view = holder.itemView;
        // Fades out in 100 ms, shorter than the 1000 ms moves and adds.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f,0f);
        objectAnimator.setDuration(100);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                dispatchRemoveStarting(holder);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removingViews.remove(holder);
                // Alpha goes back to 1 before the holder is handed back, since RecyclerView may
                // reuse this view for another item.
                view.setAlpha(1f);
                dispatchRemoveFinished(holder);
                if (!isRunning()) {
                    dispatchAnimationsFinished();
                }
            }
        });
        objectAnimator.start();
    }

    private void animateMoveImpl(MoveInfo moveInfo) {
        final MoveInfo info = moveInfo ;
        movingViews.add(moveInfo);
        final View view = moveInfo.holder.itemView;
        // Runs from the offset set in animateMove down to 0 over 1000 ms, ending at the laid-out
        // position.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY() ,0f);
        objectAnimator.setDuration(1000);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dispatchMoveFinished(info.holder);
                movingViews.remove(info);
                if (!isRunning()) {
                    dispatchAnimationsFinished();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                dispatchMoveStarting(info.holder);
            }
        });
        objectAnimator.start();
    }

    /**
     * 实现 item 添加时的动画 .
     *
     * @param holder view holder
     */
    private void animateAddImpl(final RecyclerView.ViewHolder holder) {
        addingViews.add(holder);
        final View view = holder.itemView;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        objectAnimator.setDuration(1000);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                dispatchAddStarting(holder);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Without this, a cancelled fade-in would leave the item partly or fully
                // transparent.
                view.setAlpha(1f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ObjectAnimator also calls onAnimationEnd after a cancel, so a cancelled add is
                // still reported finished.
                dispatchAddFinished(holder);
                addingViews.remove(holder);
                if (!isRunning()) {
                    dispatchAnimationsFinished();
                }
            }
        });
        objectAnimator.start();
    }



    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {

    }

    @Override
    public void endAnimations() {

    }

    @Override
    public boolean isRunning() {
        // True while any holder is queued or animating; the end listeners rely on it to detect the
        // last finish.
        return (!pendingAdds.isEmpty()
                || !pendingMoves.isEmpty()
                || !pendingRemovals.isEmpty()
                || !addingViews.isEmpty()
                || !removingViews.isEmpty()
                || !movingViews.isEmpty());
    }



}
