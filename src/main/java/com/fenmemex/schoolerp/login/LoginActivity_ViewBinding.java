/*
 * Binds LoginActivity's three input fields and three buttons, and routes debounced clicks on
 * login, register and forgot password to their handler methods. The clickable views are also kept
 * in this object's own fields so unbind can remove their listeners after clearing the activity's
 * fields. unbind can run only once.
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

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View tvloginView;

  private View tvregisterView;

  private View tvforgotpasswordView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches from the window's decor view, so it must run after setContentView has placed the
    // layout, as LoginActivity's onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Inputs have no handlers, so they are found and cast in one step and are not kept here.
    target.editTextinstituteid = Utils.findRequiredViewAsType(source, R.id.edituserschoolid, "field 'editTextinstituteid'", EditText.class);
    target.editTextloginid = Utils.findRequiredViewAsType(source, R.id.edituserloginid, "field 'editTextloginid'", EditText.class);
    target.editTextpassword = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editTextpassword'", EditText.class);
    // Throws if the layout lacks tvlogin. The description string names both the field and the
    // handler for the error message.
    view = Utils.findRequiredView(source, R.id.tvlogin, "field 'tvlogin' and method 'onclickforlogin'");
    target.tvlogin = Utils.castView(view, R.id.tvlogin, "field 'tvlogin'", TextView.class);
    tvloginView = view;
    // The debouncing listener drops a repeated tap before its re-enable runs. This keeps a quick
    // double tap from starting two login requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickforlogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvregister, "field 'tvregister' and method 'onclickforsignup'");
    target.tvregister = Utils.castView(view, R.id.tvregister, "field 'tvregister'", TextView.class);
    tvregisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickforsignup();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvforgotpassword, "field 'tvforgotpassword' and method 'onclickforforgotpassword'");
    target.tvforgotpassword = Utils.castView(view, R.id.tvforgotpassword, "field 'tvforgotpassword'", TextView.class);
    tvforgotpasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickforforgotpassword();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // target is nulled right after this check, so calling unbind twice throws instead of failing
    // partway through.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextinstituteid = null;
    target.editTextloginid = null;
    target.editTextpassword = null;
    target.tvlogin = null;
    target.tvregister = null;
    target.tvforgotpassword = null;

    // Removing each listener drops its reference back to the activity, and nulling the view
    // releases it from this object.
    tvloginView.setOnClickListener(null);
    tvloginView = null;
    tvregisterView.setOnClickListener(null);
    tvregisterView = null;
    tvforgotpasswordView.setOnClickListener(null);
    tvforgotpasswordView = null;
  }
}
