/*
 * Binds the required view with id recyclerView into CpuActivity.mRecyclerView, failing if it is
 * missing or of the wrong type, and unbind clears it again.
 */
package com.lorvono.cpu;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvono.cpu.view.CpuCoolerHeadRecyclerView;
import com.xingqi.qlxzs.R;

public class CpuActivity_ViewBinding implements Unbinder {
  private CpuActivity target;

  public CpuActivity_ViewBinding(CpuActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", CpuCoolerHeadRecyclerView.class);
  }

  @Override
  public void unbind() {
    CpuActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
