/*
 * Binds ChangePassword's three password inputs and its change-password button from a source view,
 * and routes debounced clicks on the button to onclickforchangepassword. unbind clears those
 * fields and the listener, and may be called only once.
 */
package com.fenmemex.schoolerp.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmemex.schoolerp.R;

public class ChangePassword_ViewBinding implements Unbinder {
  private ChangePassword target;

  private View tvchangepasswordView;

  @UiThread
  public ChangePassword_ViewBinding(final ChangePassword target, View source) {
    this.target = target;

    View view;
    target.edittextoldpassword = Utils.findRequiredViewAsType(source, R.id.edituseroldpassword, "field 'edittextoldpassword'", EditText.class);
    target.edittextnewpassword = Utils.findRequiredViewAsType(source, R.id.editnewpassword, "field 'edittextnewpassword'", EditText.class);
    target.edittextconfirmpassword = Utils.findRequiredViewAsType(source, R.id.editconfirmpassword, "field 'edittextconfirmpassword'", EditText.class);
    // The button is stored in the fragment's field and also in tvchangepasswordView. The second
    // reference is what unbind uses to detach the listener after the field is nulled.
    view = Utils.findRequiredView(source, R.id.tvchangepassword, "field 'tvchangepassword' and method 'onclickforchangepassword'");
    target.tvchangepassword = Utils.castView(view, R.id.tvchangepassword, "field 'tvchangepassword'", TextView.class);
    tvchangepasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickforchangepassword();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePassword target = this.target;
    // target is cleared just below, so a second unbind throws here instead of touching views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edittextoldpassword = null;
    target.edittextnewpassword = null;
    target.edittextconfirmpassword = null;
    target.tvchangepassword = null;

    // Detaching the listener drops its reference to the fragment.
    tvchangepasswordView.setOnClickListener(null);
    tvchangepasswordView = null;
  }
}
