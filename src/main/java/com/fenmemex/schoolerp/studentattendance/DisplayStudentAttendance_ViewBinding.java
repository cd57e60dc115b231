/*
 * Connects a DisplayStudentAttendance target to its inflated layout. The constructor finds each
 * required view in source by id, casts it and stores it in the matching target field. It also
 * gives the previous-month and next-month images click listeners that call the target's handlers.
 * unbind reverses this: it nulls every target field and detaches both listeners. Build one binding
 * per inflated view and call unbind at most once.
 */
package com.fenmemex.schoolerp.studentattendance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmemex.schoolerp.R;
import com.fenmemex.schoolerp.customcontrols.ExpandableHeightGridView;

public class DisplayStudentAttendance_ViewBinding implements Unbinder {
  private DisplayStudentAttendance target;

  /**
   * Kept apart from the target's field so that unbind can still reach this view to remove its
   * listener after the target fields are nulled.
   */
  private View imgpreviousmonthView;

  private View imgnextmonthView;

  @UiThread
  public DisplayStudentAttendance_ViewBinding(final DisplayStudentAttendance target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source, and its error names the field
    // and method in this description string.
    view = Utils.findRequiredView(source, R.id.imgpreviousmonth, "field 'imgpreviousmonth' and method 'onclickforpreviousmonth'");
    target.imgpreviousmonth = Utils.castView(view, R.id.imgpreviousmonth, "field 'imgpreviousmonth'", ImageView.class);
    imgpreviousmonthView = view;
    // ButterKnife's debouncing listener passes one click and drops the clicks that follow until it
    // resets, so a quick double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickforpreviousmonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgnextmonth, "field 'imgnextmonth' and method 'onclickfornextmonth'");
    target.imgnextmonth = Utils.castView(view, R.id.imgnextmonth, "field 'imgnextmonth'", ImageView.class);
    imgnextmonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickfornextmonth();
      }
    });
    // These views are only looked up and cast and get no listeners, so unbind only has to null
    // them.
    target.tvcurrent = Utils.findRequiredViewAsType(source, R.id.tvcurrentdate, "field 'tvcurrent'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.calendar_grid, "field 'gridView'", ExpandableHeightGridView.class);
    target.tvdepartment = Utils.findRequiredViewAsType(source, R.id.tvdepartmentname, "field 'tvdepartment'", TextView.class);
    target.tvclass = Utils.findRequiredViewAsType(source, R.id.tvclassname, "field 'tvclass'", TextView.class);
    target.tvstudentname = Utils.findRequiredViewAsType(source, R.id.tvstudentname, "field 'tvstudentname'", TextView.class);
    target.tvstudentrollno = Utils.findRequiredViewAsType(source, R.id.tvstudentrollno, "field 'tvstudentrollno'", TextView.class);
    target.tvpresent = Utils.findRequiredViewAsType(source, R.id.tvpresent, "field 'tvpresent'", TextView.class);
    target.tvabsent = Utils.findRequiredViewAsType(source, R.id.tvabsent, "field 'tvabsent'", TextView.class);
    target.tvtotalpresent = Utils.findRequiredViewAsType(source, R.id.tvtotalpresent, "field 'tvtotalpresent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DisplayStudentAttendance target = this.target;
    // Copying target to a local and nulling the field first makes unbind one-shot, because a
    // repeated call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgpreviousmonth = null;
    target.imgnextmonth = null;
    target.tvcurrent = null;
    target.gridView = null;
    target.tvdepartment = null;
    target.tvclass = null;
    target.tvstudentname = null;
    target.tvstudentrollno = null;
    target.tvpresent = null;
    target.tvabsent = null;
    target.tvtotalpresent = null;

    // The listeners are removed through the held views because the target's image fields were
    // already nulled above.
    imgpreviousmonthView.setOnClickListener(null);
    imgpreviousmonthView = null;
    imgnextmonthView.setOnClickListener(null);
    imgnextmonthView = null;
  }
}
