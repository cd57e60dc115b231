/*
 * Binds the annotated view fields of NoticeBoardDetailsFragment to views found in its inflated
 * layout and sends clicks on the file-name view to onclickfordownload. The constructor fills every
 * field and sets the listener, and unbind clears them again and drops the target.
 */
package com.fenmemex.schoolerp.noticeboard;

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

public class NoticeBoardDetailsFragment_ViewBinding implements Unbinder {
  private NoticeBoardDetailsFragment target;

  /**
   * Kept so unbind can remove the click listener from this view after the target's field has been
   * cleared.
   */
  private View tvdownloadfileView;

  @UiThread
  public NoticeBoardDetailsFragment_ViewBinding(final NoticeBoardDetailsFragment target,
      View source) {
    this.target = target;

    View view;
    target.tvnoticetitle = Utils.findRequiredViewAsType(source, R.id.tvnoticetitle, "field 'tvnoticetitle'", TextView.class);
    target.tvnotiucedescription = Utils.findRequiredViewAsType(source, R.id.tvnoticedescription, "field 'tvnotiucedescription'", TextView.class);
    target.tvnoticedate = Utils.findRequiredViewAsType(source, R.id.tvnoticedate, "field 'tvnoticedate'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imgmaterialpreview, "field 'imageView'", ImageView.class);
    target.reldownloadcontainer = Utils.findRequiredViewAsType(source, R.id.reldownloadcontainer, "field 'reldownloadcontainer'", RelativeLayout.class);
    // The click view is looked up once and then cast, because it serves both as a field and as the
    // click source.
    view = Utils.findRequiredView(source, R.id.tvdownloadfile, "field 'tvdownloadfile' and method 'onclickfordownload'");
    target.tvdownloadfile = Utils.castView(view, R.id.tvdownloadfile, "field 'tvdownloadfile'", TextView.class);
    tvdownloadfileView = view;
    // The debouncing listener drops rapid repeated clicks, so one tap starts at most one download.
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
    NoticeBoardDetailsFragment target = this.target;
    // unbind may run only once; a second call finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvnoticetitle = null;
    target.tvnotiucedescription = null;
    target.tvnoticedate = null;
    target.imageView = null;
    target.reldownloadcontainer = null;
    target.tvdownloadfile = null;

    tvdownloadfileView.setOnClickListener(null);
    tvdownloadfileView = null;
  }
}
