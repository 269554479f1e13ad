/*
 * Draws the photos of one group as a grid of three columns and places each cell by hand.
 * setPosition takes a group from JunkScanManager.groups and calls refresh, which posts
 * refreshGrid. refreshGrid removes the old cells, works out the rows, sets its own height and adds
 * one cell per file. Each cell holds a Glide-loaded thumbnail and a tick image. A tap on the tick
 * flips the file's selection and updates Similar4Activity's selectedCount and delete button.
 */
package com.lorvono.similar.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorvono.CustomApplication;
import com.lorvono.similar.activity.Similar4Activity;
import com.xingqi.qlxzs.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import unnamed.JunkFile;
import unnamed.JunkGroup;
import unnamed.JunkScanManager;

public abstract class NineGridLayout extends ViewGroup {

    /**
     * Set in onLayout and used only for the height.
     */
    private int cellSize;
    /**
     * Gap in pixels between cells, both across and down.
     */
    private float spacing = 3.0F;
    private int columns;
    private int rows;
    protected Context context;
    /**
     * The same list as items, since setPosition takes items from this group.
     */
    private JunkGroup group;

    private int gridWidth;

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }


    private boolean enabled = true;
    private List<JunkFile> items = new ArrayList<>();

    private void setContext(Context context) {

        this.context = context;
    }


    /**
     * Checks every cell of the grid, so for an index in range it returns {index / columns, index %
     * columns}. Index 7 gives row 2, column 1; an index out of range gives {0, 0}.
     */
    private int[] indexToRowCol(int index) {
        int row = 0, col = 0;
        int[] rowCol = new int[2];
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                if (i * columns + j == index) {
                    row = i;
                    col = j;
                    rowCol[0] = row;
                    rowCol[1] = col;
                }
            }
        }
        return rowCol;
    }

    private void refreshGrid() {

        removeAllViews();

        int childCount = items.size();

        computeLayout(childCount);

        updateHeight();


        for (int i = 0; i < childCount; i++) {
            addCell(i);
        }

    }

    private void computeLayout(int childCount) {
        columns = 3;
        // Division rounded up: 7 items give 7 / 3 = 2 with remainder 1, so 3 rows.
        rows = childCount / columns;
        if (childCount % columns > 0) {
            rows++;
        }
    }

    private void updateHeight() {
        // Rows of cells plus the gaps between them: cellSize 100 and 3 rows give 300 + 2 × 3 =
        // 306.
        int newHeight = (int) (cellSize * rows + spacing * (rows - 1));
        LayoutParams params = getLayoutParams();
        params.height = newHeight;
        setLayoutParams(params);
    }

    private void addCell(int index) {

        // Same formula as cellSize: a width of 306 gives (306 − 6) / 3 = 100.
        int size = (int) (((float) gridWidth - spacing * 2) / 3);

        int[] rowCol = indexToRowCol(index);

        // Column 1 with size 100 starts at x = 103. Rows step the same way in y.
        int x = (int) (((float) size + spacing) * rowCol[1]);

        int y = (int) (((float) size + spacing) * rowCol[0]);

        FrameLayout framelayout = new FrameLayout(context);

        // Children are placed here directly, because onLayout places none of them.
        framelayout.layout(x, y, x + size, y + size);

        ImageView img = new ImageView(context);

        img.layout(0, 0, size, size);

        // Glide is tied to the application context, so the load does not follow this view's
        // activity lifecycle.
        Glide.with(CustomApplication.getInstance()).load(items.get(index).getPath()).centerCrop().crossFade().into(img);

        framelayout.addView(img);

        final ImageView checkBox = new ImageView(context);

        // Spans x from size − 180 to size − 16 and y from 16 to 180. The 100-pixel left and bottom
        // padding pushes the drawn tick into the upper-right corner but keeps the larger touch
        // area.
        checkBox.layout(size - 180, 16, size - 16, +180);

        checkBox.setPadding(100, 0, 0, 100);

        checkBox.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_cbx));

        framelayout.addView(checkBox);

        final int position = index;

        // Rebuilding a cell shows its tick only: the activity counted the selected items when it
        // built the list, so a rebind counts none of them again.
        if (items.get(index).isSelected()) {
            checkBox.setSelected(true);
            ((Similar4Activity)context).deleteBottom.setImageviewEnabled(items.get(index).isSelected());
        } else {
            checkBox.setSelected(false);
        }

        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Drops a tap on a position equal to the list size; other failures fall to the
                    // catch.
                    if(position==items.size()){
                        return;
                    }

                    if(items.get(position).isSelected()){
                        checkBox.setSelected(false);
                        items.get(position).setSelected(false);
                    }else{
                        checkBox.setSelected(true);
                        // Writes through the group's list, which is items itself. The first tick
                        // in a collapsed group expands it and adds it to displayGroups.
                        group.getItems().get(position).setSelected(true);

                        if (!group.isExpanded()) {
                            group.setExpanded(true);
                            JunkScanManager.displayGroups.add(group);
                        }
                    }
                    // The count moves by one per tap. The button turns on only at the step from 0
                    // to 1 and off only at the step from 1 to 0.
                    if (items.get(position).isSelected()) {

                        ((Similar4Activity)context).selectedCount++;
                        if(((Similar4Activity)context).selectedCount==1){
                            ((Similar4Activity)context).deleteBottom.setImageviewEnabled(items.get(position).isSelected());
                        }
                    } else {

                        ((Similar4Activity)context).selectedCount--;
                        if(((Similar4Activity)context).selectedCount==0){
                            ((Similar4Activity)context).deleteBottom.setImageviewEnabled(items.get(position).isSelected());
                        }
                    }
                }catch (Exception ignored){

                }

            }
        });

        addView(framelayout);

    }


    public void refresh() {

        // Posting puts the rebuild on the view's message queue. addCell reads gridWidth,
        // which only onLayout sets. The TimerTask is used here just as a Runnable.
        post(new TimerTask() {
            @Override
            public void run() {
                refreshGrid();
            }
        });

    }

    /**
     * Only records the width and cell size; with a width of 306 and 3-pixel gaps, cellSize is 100.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        gridWidth = r - l;
        cellSize = (int) (((float) gridWidth - spacing * 2) / 3);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Called on each bind, so a recycled view drops its old group and builds its cells again.
     */
    public void setPosition(int pos) {
        group = JunkScanManager.groups.get(pos);
        items = group.getItems();
        refresh();
    }

}
