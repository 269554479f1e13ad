/*
 * Touch-driven 3 × 3 pattern input. Touch points are matched to fixed Cell instances, and each new
 * cell is marked in used and appended to pattern, with the skipped middle of a straight jump added
 * first. The listener gets copies of the list on every addition and on release. onDraw paints
 * lines between consecutive cells, a trailing line to the finger while drawing, and enlarged
 * colored dots for used cells; setDisplayMode only changes that color.
 */
package com.lorvono.applock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3 × 3 unlock pattern grid. The finger links cells; on release the listener gets the cells in
 * the order they were drawn.
 */
public class PatternView extends View {

    /**
     * The nine instances are built once in CELLS, so a position always maps to the same object and
     * cells can be compared with ==.
     */
    public static class Cell {
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    CELLS[r][c] = new Cell(r, c);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * There is no range check: a row or column outside 0..2 makes the array access throw.
         */
        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    /**
     * Only picks the color in onDraw: Wrong gives red, Correct gives blue.
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * Every callback is empty by default, so a listener overrides only what it needs; the lists
     * passed in are fresh copies.
     */
    public static abstract class OnPatternListener {
        public void onPatternStart() {
        }

        public void onPatternCleared() {
        }

        public void onPatternCellAdded(List<Cell> pattern) {
        }

        public void onPatternDetected(List<Cell> pattern) {
        }
    }

    /**
     * Cells in drawing order. used mirrors the same set as a 3 × 3 lookup so a cell is never added
     * twice, and the two must always change together.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] used = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean drawing;
    /**
     * Last touch position, used for the line from the last cell to the finger while drawing.
     */
    private float touchX, touchY;

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.WHITE);
        // Line width is 6 dp, converted to pixels.
        pathPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /**
     * Resets to an empty, non-drawing, Correct state without notifying the listener; the touch
     * handler sends its own callbacks.
     */
    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : used) {
            java.util.Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        drawing = false;
        invalidate();
    }

    /**
     * Uses the smaller offered size for both sides so the three equal columns and rows form a
     * square grid; for example, an offer of 1080 × 1400 gives 1080 × 1080.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int size = Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    /**
     * The center of column c sits at (c + 0.5) thirds of the width; with a width of 900 the
     * centers are 150, 450 and 750.
     */
    private float centerX(int column) {
        return (column + 0.5f) * getWidth() / 3f;
    }

    private float centerY(int row) {
        return (row + 0.5f) * getHeight() / 3f;
    }

    /**
     * The hit radius is 35% of a cell. With a 900-pixel view each cell is 300 and the radius is
     * 105, so a touch at (200, 150) is 50 from the first center and hits cell (0, 0). Because 105
     * is under half a cell, circles never overlap, and touches between them return null.
     */
    private Cell hitCell(float x, float y) {
        float radius = Math.min(getWidth(), getHeight()) / 3f * 0.35f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float dx = x - centerX(c), dy = y - centerY(r);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(r, c);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (!pattern.isEmpty()) {
            // A straight jump over an unused middle cell takes that cell too.
            Cell last = pattern.get(pattern.size() - 1);
            int dr = cell.row - last.row, dc = cell.column - last.column;
            // Both deltas must be 0 or ±2. From (0,0) to (2,2) the middle is (1,1), and to (0,2)
            // it is (0,1); a jump such as (0,0) to (1,2) adds nothing. Halving keeps the sign, so
            // -2 / 2 is -1.
            if ((Math.abs(dr) == 2 || dr == 0) && (Math.abs(dc) == 2 || dc == 0)) {
                Cell middle = Cell.of(last.row + dr / 2, last.column + dc / 2);
                // A middle cell that is already used is not added again, so the finger may jump
                // over it.
                if (!used[middle.row][middle.column]) {
                    used[middle.row][middle.column] = true;
                    pattern.add(middle);
                }
            }
        }
        used[cell.row][cell.column] = true;
        pattern.add(cell);
        if (listener != null) {
            // A copy is passed so the listener never sees later changes to the view's own list.
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view does not consume the event, so touches pass on to the views below.
        if (!isEnabled()) {
            return false;
        }
        // Stored before the switch so the trailing line in onDraw follows every event.
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every new touch starts from empty, dropping any pattern and Wrong mode left over
                // from before.
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                    listener.onPatternStart();
                }
                drawing = true;
                // fall through: the first touch may already hit a cell
            case MotionEvent.ACTION_MOVE:
                // Batched historical points are checked first, in order, so a fast swipe across
                // several cells adds them in the order crossed rather than only the last one.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    tryAdd(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                tryAdd(touchX, touchY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The finished pattern stays on screen until clearPattern or the next touch; only
                // the trailing line goes away. A release that hit no cell sends no callback.
                drawing = false;
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                invalidate();
                return true;
            // A cancelled gesture discards the pattern and reports only "cleared", never
            // "detected".
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
            default:
                return true;
        }
    }

    private void tryAdd(float x, float y) {
        Cell cell = hitCell(x, y);
        // Cells already in the pattern are passed over, so the finger can cross them freely.
        if (cell != null && !used[cell.row][cell.column]) {
            addCell(cell);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dot radius is 12% of a cell and grows by half for used cells; with 300-pixel cells
        // that is 36 or 54.
        float radius = Math.min(getWidth(), getHeight()) / 3f * 0.12f;
        int color = displayMode == DisplayMode.Wrong ? 0xFFFF5252 : 0xFF4FC3F7;
        pathPaint.setColor(color);
        // Lines are drawn before the dots, so the dots cover the line ends.
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), pathPaint);
        }
        if (drawing && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, pathPaint);
        }
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                dotPaint.setColor(used[r][c] ? color : Color.WHITE);
                canvas.drawCircle(centerX(c), centerY(r), used[r][c] ? radius * 1.5f : radius, dotPaint);
            }
        }
    }
}
