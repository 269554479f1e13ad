/*
 * Lets a user who forgot the unlock pattern prove ownership with the recovery email saved by
 * CreatePwdActivity. If the typed text exactly equals the stored "applock_email" value,
 * CreatePwdActivity is started and this screen closes with a fade; any other input shows a toast
 * and the screen stays open. The blurred background is rebuilt on every resume.
 */
package com.lorvono.applock.module.pwd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xingqi.qlxzs.R;

import unnamed.AppPreferences;
import unnamed.IconConverter;
import unnamed.UiUtils;

public class ForgotPasswordActivity extends Activity {
    private LinearLayout pwdLayout;
    private LinearLayout emailLayout;
    private EditText emailEdit;
    private LinearLayout outerLayout;
    private TextView doneButton;
    /**
     * Counts non-empty entries that did not match the stored email; it is reset to zero whenever
     * initViews runs.
     */
    private int failCount = 0;


    private void initViews() {
        failCount = 0;
        outerLayout = (LinearLayout) findViewById(R.id.rl_outer);
        emailLayout = (LinearLayout) findViewById(R.id.ll_email);
        pwdLayout = (LinearLayout) findViewById(R.id.ll_pwd);
        emailEdit = (EditText) findViewById(R.id.et_email);
        doneButton = (TextView) findViewById(R.id.tv_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input skips the comparison and the counter and goes straight to the toast.
                if (!TextUtils.isEmpty(emailEdit.getText().toString())) {
                    String email = AppPreferences.getInstance().getString("applock_email", "");
                    // Uses String.equals, so the match is exact and case-sensitive.
                    if (emailEdit.getText().toString().equals(email)) {
                        openCreatePwd();
                        return;
                    }
                    failCount++;
                }
                Toast.makeText(ForgotPasswordActivity.this, getResources().getString(R.string.applock_empty),
                        Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * CreatePwdActivity is started without a result request and saves the new pattern itself. The
     * transition is overridden after finish so the fade applies when this screen closes.
     */
    public void openCreatePwd() {
        startActivity(new Intent(this, CreatePwdActivity.class));
        this.finish();
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applock_forget);
        // initViews calls findViewById, so it must follow setContentView.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Any exception from saving state is swallowed.
        try {
            super.onSaveInstanceState(savedInstanceState);
        } catch (Exception e) {

        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to this screen, so the background is reset and a fresh
        // one-shot pre-draw listener rebuilds the blur each time.
        final Drawable drawable = getResources().getDrawable(R.drawable.ioc_launcher);
        outerLayout.setBackgroundDrawable(drawable);
        outerLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                outerLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                outerLayout.buildDrawingCache();
                Bitmap bm = new IconConverter().toBitmap(drawable, outerLayout);
                UiUtils.setBlurredBackground(ForgotPasswordActivity.this, UiUtils.makeThumbnail(bm), outerLayout);
                return true;
            }
        });
    }
}
