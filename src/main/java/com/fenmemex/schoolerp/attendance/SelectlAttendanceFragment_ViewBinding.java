/*
 * Connects the fragment's bound fields and its submit click handler to views in the inflated
 * layout, and undoes this on unbind. The constructor looks up each required view by id; a missing
 * view or one of the wrong type fails with a message naming the field. It also keeps the submit
 * view so that unbind can remove its listener later.
 */
package com.fenmemex.schoolerp.attendance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmemex.schoolerp.R;

public class SelectlAttendanceFragment_ViewBinding implements Unbinder {
  private SelectlAttendanceFragment target;

  private View tvsubmitView;

  @UiThread
  public SelectlAttendanceFragment_ViewBinding(final SelectlAttendanceFragment target,
      View source) {
    this.target = target;

    View view;
    target.spinnerselectcourse = Utils.findRequiredViewAsType(source, R.id.spinnerselectcourse, "field 'spinnerselectcourse'", Spinner.class);
    target.spinnerselectsem = Utils.findRequiredViewAsType(source, R.id.spinnerselectsem, "field 'spinnerselectsem'", Spinner.class);
    target.spinnerdivision = Utils.findRequiredViewAsType(source, R.id.spinnerdivision, "field 'spinnerdivision'", Spinner.class);
    target.editTextselectdate = Utils.findRequiredViewAsType(source, R.id.editselectdate, "field 'editTextselectdate'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvsubmit, "field 'tvsubmit' and method 'onclickforsubmit'");
    target.tvsubmit = Utils.castView(view, R.id.tvsubmit, "field 'tvsubmit'", TextView.class);
    tvsubmitView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so a quick double tap runs
    // onclickforsubmit once.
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
    SelectlAttendanceFragment target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinnerselectcourse = null;
    target.spinnerselectsem = null;
    target.spinnerdivision = null;
    target.editTextselectdate = null;
    target.tvsubmit = null;

    tvsubmitView.setOnClickListener(null);
    tvsubmitView = null;
  }
}
