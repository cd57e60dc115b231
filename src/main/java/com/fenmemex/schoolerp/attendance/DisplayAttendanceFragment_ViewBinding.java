/*
 * Connects DisplayAttendanceFragment's annotated fields and click handlers to the views in its
 * inflated layout. The constructor looks up each view by id, casts it to the field's type, assigns
 * it to the fragment, and wires the two month arrows to their handlers. unbind undoes all of this
 * once: it clears the fragment's fields and removes the listeners, and a second call throws.
 */
package com.fenmemex.schoolerp.attendance;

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

public class DisplayAttendanceFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private DisplayAttendanceFragment target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View imgpreviousmonthView;

  private View imgnextmonthView;

  @UiThread
  public DisplayAttendanceFragment_ViewBinding(final DisplayAttendanceFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id. The message names both the field and the
    // handler that depend on it.
    view = Utils.findRequiredView(source, R.id.imgpreviousmonth, "field 'imgpreviousmonth' and method 'onclickforpreviousmonth'");
    target.imgpreviousmonth = Utils.castView(view, R.id.imgpreviousmonth, "field 'imgpreviousmonth'", ImageView.class);
    imgpreviousmonthView = view;
    // The debouncing listener ignores rapid repeated clicks, so a quick double tap moves the
    // calendar one month instead of two.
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
    // These views have no click handler, so each is looked up and cast in one step.
    target.tvcurrent = Utils.findRequiredViewAsType(source, R.id.tvcurrentdate, "field 'tvcurrent'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.calendar_grid, "field 'gridView'", ExpandableHeightGridView.class);
    target.tvpresent = Utils.findRequiredViewAsType(source, R.id.tvpresent, "field 'tvpresent'", TextView.class);
    target.tvabsent = Utils.findRequiredViewAsType(source, R.id.tvabsent, "field 'tvabsent'", TextView.class);
    target.tvtotalpresent = Utils.findRequiredViewAsType(source, R.id.tvtotalpresent, "field 'tvtotalpresent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DisplayAttendanceFragment target = this.target;
    // Stops a second unbind. At that point the fragment fields are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgpreviousmonth = null;
    target.imgnextmonth = null;
    target.tvcurrent = null;
    target.gridView = null;
    target.tvpresent = null;
    target.tvabsent = null;
    target.tvtotalpresent = null;

    // Detaching the listeners stops a later click from calling into the fragment after its views
    // are gone.
    imgpreviousmonthView.setOnClickListener(null);
    imgpreviousmonthView = null;
    imgnextmonthView.setOnClickListener(null);
    imgnextmonthView = null;
  }
}
