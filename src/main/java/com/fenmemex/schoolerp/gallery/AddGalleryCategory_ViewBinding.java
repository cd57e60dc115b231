/*
 * Connects AddGalleryCategory's name field, submit text and preview image to their views, and
 * routes clicks on the last two to onclickforsubmit and onclickforgallery. The constructor looks
 * up each view in source and fails if one is absent or of the wrong type. It keeps the two
 * clickable views so unbind can detach their listeners. unbind clears the target's fields, removes
 * both listeners and may run only once.
 */
package com.fenmemex.schoolerp.gallery;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmemex.schoolerp.R;

public class AddGalleryCategory_ViewBinding implements Unbinder {
  private AddGalleryCategory target;

  private View tvaddgallerycategoryView;

  private View imggallerypreviewView;

  @UiThread
  public AddGalleryCategory_ViewBinding(final AddGalleryCategory target, View source) {
    this.target = target;

    View view;
    target.editTextcategoryname = Utils.findRequiredViewAsType(source, R.id.editgallerycategoryname, "field 'editTextcategoryname'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvaddgallerycategory, "field 'tvaddgallerycategory' and method 'onclickforsubmit'");
    target.tvaddgallerycategory = Utils.castView(view, R.id.tvaddgallerycategory, "field 'tvaddgallerycategory'", TextView.class);
    tvaddgallerycategoryView = view;
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // quick double tap submits only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickforsubmit();
      }
    });
    view = Utils.findRequiredView(source, R.id.imggallerypreview, "field 'imageView' and method 'onclickforgallery'");
    target.imageView = Utils.castView(view, R.id.imggallerypreview, "field 'imageView'", ImageView.class);
    imggallerypreviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickforgallery();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddGalleryCategory target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextcategoryname = null;
    target.tvaddgallerycategory = null;
    target.imageView = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the released target.
    tvaddgallerycategoryView.setOnClickListener(null);
    tvaddgallerycategoryView = null;
    imggallerypreviewView.setOnClickListener(null);
    imggallerypreviewView = null;
  }
}
