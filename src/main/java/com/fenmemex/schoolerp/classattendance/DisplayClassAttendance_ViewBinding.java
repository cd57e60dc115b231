/*
 * Connects six view fields of DisplayClassAttendance to views found by id in the inflated layout.
 * The constructor fills the fields in one pass. unbind nulls them and may run only once for each
 * binding.
 */
package com.fenmemex.schoolerp.classattendance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmemex.schoolerp.R;

public class DisplayClassAttendance_ViewBinding implements Unbinder {
  private DisplayClassAttendance target;

  @UiThread
  public DisplayClassAttendance_ViewBinding(DisplayClassAttendance target, View source) {
    // The target is kept so that unbind can clear the same fragment's fields later.
    this.target = target;

    // A missing id or a view of another type makes this fail, with a message that names the field,
    // instead of leaving it null.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
    target.tvdepartmentname = Utils.findRequiredViewAsType(source, R.id.tvdepartmentname, "field 'tvdepartmentname'", TextView.class);
    target.tvclassname = Utils.findRequiredViewAsType(source, R.id.tvclassname, "field 'tvclassname'", TextView.class);
    target.tvattendancedate = Utils.findRequiredViewAsType(source, R.id.tvattendancedate, "field 'tvattendancedate'", TextView.class);
    target.tvtotalpresent = Utils.findRequiredViewAsType(source, R.id.tvtotalpresent, "field 'tvtotalpresent'", TextView.class);
    target.tvabsent = Utils.findRequiredViewAsType(source, R.id.tvabsent, "field 'tvabsent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DisplayClassAttendance target = this.target;
    // Clearing the target first makes a second unbind throw here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view tree.
    target.recyclerView = null;
    target.tvdepartmentname = null;
    target.tvclassname = null;
    target.tvattendancedate = null;
    target.tvtotalpresent = null;
    target.tvabsent = null;
  }
}
