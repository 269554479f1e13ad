/*
 * Abstract base activity: onCreate stores the main color in statusBarColor, inflates
 * getLayoutId(), tints the status bar through StatusBarUtils, and then calls initViews, where
 * subclasses can apply a different tint.
 */
package com.lorvono.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.xingqi.qlxzs.R;

import unnamed.StatusBarUtils;

public abstract class BaseLayoutActivity extends AppCompatActivity {
  public abstract int getLayoutId();

  public abstract void initViews();

  public int statusBarColor;

  public void setStatusBarColor(int color) {
    StatusBarUtils.setStatusBarColor(this, color);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    statusBarColor = getResources().getColor(R.color.color_main);
    setContentView(getLayoutId());
    setStatusBarColor(statusBarColor);
    initViews();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * The body is empty and does not call super, so nothing is written to outState.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
  }
}
