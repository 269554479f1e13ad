/*
 * Abstract activity that places each subclass layout inside a SwipeBackLayout and registers itself
 * as that layout's swipe listener. onCreate sets the content through the overridden
 * setContentView, disables pull-to-back, and then calls initViews, where subclasses may turn it
 * back on.
 */
package com.lorvono.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvono.ui.view.SwipeBackLayout;

public abstract class SwipeBackActivity extends AppCompatActivity implements SwipeBackLayout.SwipeBackListener
{
  public abstract int getLayoutId();
  
  public abstract void initViews();
  
  private RelativeLayout rootLayout;
  private SwipeBackLayout swipeBackLayout;
  
  private View wrapWithSwipeBack()
  {
    rootLayout = new RelativeLayout(this);
    swipeBackLayout = new SwipeBackLayout(this);
    swipeBackLayout.setOnSwipeBackListener(this);
    rootLayout.addView(swipeBackLayout);
    return rootLayout;
  }
  
  public SwipeBackLayout getSwipeBackLayout()
  {
    return swipeBackLayout;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutId());
    getSwipeBackLayout().setEnablePullToBack(false);
    initViews();
  }
  
  @Override
  protected void onSaveInstanceState(Bundle outState) {}
  
  @Override
  public void onSwipeScroll(float fractionAnchor, float fractionScreen) {}
  
  /**
   * Each call builds a new RelativeLayout and SwipeBackLayout, then inflates the resource into the
   * SwipeBackLayout without a parent, so the XML root's layout params are ignored.
   * getSwipeBackLayout and setDragEdge need this to have run first.
   */
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(wrapWithSwipeBack());
    View content = LayoutInflater.from(this).inflate(layoutResID, null);
    swipeBackLayout.addView(content);
  }
  
  public void setDragEdge(SwipeBackLayout.DragEdge dragEdge)
  {
    swipeBackLayout.setDragEdge(dragEdge);
  }
}
