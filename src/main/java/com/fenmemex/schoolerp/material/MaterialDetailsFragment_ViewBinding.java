/*
 * Wires a MaterialDetailsFragment to its inflated layout. The constructor looks up six text, image
 * and container views by id, stores them in the fragment's fields and routes taps on the download
 * text to the fragment's onclickfordownload. unbind may then be called once: it nulls those fields
 * and removes the click listener, so the released views can no longer be reached through the
 * fragment.
 */
package com.fenmemex.schoolerp.material;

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

public class MaterialDetailsFragment_ViewBinding implements Unbinder {
  private MaterialDetailsFragment target;

  /**
   * Kept separately because unbind nulls the fragment's tvdownloadfile field first and still needs
   * this view afterwards to detach its listener.
   */
  private View tvdownloadfileView;

  @UiThread
  public MaterialDetailsFragment_ViewBinding(final MaterialDetailsFragment target, View source) {
    this.target = target;

    View view;
    // If the id is missing from source or the view has another type, each lookup throws with the
    // quoted field name in its message, so a layout change fails at bind time rather than later.
    target.tvtitle = Utils.findRequiredViewAsType(source, R.id.tvmaterialtitle, "field 'tvtitle'", TextView.class);
    target.tvdescription = Utils.findRequiredViewAsType(source, R.id.tvmaterialdescription, "field 'tvdescription'", TextView.class);
    target.tvremarks = Utils.findRequiredViewAsType(source, R.id.tvmaterialremarks, "field 'tvremarks'", TextView.class);
    target.tvdate = Utils.findRequiredViewAsType(source, R.id.tvmaterialdate, "field 'tvdate'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imgmaterialpreview, "field 'imageView'", ImageView.class);
    target.reldownloadcontainer = Utils.findRequiredViewAsType(source, R.id.reldownloadcontainer, "field 'reldownloadcontainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tvdownloadfile, "field 'tvdownloadfile' and method 'onclickfordownload'");
    target.tvdownloadfile = Utils.castView(view, R.id.tvdownloadfile, "field 'tvdownloadfile'", TextView.class);
    tvdownloadfileView = view;
    // The debouncing listener collapses rapid repeated taps, so the download handler runs once per
    // burst.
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
    MaterialDetailsFragment target = this.target;
    // Because the target is nulled before the fields, a second unbind fails here instead of
    // touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvtitle = null;
    target.tvdescription = null;
    target.tvremarks = null;
    target.tvdate = null;
    target.imageView = null;
    target.reldownloadcontainer = null;
    target.tvdownloadfile = null;

    tvdownloadfileView.setOnClickListener(null);
    tvdownloadfileView = null;
  }
}
