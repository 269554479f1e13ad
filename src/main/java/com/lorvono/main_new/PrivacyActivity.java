/*
 * Screen that shows a text document bundled as a raw resource. The int extra picks the title and
 * the raw resource together, and readText loads the whole resource as UTF-8 into one text view.
 * start adds NEW_TASK only when the caller is not an Activity, which Android requires for launches
 * from such contexts.
 */
package com.lorvono.main_new;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.xingqi.qlxzs.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.BaseActivity;

/**
 * Shows one of the documents that ship with the app: 1 the user agreement, 2 the privacy policy.
 */
public class PrivacyActivity extends BaseActivity {

    private static final String EXTRA_TYPE = "privacy_type";

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void initViews() {
        // A missing extra defaults to 1, the agreement; every value other than 1 selects the
        // privacy policy.
        boolean agreement = getIntent().getIntExtra(EXTRA_TYPE, 1) == 1;
        ((TextView) findViewById(R.id.tv_title)).setText(agreement ? R.string.user_agreement : R.string.privacy_policy);
        ((TextView) findViewById(R.id.tv_content)).setText(readText(agreement ? R.raw.user_agreement : R.raw.privacy_policy));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private String readText(int rawId) {
        // try-with-resources closes the stream on every path. An I/O failure returns an empty
        // string, so the screen shows a blank body instead of crashing.
        try (InputStream in = getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream; a return of 0 would also end the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }
}
