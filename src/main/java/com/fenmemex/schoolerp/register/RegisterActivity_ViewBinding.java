/*
 * Binds RegisterActivity's views by id and forwards taps on tvregister to onclickforregister. If a
 * required view is missing or has another type, it throws an exception that names the field.
 * unbind releases every bound field and the click listener, and it can run only once for each
 * binding.
 */
package com.fenmemex.schoolerp.register;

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

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View tvregisterView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the root for the search, so the activity's layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.spinnerschool = Utils.findRequiredViewAsType(source, R.id.spinnerschool, "field 'spinnerschool'", Spinner.class);
    target.spinneracademicyear = Utils.findRequiredViewAsType(source, R.id.spinneracademicyear, "field 'spinneracademicyear'", Spinner.class);
    target.editTextschoolid = Utils.findRequiredViewAsType(source, R.id.editschoolid, "field 'editTextschoolid'", EditText.class);
    target.editTextusername = Utils.findRequiredViewAsType(source, R.id.editusername, "field 'editTextusername'", EditText.class);
    target.editTextpassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editTextpassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvregister, "field 'tvregister' and method 'onclickforregister'");
    target.tvregister = Utils.castView(view, R.id.tvregister, "field 'tvregister'", TextView.class);
    tvregisterView = view;
    // The debouncing listener drops a repeat tap that arrives before the previous one has been
    // handled, so a quick double tap does not start two registrations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickforregister();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // Because target is cleared first, a second unbind throws here before it reaches the fields,
    // which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinnerschool = null;
    target.spinneracademicyear = null;
    target.editTextschoolid = null;
    target.editTextusername = null;
    target.editTextpassword = null;
    target.tvregister = null;

    // Removing the listener means the view no longer holds the activity through the anonymous
    // listener.
    tvregisterView.setOnClickListener(null);
    tvregisterView = null;
  }
}
