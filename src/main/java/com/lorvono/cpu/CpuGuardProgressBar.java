/*
 * Draws a five-segment gauge from an inflated layout. setProgress lights the first total segments
 * and dims the rest, using red drawables once total reaches 4 and blue ones below that.
 */
package com.lorvono.cpu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xingqi.qlxzs.R;

public class CpuGuardProgressBar extends LinearLayout {
    private final int segmentCount = 5;
    private ImageView firstBar;
    private ImageView middleBar1;
    private ImageView middleBar2;
    private ImageView middleBar3;
    private ImageView lastBar;

    /**
     * Each array lists drawables in bar order, a first cap, three middle pieces and a last cap, so
     * index i matches bars[i].
     */
    private Integer[] blueDrawables = new Integer[]{R.drawable.cpu_guard_progress_bar_first_blue,
            R.drawable.cpu_guard_progress_bar_middle_blue, R.drawable.cpu_guard_progress_bar_middle_blue,
            R.drawable.cpu_guard_progress_bar_middle_blue, R.drawable.cpu_guard_progress_bar_last_blue};

    private Integer[] redDrawables = new Integer[]{R.drawable.cpu_guard_progress_bar_first_red,
            R.drawable.cpu_guard_progress_bar_middle_red, R.drawable.cpu_guard_progress_bar_middle_red,
            R.drawable.cpu_guard_progress_bar_middle_red, R.drawable.cpu_guard_progress_bar_last_red};

    private Integer[] darkBlueDrawables = new Integer[]{R.drawable.cpu_guard_progress_bar_first_dark_blue,
            R.drawable.cpu_guard_progress_bar_middle_dark_blue, R.drawable.cpu_guard_progress_bar_middle_dark_blue,
            R.drawable.cpu_guard_progress_bar_middle_dark_blue, R.drawable.cpu_guard_progress_bar_last_dark_blue};

    private Integer[] darkRedDrawables = new Integer[]{R.drawable.cpu_guard_progress_bar_first_dark_red,
            R.drawable.cpu_guard_progress_bar_middle_dark_red, R.drawable.cpu_guard_progress_bar_middle_dark_red,
            R.drawable.cpu_guard_progress_bar_middle_dark_red, R.drawable.cpu_guard_progress_bar_last_dark_red};

    private ImageView[] bars;


    /**
     * This is the only constructor, taking XML attributes, so the view is created from layouts; it
     * inflates its child bars into itself.
     */
    public CpuGuardProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.cpu_guard_progress_bar, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstBar = (ImageView) findViewById(R.id.cpu_guard_progress_bar_first);
        middleBar1 = (ImageView) findViewById(R.id.cpu_guard_progress_bar_middle1);
        middleBar2 = (ImageView) findViewById(R.id.cpu_guard_progress_bar_middle2);
        middleBar3 = (ImageView) findViewById(R.id.cpu_guard_progress_bar_middle3);
        lastBar = (ImageView) findViewById(R.id.cpu_guard_progress_bar_last);
        bars = new ImageView[]{firstBar, middleBar1, middleBar2, middleBar3, lastBar};
    }

    /**
     * Segments below total are lit and the rest are dark. Total 3 gives three blue and two dark
     * blue, and total 4 gives four red and one dark red. Total 0 or less gives all dark blue, and
     * 5 or more gives all red.
     */
    public void setProgress(int total) {
        for (int index = 0; index < segmentCount; index++) {
            // For 5 or more, the lit branch below sets this red again, since every index is then
            // below total.
            if (total >= 5) {
                bars[index].setImageResource(redDrawables[index]);
            }
            if (index < total) {
                if (total >= 4) {
                    bars[index].setImageResource(redDrawables[index]);

                } else {
                    bars[index].setImageResource(blueDrawables[index]);
                }
            } else {
                if (total >= 4) {
                    bars[index].setImageResource(darkRedDrawables[index]);

                } else {
                    bars[index].setImageResource(darkBlueDrawables[index]);
                }
            }
        }
    }

}
