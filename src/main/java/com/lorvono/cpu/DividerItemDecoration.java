/*
 * Draws solid-colored dividers in a RecyclerView: below each item when the orientation is
 * vertical, and to its right otherwise. getItemOffsets reserves dividerSize pixels after each
 * item, and onDraw paints the color over that strip before the items themselves are drawn. Any
 * orientation value other than LinearLayoutManager.VERTICAL is treated as horizontal.
 */
package com.lorvono.cpu;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private int orientation;
    private int dividerColor;
    private int dividerSize;

    /**
     * colorId and sizeId are resource ids; the size is read once as whole pixels and the color is
     * fixed in one ColorDrawable.
     */
    public DividerItemDecoration(Resources resources, int colorId, int sizeId, int direction) {
        this.orientation = direction;
        this.dividerSize = resources.getDimensionPixelSize(sizeId);
        this.dividerColor = resources.getColor(colorId);
        this.divider = new ColorDrawable(dividerColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (this.orientation == LinearLayoutManager.VERTICAL) {
            // Every item gets the gap, including the last one.
            outRect.set(0, 0, 0, this.dividerSize);
        } else {
            outRect.set(0, 0, this.dividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left;
        int right;
        int top;
        int bottom;

        if (this.orientation == LinearLayoutManager.VERTICAL) {
            // A vertical divider spans the parent's width inside its padding. It starts below the
            // child's bottom margin, so a child ending at 100 with margin 8 and size 2 gets a
            // divider from 108 to 110.
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();

            // Only the children currently laid out are visited, so dividers are drawn just for
            // visible rows.
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                top = child.getBottom() + params.bottomMargin;
                bottom = top + dividerSize;
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        } else {
            // Mirrors the vertical case: the divider spans the padded height and sits right of
            // each child's right margin.
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            int childCount = parent.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                left = child.getRight() + params.rightMargin;
                right = left + dividerSize;
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
    }

    /**
     * Nothing extra is drawn on top of the items.
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
    }
}
