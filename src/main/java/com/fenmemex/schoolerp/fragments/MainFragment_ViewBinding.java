/*
 * Connects MainFragment's gridView field to the gridviewmain view and clears it again. The
 * constructor looks the view up in source and fails if it is missing or not a GridView. unbind may
 * run once; a second call throws IllegalStateException.
 */
package com.fenmemex.schoolerp.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmemex.schoolerp.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  @UiThread
  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridviewmain, "field 'gridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
  }
}
