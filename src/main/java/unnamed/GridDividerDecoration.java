/*
 * Reserves divider space and draws the theme's listDivider drawable between items of a
 * RecyclerView laid out by GridLayoutManager or StaggeredGridLayoutManager. getItemOffsets
 * reserves space for each adapter position, using the span count and the isBottomEdge and
 * isRightEdge tests to choose which sides get room. onDraw paints a horizontal strip under every
 * visible child and a vertical strip beside it. The drawable is read once in the constructor and
 * shared by both paths, so its intrinsic width and height set both the reserved gaps and the
 * painted strips.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;

    public GridDividerDecoration(Context context) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * Returns -1 for any other layout manager. Both edge tests then return false, so every item
     * gets both offsets.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {

            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    private boolean isRightEdge(RecyclerView parent, int position, int spanCount,
                                int childCount) {
        // Converts to a 1-based position so that the last column is where the position divides by
        // spanCount. With spanCount 3, positions 2, 5 and 8 are right edges. Each item is treated
        // as taking one span.
        position = position + 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            if (position % spanCount == 0) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // 由于 StaggeredGridLayoutManager 可以设置 Orientation
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if (position % spanCount == 0) {
                    return true;
                }
            } else {

                // In a horizontal staggered grid, only items in the last group count as right
                // edges.
                if ((position - 1) >= (childCount - 1) / spanCount * spanCount) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Treats items from the start of the last row, (childCount - 1) / spanCount * spanCount,
     * onward as the bottom row. For example, 7 items with spanCount 3 make only position 6 a
     * bottom edge, and 9 items make positions 6 to 8 bottom edges.
     */
    private boolean isBottomEdge(RecyclerView parent, int position,
                                 int spanCount, int childCount) {

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            if (position >= (childCount - 1) / spanCount * spanCount) {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // 由于 StaggeredGridLayoutManager 可以设置 Orientation
            int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {

                if (position >= (childCount - 1) / spanCount * spanCount) {
                    return true;
                }
            } else {
                // In a horizontal staggered grid the 1-based position test marks every
                // spanCount-th item as a bottom edge, which mirrors the vertical right-edge test.
                position = position + 1;
                if (position % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            // Extending the right end by the divider width makes the horizontal strip also cover
            // the corner where it meets the vertical strip drawn beside the child.
            final int right = child.getRight() + params.rightMargin
                    + divider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

    }


    /**
     * The default implementation of the newer getItemOffsets overload calls this position-based
     * form. Bottom edges are tested first, so an item that is both a bottom and a right edge takes
     * the first branch and reserves only right-hand space. Right edges reserve only bottom space,
     * and all other items reserve both.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        // Uses the adapter's total item count, not the visible child count, so edges are judged
        // against the whole data set.
        int childCount = parent.getAdapter().getItemCount();
        if (isBottomEdge(parent, itemPosition, spanCount, childCount)) {

            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else if (isRightEdge(parent, itemPosition, spanCount, childCount)) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(),
                    divider.getIntrinsicHeight());
        }
    }

    /**
     * onDraw runs before the children are drawn, so the strips sit beneath the item views. Both
     * strips are painted for every visible child, including edge items that have no space
     * reserved.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // 绘制各个的 Item
        drawVertical(c, parent);
        drawHorizontal(c, parent);
    }
}
