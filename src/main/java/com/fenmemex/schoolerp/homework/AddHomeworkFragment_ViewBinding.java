/*
 * Connects an AddHomeworkFragment to the views under a given root view, and later releases that
 * connection. The constructor looks up each required view by id, casts it into the matching
 * fragment field, and gives four of them click listeners that call fragment handler methods. Those
 * four views are also kept in this object's own fields so that unbind can remove their listeners.
 * unbind works once per binding; after it, the fragment fields are null and the listeners are
 * gone.
 */
package com.fenmemex.schoolerp.homework;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmemex.schoolerp.R;

public class AddHomeworkFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. unbind sets this to null, which is how a second unbind call is detected.
   */
  private AddHomeworkFragment target;

  /**
   * Kept only so unbind can remove the click listener. The fragment's imageView field points to
   * the same view but is cleared separately.
   */
  private View imghomeworkattachmentView;

  private View tvfilenameView;

  private View tvaddhomeworkView;

  private View imgcancelView;

  @UiThread
  public AddHomeworkFragment_ViewBinding(final AddHomeworkFragment target, View source) {
    this.target = target;

    View view;
    // Every lookup here is a required one, and the description string names the field and method
    // for the error if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.imghomeworkattachment, "field 'imageView' and method 'onclickforattachment'");
    target.imageView = Utils.castView(view, R.id.imghomeworkattachment, "field 'imageView'", ImageView.class);
    imghomeworkattachmentView = view;
    // The debouncing listener turns rapid repeated taps into one call to the fragment handler. The
    // anonymous class captures target, so the fragment stays reachable until unbind removes the
    // listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickforattachment();
      }
    });
    // Views without a click handler use the typed lookup directly and need no stored reference.
    target.spinnercourse = Utils.findRequiredViewAsType(source, R.id.spinnercourse, "field 'spinnercourse'", Spinner.class);
    target.spinnerclass = Utils.findRequiredViewAsType(source, R.id.spinnerclass, "field 'spinnerclass'", Spinner.class);
    target.spinnersubjects = Utils.findRequiredViewAsType(source, R.id.spinnersubjects, "field 'spinnersubjects'", Spinner.class);
    target.spinnerdivision = Utils.findRequiredViewAsType(source, R.id.spinnerdivision, "field 'spinnerdivision'", Spinner.class);
    target.relfilecontainer = Utils.findRequiredViewAsType(source, R.id.relfilenamecontainer, "field 'relfilecontainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tvfilename, "field 'tvfilename' and method 'onclickforfilename'");
    target.tvfilename = Utils.castView(view, R.id.tvfilename, "field 'tvfilename'", TextView.class);
    tvfilenameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickforfilename();
      }
    });
    target.editTextdescription = Utils.findRequiredViewAsType(source, R.id.edithomeworkdescription, "field 'editTextdescription'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvaddhomework, "field 'tvaddhomework' and method 'onclickforaddhomework'");
    target.tvaddhomework = Utils.castView(view, R.id.tvaddhomework, "field 'tvaddhomework'", TextView.class);
    tvaddhomeworkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickforaddhomework();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgcancel, "field 'imgcancel' and method 'onclickforcancelimage'");
    target.imgcancel = Utils.castView(view, R.id.imgcancel, "field 'imgcancel'", ImageView.class);
    imgcancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickforcancelimage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddHomeworkFragment target = this.target;
    // Reading target into a local first lets the method keep using the fragment after the field
    // has been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields means it cannot reach views from this layout after
    // unbinding.
    target.imageView = null;
    target.spinnercourse = null;
    target.spinnerclass = null;
    target.spinnersubjects = null;
    target.spinnerdivision = null;
    target.relfilecontainer = null;
    target.tvfilename = null;
    target.editTextdescription = null;
    target.tvaddhomework = null;
    target.imgcancel = null;

    // Removing each listener drops the captured fragment reference. Nulling the stored view
    // afterwards lets the view itself be released.
    imghomeworkattachmentView.setOnClickListener(null);
    imghomeworkattachmentView = null;
    tvfilenameView.setOnClickListener(null);
    tvfilenameView = null;
    tvaddhomeworkView.setOnClickListener(null);
    tvaddhomeworkView = null;
    imgcancelView.setOnClickListener(null);
    imgcancelView = null;
  }
}
