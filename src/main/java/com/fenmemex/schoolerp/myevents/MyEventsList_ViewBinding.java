/*
 * Binds MyEventsList's listView from the given view and clears it again on unbind. unbind sets
 * target to null, so a second call has no target left.
 */
package com.fenmemex.schoolerp.myevents;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmemex.schoolerp.R;

/**
 * ButterKnife binding for MyEventsList. The constructor throws if listviewmyevents is missing from the given view.
 */
public class MyEventsList_ViewBinding implements Unbinder {
  private MyEventsList target;

  @UiThread
  public MyEventsList_ViewBinding(MyEventsList target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listviewmyevents, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyEventsList target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
