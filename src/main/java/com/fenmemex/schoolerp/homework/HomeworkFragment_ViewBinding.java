/*
 * Finds the homework screen's views inside a source view, stores them in the fragment's fields,
 * and routes clicks on the previous-month, current-date, next-month and download views to the
 * fragment's handler methods. The constructor does all the binding at once, on the UI thread, and
 * must finish before the fragment reads those fields. The four clickable views are also kept in
 * this object's own fields so that unbind can take their listeners off after the fragment's
 * references are cleared. unbind nulls everything and can run only once.
 */
package com.fenmemex.schoolerp.homework;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmemex.schoolerp.R;

public class HomeworkFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled. unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private HomeworkFragment target;

  /**
   * Kept only so unbind can remove this view's click listener. The fragment's own field is nulled
   * first.
   */
  private View tvpreviousmonthView;

  private View tvcurrentdateView;

  private View tvnextmonthView;

  private View tvdownloadfileView;

  @UiThread
  public HomeworkFragment_ViewBinding(final HomeworkFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from the source view. The description string names both the field
    // and the handler, for the error message.
    view = Utils.findRequiredView(source, R.id.tvpreviousmonth, "field 'tvpreviousmonth' and method 'onclickforpreviousmonth'");
    target.tvpreviousmonth = Utils.castView(view, R.id.tvpreviousmonth, "field 'tvpreviousmonth'", TextView.class);
    tvpreviousmonthView = view;
    // ButterKnife's debouncing listener drops a repeated click that arrives before the first
    // click's re-enable runs, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickforpreviousmonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvcurrentdate, "field 'tvcurrentdate' and method 'onclickforcurrentmonth'");
    target.tvcurrentdate = Utils.castView(view, R.id.tvcurrentdate, "field 'tvcurrentdate'", TextView.class);
    tvcurrentdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickforcurrentmonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvnextmonth, "field 'tvnextmonth' and method 'onclickfornextmonth'");
    target.tvnextmonth = Utils.castView(view, R.id.tvnextmonth, "field 'tvnextmonth'", TextView.class);
    tvnextmonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickfornextmonth();
      }
    });
    // Views without handlers are looked up and cast in one step, and nothing about them is kept
    // here.
    target.releventconatiner = Utils.findRequiredViewAsType(source, R.id.releventconatiner, "field 'releventconatiner'", RelativeLayout.class);
    target.tvsubjectname = Utils.findRequiredViewAsType(source, R.id.tvsubject, "field 'tvsubjectname'", TextView.class);
    target.tvsubjectdescription = Utils.findRequiredViewAsType(source, R.id.tvsubjectdescription, "field 'tvsubjectdescription'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imgattachmentpreview, "field 'imageView'", ImageView.class);
    target.reldownloadcontainer = Utils.findRequiredViewAsType(source, R.id.reldownloadcontainer, "field 'reldownloadcontainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tvdownloadfile, "field 'tvdownloadfile' and method 'onclickfordownload'");
    target.tvdownloadfile = Utils.castView(view, R.id.tvdownloadfile, "field 'tvdownloadfile'", TextView.class);
    tvdownloadfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickfordownload();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeworkFragment target = this.target;
    // The target is read into a local and then cleared, so any later call hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvpreviousmonth = null;
    target.tvcurrentdate = null;
    target.tvnextmonth = null;
    target.releventconatiner = null;
    target.tvsubjectname = null;
    target.tvsubjectdescription = null;
    target.imageView = null;
    target.reldownloadcontainer = null;
    target.tvdownloadfile = null;

    // Removing the listeners stops each view from holding an anonymous listener that refers back
    // to the fragment.
    tvpreviousmonthView.setOnClickListener(null);
    tvpreviousmonthView = null;
    tvcurrentdateView.setOnClickListener(null);
    tvcurrentdateView = null;
    tvnextmonthView.setOnClickListener(null);
    tvnextmonthView = null;
    tvdownloadfileView.setOnClickListener(null);
    tvdownloadfileView = null;
  }
}
