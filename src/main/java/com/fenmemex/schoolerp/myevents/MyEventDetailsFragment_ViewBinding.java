/*
 * Binds MyEventDetailsFragment's four text views by id from the inflated layout and clears them
 * again on unbind; there are no click handlers. If an id is missing or the view is not a TextView,
 * the lookup throws and names the field.
 */
package com.fenmemex.schoolerp.myevents;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmemex.schoolerp.R;

public class MyEventDetailsFragment_ViewBinding implements Unbinder {
  private MyEventDetailsFragment target;

  @UiThread
  public MyEventDetailsFragment_ViewBinding(MyEventDetailsFragment target, View source) {
    this.target = target;

    target.tveventname = Utils.findRequiredViewAsType(source, R.id.tveventname, "field 'tveventname'", TextView.class);
    target.tveventfromdate = Utils.findRequiredViewAsType(source, R.id.tveventfromdate, "field 'tveventfromdate'", TextView.class);
    target.tveventtodate = Utils.findRequiredViewAsType(source, R.id.tveventtodate, "field 'tveventtodate'", TextView.class);
    target.tvholiday = Utils.findRequiredViewAsType(source, R.id.tvholiday, "field 'tvholiday'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyEventDetailsFragment target = this.target;
    // Nulling target first means a second unbind throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tveventname = null;
    target.tveventfromdate = null;
    target.tveventtodate = null;
    target.tvholiday = null;
  }
}
