/*
 * Plain dialog whose two buttons both dismiss it. The rate button then also opens the store page
 * for this app's own package name.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.xingqi.qlxzs.R;

/**
 * Asks the user to rate the app; "rate" opens the app's store page.
 */
public class RateDialog extends Dialog {

    public RateDialog(final Context context) {
        super(context);
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.btn_rate_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                    // NEW_TASK is required because the context passed in need not be an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.btn_rate_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
