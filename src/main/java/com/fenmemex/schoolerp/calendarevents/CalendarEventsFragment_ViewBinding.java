/*
 * Wires CalendarEventsFragment to its inflated layout. The constructor looks up each bound view by
 * id, stores it in the fragment's field, and routes taps on the two month arrows to the fragment's
 * handlers. unbind undoes all of this, and a second call throws.
 */
package com.fenmemex.schoolerp.calendarevents;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmemex.schoolerp.R;

public class CalendarEventsFragment_ViewBinding implements Unbinder {
  private CalendarEventsFragment target;

  /**
   * Kept so unbind can remove the click listener.
   */
  private View tvpreviousmonthView;

  private View tvnextmonthView;

  @UiThread
  public CalendarEventsFragment_ViewBinding(final CalendarEventsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the text names the field and method for that
    // error message.
    view = Utils.findRequiredView(source, R.id.tvpreviousmonth, "field 'tvprevious' and method 'onclickforpreviousmonth'");
    target.tvprevious = Utils.castView(view, R.id.tvpreviousmonth, "field 'tvprevious'", TextView.class);
    tvpreviousmonthView = view;
    // The debouncing listener drops a repeat tap that comes before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickforpreviousmonth();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvnextmonth, "field 'tvnext' and method 'onclickfornextmonth'");
    target.tvnext = Utils.castView(view, R.id.tvnextmonth, "field 'tvnext'", TextView.class);
    tvnextmonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclickfornextmonth();
      }
    });
    target.tvcurrent = Utils.findRequiredViewAsType(source, R.id.tvcurrentdate, "field 'tvcurrent'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.calendar_grid, "field 'gridView'", GridView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listviewcalendarevents, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarEventsFragment target = this.target;
    // target is cleared first, so a repeated unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvprevious = null;
    target.tvnext = null;
    target.tvcurrent = null;
    target.gridView = null;
    target.listView = null;

    // Removing the listeners stops the views from keeping a reference to the fragment.
    tvpreviousmonthView.setOnClickListener(null);
    tvpreviousmonthView = null;
    tvnextmonthView.setOnClickListener(null);
    tvnextmonthView = null;
  }
}
