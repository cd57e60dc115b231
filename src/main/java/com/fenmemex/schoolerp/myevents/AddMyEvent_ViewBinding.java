/*
 * Wires AddMyEvent to its layout. The constructor finds the spinner, the three edit texts and the
 * submit text by id, stores them in the fragment's fields and routes taps on the submit text to
 * onclickforsubmit. unbind releases them once; a second call throws.
 */
package com.fenmemex.schoolerp.myevents;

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

public class AddMyEvent_ViewBinding implements Unbinder {
  private AddMyEvent target;

  /**
   * Kept so that unbind can remove the click listener after the fragment's tvaddmyevent field has
   * already been nulled.
   */
  private View tvaddmyeventView;

  @UiThread
  public AddMyEvent_ViewBinding(final AddMyEvent target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view of another type, throws here with the field named in the message.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinnereventholiday, "field 'spinner'", Spinner.class);
    target.editTexteventname = Utils.findRequiredViewAsType(source, R.id.editeventname, "field 'editTexteventname'", EditText.class);
    target.editTexteventfromdate = Utils.findRequiredViewAsType(source, R.id.editeventfromdate, "field 'editTexteventfromdate'", EditText.class);
    target.editTexteventtodate = Utils.findRequiredViewAsType(source, R.id.editeventtodate, "field 'editTexteventtodate'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvaddmyevent, "field 'tvaddmyevent' and method 'onclickforsubmit'");
    target.tvaddmyevent = Utils.castView(view, R.id.tvaddmyevent, "field 'tvaddmyevent'", TextView.class);
    tvaddmyeventView = view;
    // The listener is debounced, so a rapid double tap triggers one submit rather than two
    // requests.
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
    AddMyEvent target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner = null;
    target.editTexteventname = null;
    target.editTexteventfromdate = null;
    target.editTexteventtodate = null;
    target.tvaddmyevent = null;

    tvaddmyeventView.setOnClickListener(null);
    tvaddmyeventView = null;
  }
}
