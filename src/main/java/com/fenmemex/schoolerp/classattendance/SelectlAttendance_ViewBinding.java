/*
 * Connects SelectlAttendance to its layout. The constructor looks up the four input views by id,
 * writes them into the fragment's fields and fails if any view is missing. It also routes clicks
 * on the submit view to onclickforsubmit through a debouncing listener. unbind clears those fields
 * and the listener, and may run only once.
 */
package com.fenmemex.schoolerp.classattendance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmemex.schoolerp.R;

public class SelectlAttendance_ViewBinding implements Unbinder {
  private SelectlAttendance target;

  private View tvsubmitView;

  @UiThread
  public SelectlAttendance_ViewBinding(final SelectlAttendance target, View source) {
    this.target = target;

    View view;
    target.spinnercourse = Utils.findRequiredViewAsType(source, R.id.spinnerselectdepartment, "field 'spinnercourse'", Spinner.class);
    target.spinnerclass = Utils.findRequiredViewAsType(source, R.id.spinnerselectclass, "field 'spinnerclass'", Spinner.class);
    target.editTextselectdate = Utils.findRequiredViewAsType(source, R.id.editselectdate, "field 'editTextselectdate'", EditText.class);
    target.spinnerdivision = Utils.findRequiredViewAsType(source, R.id.spinnerdivision, "field 'spinnerdivision'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.tvsubmit, "method 'onclickforsubmit'");
    tvsubmitView = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap submits only once.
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
    SelectlAttendance target = this.target;
    // target is set to null on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinnercourse = null;
    target.spinnerclass = null;
    target.editTextselectdate = null;
    target.spinnerdivision = null;

    tvsubmitView.setOnClickListener(null);
    tvsubmitView = null;
  }
}
