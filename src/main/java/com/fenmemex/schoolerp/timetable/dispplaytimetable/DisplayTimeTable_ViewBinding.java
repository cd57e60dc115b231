/*
 * Binds DisplayTimeTable's view pager from an inflated layout and clears that reference on
 * unbind(). The constructor must run once before unbind(), and the binding holds the screen until
 * then.
 */
package com.fenmemex.schoolerp.timetable.dispplaytimetable;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmemex.schoolerp.R;

/**
 * ButterKnife binding for DisplayTimeTable. The constructor throws if viewpager is missing from
 * the given view.
 */
public class DisplayTimeTable_ViewBinding implements Unbinder {
  private DisplayTimeTable target;

  @UiThread
  public DisplayTimeTable_ViewBinding(DisplayTimeTable target, View source) {
    this.target = target;

    // ButterKnife puts the field description into the exception message if the id is absent or the
    // view is not a ViewPager.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DisplayTimeTable target = this.target;
    // Clearing target on the first call makes a second unbind() throw instead of silently nulling
    // the field again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
