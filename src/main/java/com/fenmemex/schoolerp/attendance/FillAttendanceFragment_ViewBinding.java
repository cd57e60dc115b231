/*
 * Connects FillAttendanceFragment to its inflated view: the constructor finds rv and tvsubmit,
 * assigns them to the fragment's fields and routes tvsubmit clicks to onclickforsubmit. unbind
 * reverses all of this and may run only once.
 */
package com.fenmemex.schoolerp.attendance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmemex.schoolerp.R;

public class FillAttendanceFragment_ViewBinding implements Unbinder {
  private FillAttendanceFragment target;

  private View tvsubmitView;

  @UiThread
  public FillAttendanceFragment_ViewBinding(final FillAttendanceFragment target, View source) {
    this.target = target;

    View view;
    // findRequired* throws if the id is missing or the view has the wrong type, naming the field
    // in the message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tvsubmit, "field 'tvsubmit' and method 'onclickforsubmit'");
    target.tvsubmit = Utils.castView(view, R.id.tvsubmit, "field 'tvsubmit'", TextView.class);
    tvsubmitView = view;
    // ButterKnife's debouncing listener drops extra clicks that arrive before the first one is
    // handled, so a quick double tap opens one summary dialog.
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
    FillAttendanceFragment target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvsubmit = null;

    tvsubmitView.setOnClickListener(null);
    tvsubmitView = null;
  }
}
