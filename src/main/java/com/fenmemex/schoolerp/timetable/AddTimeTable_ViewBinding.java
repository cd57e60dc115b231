/*
 * Butter Knife binding for the add-timetable form that looks up its seven spinners and the add
 * button in the inflated view. It writes each spinner into the matching field of the fragment and
 * routes button clicks to onclickforaddtimetable. unbind clears those fields and the click
 * listener again.
 */
package com.fenmemex.schoolerp.timetable;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmemex.schoolerp.R;

/**
 * This class uses the Butter Knife library to generate a bind of
 * the field members within a class
 */
public class AddTimeTable_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the binding as cleared.
     */
    private AddTimeTable target;
    private View tvaddtimetableView;

    @UiThread
    public AddTimeTable_ViewBinding(AddTimeTable target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not a Spinner. The quoted text
        // names the field in that error.
        target.spinnerdays = Utils.findRequiredViewAsType(source, R.id.spinnerdays, "field 'spinnerdays'", Spinner.class);
        target.spinnerlecture = Utils.findRequiredViewAsType(source, R.id.spinnerlecture, "field 'spinnerlecture'", Spinner.class);
        target.spinnercourse = Utils.findRequiredViewAsType(source, R.id.spinnercourse, "field 'spinnercourse'", Spinner.class);
        target.spinnerclass = Utils.findRequiredViewAsType(source, R.id.spinnerclass, "field 'spinnerclass'", Spinner.class);
        target.spinnerdivision = Utils.findRequiredViewAsType(source, R.id.spinnerdivision, "field 'spinnerdivision'", Spinner.class);
        // The layout id is spinnersubjects, while the field is spinnersubject.
        target.spinnersubject = Utils.findRequiredViewAsType(source, R.id.spinnersubjects, "field 'spinnersubject'", Spinner.class);
        target.spinnerfaculties = Utils.findRequiredViewAsType(source, R.id.spinnerfaculties, "field 'spinnerfaculties'", Spinner.class);

        View view;
        view = Utils.findRequiredView(source, R.id.tvaddtimetable, "method 'onclickforaddtimetable'");
        tvaddtimetableView = view;
        // Butter Knife's debouncing listener drops further clicks until the main thread resets it,
        // so a fast double tap runs the add handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onclickforaddtimetable();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddTimeTable target = this.target;
        // A second unbind throws, because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spinnerdays = null;
        target.spinnerlecture = null;
        target.spinnercourse = null;
        target.spinnerclass = null;
        target.spinnerdivision = null;
        target.spinnersubject = null;
        target.spinnerfaculties = null;

        // The click listener is removed so the view no longer holds a reference back to the
        // fragment.
        tvaddtimetableView.setOnClickListener(null);
        tvaddtimetableView = null;
    }
}
