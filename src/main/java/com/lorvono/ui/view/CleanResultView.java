/*
 * Compound view that inflates its own layout into itself. showResult fills in the message and
 * hides the entry of the tool named by the from tag. setStartExtraListener gives one shared
 * listener to all four tool entries, so that listener must tell them apart by view id.
 */
package com.lorvono.ui.view;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xingqi.qlxzs.R;

/**
 * Result panel: what was freed, and entries to the other tools (the one just used is left out).
 */
public class CleanResultView extends LinearLayout {
    private final TextView resultText;

    public CleanResultView(Context context) {
        this(context, null);
    }

    public CleanResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The layout is inflated with this view as its parent, so the findViewById calls here and
        // below search inside it.
        inflate(context, R.layout.layout_clean_result, this);
        resultText = (TextView) findViewById(R.id.tv_clean_result);
    }

    public void setStartExtraListener(View.OnClickListener listener) {
        findViewById(R.id.open_func_battery).setOnClickListener(listener);
        findViewById(R.id.open_func_cooler).setOnClickListener(listener);
        findViewById(R.id.open_func_boost).setOnClickListener(listener);
        findViewById(R.id.open_func_junk_clean).setOnClickListener(listener);
    }

    public void showResult(long bytes, String from) {
        // A byte count of zero or less shows the generic done message instead of a size.
        if (bytes > 0) {
            resultText.setText(getContext().getString(R.string.clean_result_freed, Formatter.formatShortFileSize(getContext(), bytes)));
        } else {
            resultText.setText(R.string.clean_result_done);
        }
        // Only the junk-clean and boost entries can be hidden; any other from value, including
        // null, leaves both visible.
        findViewById(R.id.open_func_junk_clean).setVisibility("from_junk_clean".equals(from) ? GONE : VISIBLE);
        findViewById(R.id.open_func_boost).setVisibility("from_boost".equals(from) ? GONE : VISIBLE);
    }
}
