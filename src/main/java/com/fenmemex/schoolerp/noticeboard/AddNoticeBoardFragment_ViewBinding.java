/*
 * Connects AddNoticeBoardFragment's fields and click handlers to the views of an inflated layout.
 * The constructor looks up each required view by id and casts it to the field's type. For four of
 * those views it also keeps a reference and attaches a debouncing listener that calls the matching
 * handler method on the target. unbind reverses this by clearing the target, nulling each field
 * and removing the four listeners, and it may run only once per binding.
 */
package com.fenmemex.schoolerp.noticeboard;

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

public class AddNoticeBoardFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses its being null to detect a second call.
   */
  private AddNoticeBoardFragment target;

  /**
   * This field and the three like it are kept only so unbind can detach their click listeners.
   */
  private View imgmaterialpreviewView;

  private View tvaddnoticeView;

  private View tvfilenameView;

  private View imgcancelView;

  @UiThread
  public AddNoticeBoardFragment_ViewBinding(final AddNoticeBoardFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source lacks this id, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.imgmaterialpreview, "field 'imageView' and method 'onclickformatrial'");
    target.imageView = Utils.castView(view, R.id.imgmaterialpreview, "field 'imageView'", ImageView.class);
    imgmaterialpreviewView = view;
    // The debouncing listener ignores a click that comes before the previous click's post has run,
    // so a quick double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickformatrial();
      }
    });
    // Views without a handler are found and cast in one step and not kept here, since they have no
    // listener to remove.
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinnernoticetype, "field 'spinner'", Spinner.class);
    target.editnoticetitle = Utils.findRequiredViewAsType(source, R.id.editnoticetitle, "field 'editnoticetitle'", EditText.class);
    target.editTextfromdate = Utils.findRequiredViewAsType(source, R.id.editnoticefromdate, "field 'editTextfromdate'", EditText.class);
    target.editTexttodate = Utils.findRequiredViewAsType(source, R.id.editnoticetodate, "field 'editTexttodate'", EditText.class);
    target.editTextdisplaydate = Utils.findRequiredViewAsType(source, R.id.editdisplaydate, "field 'editTextdisplaydate'", EditText.class);
    target.editTextdescription = Utils.findRequiredViewAsType(source, R.id.editdescription, "field 'editTextdescription'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvaddnotice, "field 'tvaddnotice' and method 'onclickforsubmit'");
    target.tvaddnotice = Utils.castView(view, R.id.tvaddnotice, "field 'tvaddnotice'", TextView.class);
    tvaddnoticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickforsubmit();
      }
    });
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
    // The target is read into a local and the field is cleared first, so any later call finds null
    // and throws.
    AddNoticeBoardFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.spinner = null;
    target.editnoticetitle = null;
    target.editTextfromdate = null;
    target.editTexttodate = null;
    target.editTextdisplaydate = null;
    target.editTextdescription = null;
    target.tvaddnotice = null;
    target.relfilecontainer = null;
    target.tvfilename = null;
    target.imgcancel = null;

    // Removing the listeners stops these views from holding inner classes that reference the old
    // target.
    imgmaterialpreviewView.setOnClickListener(null);
    imgmaterialpreviewView = null;
    tvaddnoticeView.setOnClickListener(null);
    tvaddnoticeView = null;
    tvfilenameView.setOnClickListener(null);
    tvfilenameView = null;
    imgcancelView.setOnClickListener(null);
    imgcancelView = null;
  }
}
