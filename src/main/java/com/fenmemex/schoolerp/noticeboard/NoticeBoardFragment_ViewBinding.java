/*
 * Binds NoticeBoardFragment's notice list view from an inflated layout and clears that reference
 * on unbind(). The constructor must run once before unbind(), and the binding holds the fragment
 * until then.
 */
package com.fenmemex.schoolerp.noticeboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmemex.schoolerp.R;

/**
 * ButterKnife binding for NoticeBoardFragment. The constructor throws if listviewnoticeboard is missing from the given view.
 */
public class NoticeBoardFragment_ViewBinding implements Unbinder {
  private NoticeBoardFragment target;

  @UiThread
  public NoticeBoardFragment_ViewBinding(NoticeBoardFragment target, View source) {
    this.target = target;

    // ButterKnife puts the field description into the exception message if the id is absent or the
    // view is not a ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listviewnoticeboard, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeBoardFragment target = this.target;
    // Clearing target on the first call makes a second unbind() throw instead of silently nulling
    // the field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
