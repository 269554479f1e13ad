/*
 * Shows a dialog for one process entry: its app icon, its name, its importance formatted into a
 * summary string, and a text chosen by its priority. The views come from the layout set in
 * onCreate, so populateViews runs only after setContentView. The priority it switches on is the
 * value CpuAppAdapter.bindItem last stored in the entry.
 */
package com.lorvono.cpu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvono.widget.MaterialRippleLayout;
import com.xingqi.qlxzs.R;

import unnamed.AppInfoUtils;

public class CpuInfoDialog extends Dialog {
    private AppProcessInfo processInfo;

    private Context context;
    private TextView titleView;
    private MaterialRippleLayout closeButton;
    private TextView contentView;
    private TextView summaryView;

    public CpuInfoDialog(Context context, AppProcessInfo processInfo) {
        super(context, R.style.ShareDialog);
        this.context = context;
        this.processInfo = processInfo;
    }

    private void populateViews() {
        // With a null entry the layout keeps its default content, and the close button gets no
        // click listener.
        if (processInfo == null) return;

        ImageView imageView = (ImageView) findViewById(R.id.cpu_icon);
        imageView.setImageDrawable(AppInfoUtils.getAppIcon(processInfo.processName));

        this.titleView = (TextView) findViewById(R.id.cpu_app_title);
        titleView.setText(processInfo.appName);

        this.closeButton = (MaterialRippleLayout) findViewById(R.id.ic_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.contentView = (TextView) findViewById(R.id.cpu_content_summary);
        summaryView = (TextView) findViewById(R.id.cpu_app_summary);
        // The importance is passed as the format argument of the summary string resource.
        summaryView.setText(context.getString(R.string.cpu_guard_dialog_title_summary2, processInfo.importance));

        // Priorities 2 to 5 each pick their own text; 1 and any other value fall through to the
        // level-1 text.
        switch (processInfo.priority) {
            case 2:
                contentView.setText(R.string.cpu_guard_dialog_summary2);
                break;
            case 3:
                contentView.setText(R.string.cpu_guard_dialog_summary3);
                break;
            case 4:
                contentView.setText(R.string.cpu_guard_dialog_summary4);
                break;
            case 5:
                contentView.setText(R.string.cpu_guard_dialog_summary5);
                break;
            default:
                contentView.setText(R.string.cpu_guard_dialog_summary1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before populateViews, because the findViewById calls there look up views in
        // this layout.
        setContentView(R.layout.app_about);

        populateViews();
    }
}
