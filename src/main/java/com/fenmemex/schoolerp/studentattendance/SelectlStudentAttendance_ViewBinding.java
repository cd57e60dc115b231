/*
 * Connects a SelectlStudentAttendance target to its layout. The constructor finds the four
 * spinners by id, casts them and stores them in the target, and gives the submit view a debounced
 * click listener that calls onclickforsubmit. unbind nulls the spinner fields and detaches that
 * listener.
 */
package com.fenmemex.schoolerp.studentattendance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmemex.schoolerp.R;

public class SelectlStudentAttendance_ViewBinding implements Unbinder {
  private SelectlStudentAttendance target;

  private View tvsubmitView;

  @UiThread
  public SelectlStudentAttendance_ViewBinding(final SelectlStudentAttendance target, View source) {
    this.target = target;

    View view;
    target.spinnercourse = Utils.findRequiredViewAsType(source, R.id.spinnerselectdepartment, "field 'spinnercourse'", Spinner.class);
    target.spinnerclass = Utils.findRequiredViewAsType(source, R.id.spinnerselectclass, "field 'spinnerclass'", Spinner.class);
    target.spinnerdivision = Utils.findRequiredViewAsType(source, R.id.spinnerselectdivision, "field 'spinnerdivision'", Spinner.class);
    target.spinnerstudent = Utils.findRequiredViewAsType(source, R.id.spinnerselectstudent, "field 'spinnerstudent'", Spinner.class);
    // The target has no field for the submit view, so this binding keeps the only reference that
    // unbind needs to remove the listener.
    view = Utils.findRequiredView(source, R.id.tvsubmit, "method 'onclickforsubmit'");
    tvsubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickforsubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectlStudentAttendance target = this.target;
    // A second unbind finds target null and throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinnercourse = null;
    target.spinnerclass = null;
    target.spinnerdivision = null;
    target.spinnerstudent = null;

    tvsubmitView.setOnClickListener(null);
    tvsubmitView = null;
  }
}
