package com.fenmemex.schoolerp;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenmemex.schoolerp.activities.MainActivity;
import com.fenmemex.schoolerp.attendance.DisplayAttendanceFragment;
import com.fenmemex.schoolerp.attendance.FillAttendanceFragment;
import com.fenmemex.schoolerp.attendance.SelectlAttendanceFragment;
import com.fenmemex.schoolerp.classattendance.DisplayClassAttendance;
import com.fenmemex.schoolerp.classattendance.SelectlAttendance;
import com.fenmemex.schoolerp.fragments.MainFragment;
import com.fenmemex.schoolerp.studentattendance.DisplayStudentAttendance;
import com.fenmemex.schoolerp.studentattendance.SelectlStudentAttendance;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static android.content.Context.CONNECTIVITY_SERVICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Attendance as faculty1 takes it for BCA Sem-1 A (Asha Patel row 0, Bhavin Mehta row 1) and as
 * the class, student and own views show it. Only this class writes attendance: the job tests mark
 * days of BASE, the month tests days of the month before, the class view a day two months before.
 */
public class AttendanceTest extends AppTest {
    /** This month once it has five days up to today, else the last one. */
    static final LocalDate BASE = LocalDate.now().getDayOfMonth() >= 5
            ? LocalDate.now().withDayOfMonth(1) : LocalDate.now().minusMonths(1).withDayOfMonth(1);
    static final DateTimeFormatter HEADING = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH);

    private final List<MainActivity> signedIn = new ArrayList<>();

    @After
    public void leaveScreens() {
        // the month screens keep their month offsets in static fields until their view goes
        for (MainActivity main : signedIn) {
            Fragment shown = screen(main);
            if (shown != null) {
                main.getFragmentManager().beginTransaction().remove(shown).commitNowAllowingStateLoss();
            }
        }
    }

    @Test
    public void takenAttendanceShowsInClassAttendance() {
        MainActivity main = as("faculty1", "pass3");
        LocalDate day = BASE.minusMonths(2);
        RecyclerView rows = fill(main, day);
        assertEquals("1 Patel Asha", shown(rows, 0, R.id.tvstudentrollno) + " " + shown(rows, 0, R.id.tvstudentname));
        assertEquals("2 Mehta Bhavin", shown(rows, 1, R.id.tvstudentrollno) + " " + shown(rows, 1, R.id.tvstudentname));
        mark(rows, 0, "P");
        mark(rows, 1, "A");
        assertEquals(R.drawable.presentcircle, background(row(rows, 0).findViewById(R.id.tvpresent)));
        assertEquals(R.drawable.absentcircle, background(row(rows, 1).findViewById(R.id.tvabsent)));
        AlertDialog summary = summary(main);
        assertEquals("1/1/0", counts(summary));
        summary.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Attendance added", awaitToast());
        assertTrue(screen(main) instanceof MainFragment);

        assertTrue(drawer(main, 2) instanceof SelectlAttendance);
        choose(main, R.id.spinnerselectdepartment, 1);
        choose(main, R.id.spinnerselectclass, 1);
        choose(main, R.id.spinnerdivision, 1);
        date(main, day);
        click(main, R.id.tvsubmit);
        Fragment display = screen(main);
        assertTrue(display instanceof DisplayClassAttendance);
        RecyclerView marked = display.getView().findViewById(R.id.rv);
        waitFor(() -> marked.getChildCount() == 2);
        assertEquals(day.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), shown(display, R.id.tvattendancedate));
        assertEquals("Patel Asha", shown(marked, 0, R.id.tvstudentname));
        assertEquals("P", shown(marked, 0, R.id.tvstatus));
        assertEquals(R.drawable.presentcircle, background(row(marked, 0).findViewById(R.id.tvstatus)));
        assertEquals("Mehta Bhavin", shown(marked, 1, R.id.tvstudentname));
        assertEquals("A", shown(marked, 1, R.id.tvstatus));
        assertEquals(R.drawable.absentcircle, background(row(marked, 1).findViewById(R.id.tvstatus)));
        assertEquals("1", shown(display, R.id.tvtotalpresent));
        assertEquals("1", shown(display, R.id.tvabsent));
    }

    @Test
    public void takenAttendanceShowsInAStudentsAttendance() {
        MainActivity main = as("faculty1", "pass3");
        take(main, BASE.withDayOfMonth(4), null, "P");
        take(main, BASE.withDayOfMonth(5), null, "L");
        Fragment display = student(main);
        assertEquals("MehtaBhavin", shown(display, R.id.tvstudentname));
        assertEquals("2", shown(display, R.id.tvstudentrollno));
        assertEquals(R.drawable.presentcircle, circle(display, BASE.withDayOfMonth(4)));
        assertEquals(R.drawable.leavecircle, circle(display, BASE.withDayOfMonth(5)));
        assertEquals(0, circle(display, BASE.withDayOfMonth(1)));
        assertEquals("Present \n1", shown(display, R.id.tvpresent));
        assertEquals("Absent \n0", shown(display, R.id.tvabsent));
        assertEquals("Total Presents \n50%", shown(display, R.id.tvtotalpresent));
    }

    @Test
    public void takenAttendanceShowsInMyAttendance() {
        MainActivity faculty = as("faculty1", "pass3");
        take(faculty, BASE.withDayOfMonth(1), "P");
        take(faculty, BASE.withDayOfMonth(2), "A");
        take(faculty, BASE.withDayOfMonth(3), "L");
        Fragment mine = mine(as("student1", "pass1"));
        assertEquals(BASE.format(HEADING), shown(mine, R.id.tvcurrentdate));
        assertEquals(R.drawable.presentcircle, circle(mine, BASE.withDayOfMonth(1)));
        assertEquals(R.drawable.absentcircle, circle(mine, BASE.withDayOfMonth(2)));
        assertEquals(R.drawable.leavecircle, circle(mine, BASE.withDayOfMonth(3)));
        assertEquals(0, circle(mine, BASE.withDayOfMonth(4)));
        assertEquals("Present \n1", shown(mine, R.id.tvpresent));
        assertEquals("Absent \n1", shown(mine, R.id.tvabsent));
        assertEquals("Total Presents \n33%", shown(mine, R.id.tvtotalpresent));
    }

    @Test
    public void takeAttendanceRefusesEmptyFieldsInOrder() {
        MainActivity main = as("faculty1", "pass3");
        assertTrue(tile(main, 0) instanceof SelectlAttendanceFragment);
        waitFor(() -> count(main, R.id.spinnerselectcourse) > 1);
        click(main, R.id.tvsubmit);
        assertEquals("Select course", toast());
        choose(main, R.id.spinnerselectcourse, 1);
        click(main, R.id.tvsubmit);
        assertEquals("Select semester", toast());
        choose(main, R.id.spinnerselectsem, 1);
        click(main, R.id.tvsubmit);
        assertEquals("Select division", toast());
        choose(main, R.id.spinnerdivision, 1);
        click(main, R.id.tvsubmit);
        assertEquals("Select date", toast());
        assertTrue(screen(main) instanceof SelectlAttendanceFragment);
    }

    @Test
    public void summaryCountsFollowSingleAndAllMarks() {
        MainActivity main = as("faculty1", "pass3");
        RecyclerView rows = fill(main, BASE.minusMonths(2).withDayOfMonth(2));
        mark(rows, 0, "P");
        mark(rows, 1, "L");
        mark(rows, 0, "A"); // Asha changed from present to absent
        AlertDialog summary = summary(main);
        assertEquals("0/1/1", counts(summary));
        summary.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        click(main, R.id.tvpresent);
        assertEquals("2/0/0", counts(summary(main)));
    }

    @Test
    public void myAttendanceMonthsMoveHeadingRangeAndTotals() {
        LocalDate before = BASE.minusMonths(1);
        MainActivity faculty = as("faculty1", "pass3");
        take(faculty, before.withDayOfMonth(1), "P");
        take(faculty, before.withDayOfMonth(2), "P");
        take(faculty, before.withDayOfMonth(3), "A");
        Fragment mine = mine(as("student1", "pass1"));
        turn(mine, R.id.imgpreviousmonth);
        assertEquals(before.format(HEADING), shown(mine, R.id.tvcurrentdate));
        assertEquals(R.drawable.presentcircle, circle(mine, before.withDayOfMonth(2)));
        assertEquals(R.drawable.absentcircle, circle(mine, before.withDayOfMonth(3)));
        assertEquals("Present \n2", shown(mine, R.id.tvpresent));
        assertEquals("Absent \n1", shown(mine, R.id.tvabsent));
        assertEquals("Total Presents \n67%", shown(mine, R.id.tvtotalpresent));
        turn(mine, R.id.imgnextmonth);
        assertEquals(BASE.format(HEADING), shown(mine, R.id.tvcurrentdate));
        turn(mine, R.id.imgnextmonth);
        assertEquals(BASE.plusMonths(1).format(HEADING), shown(mine, R.id.tvcurrentdate));
        assertEquals("Present \n0", shown(mine, R.id.tvpresent));
        assertEquals("Absent \n0", shown(mine, R.id.tvabsent));
        assertEquals("Total Presents \n0%", shown(mine, R.id.tvtotalpresent));
    }

    @Test
    public void studentsAttendanceMonthsMoveBackAndForth() {
        LocalDate day = BASE.minusMonths(1).withDayOfMonth(4);
        MainActivity main = as("faculty1", "pass3");
        take(main, day, null, "P");
        Fragment display = student(main);
        // the second round back runs on the month offsets the first round left
        for (int i = 0; i < 2; i++) {
            turn(display, R.id.imgpreviousmonth);
            assertEquals(day.format(HEADING), shown(display, R.id.tvcurrentdate));
            assertEquals(R.drawable.presentcircle, circle(display, day));
            assertEquals("Present \n1", shown(display, R.id.tvpresent));
            assertEquals("Total Presents \n100%", shown(display, R.id.tvtotalpresent));
            turn(display, R.id.imgnextmonth);
            assertEquals(BASE.format(HEADING), shown(display, R.id.tvcurrentdate));
        }
    }

    @Test
    public void myAttendanceOfflineShowsNoConnection() {
        MainActivity main = as("student1", "pass1");
        shadowOf((ConnectivityManager) main.getSystemService(CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(tile(main, 0) instanceof DisplayAttendanceFragment);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No connection try again", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    private MainActivity as(String loginId, String password) {
        MainActivity main = signIn(loginId, password);
        signedIn.add(main);
        return main;
    }

    /** Takes attendance of the class on {@code day}, mark i ("P", "A", "L" or null) for row i. */
    private static void take(MainActivity main, LocalDate day, String... marks) {
        RecyclerView rows = fill(main, day);
        for (int i = 0; i < marks.length; i++) {
            if (marks[i] != null) {
                mark(rows, i, marks[i]);
            }
        }
        summary(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Attendance added", awaitToast());
        idle();
    }

    /** Opens take attendance for BCA Sem-1 A on {@code day} and returns its laid-out student rows. */
    private static RecyclerView fill(MainActivity main, LocalDate day) {
        assertTrue(tile(main, 0) instanceof SelectlAttendanceFragment);
        choose(main, R.id.spinnerselectcourse, 1);
        choose(main, R.id.spinnerselectsem, 1);
        choose(main, R.id.spinnerdivision, 1);
        date(main, day);
        click(main, R.id.tvsubmit);
        Fragment fill = screen(main);
        assertTrue(fill instanceof FillAttendanceFragment);
        RecyclerView rows = fill.getView().findViewById(R.id.rv);
        waitFor(() -> rows.getChildCount() == 2);
        return rows;
    }

    /** Opens a student's attendance for Bhavin Mehta on BASE. */
    private static Fragment student(MainActivity main) {
        assertTrue(drawer(main, 3) instanceof SelectlStudentAttendance);
        choose(main, R.id.spinnerselectdepartment, 1);
        choose(main, R.id.spinnerselectclass, 1);
        choose(main, R.id.spinnerselectdivision, 1);
        choose(main, R.id.spinnerselectstudent, 2);
        click(main, R.id.tvsubmit);
        return base(screen(main), DisplayStudentAttendance.class);
    }

    /** Opens the student's own attendance on BASE. */
    private static Fragment mine(MainActivity main) {
        return base(tile(main, 0), DisplayAttendanceFragment.class);
    }

    /** Waits for the month grid of {@code display} and, when BASE is last month, goes back to it. */
    private static Fragment base(Fragment display, Class<?> type) {
        assertTrue(type.isInstance(display));
        GridView grid = display.getView().findViewById(R.id.calendar_grid);
        waitFor(() -> grid.getAdapter() != null);
        if (!BASE.equals(LocalDate.now().withDayOfMonth(1))) {
            turn(display, R.id.imgpreviousmonth);
        }
        return display;
    }

    /**
     * Waits for spinner {@code id}'s list and its first selection, then picks {@code position} the
     * way a choice from its list does: one selection event after layout (AppTest.pick's
     * setSelection(int) gets a second, immediate one from Robolectric's spinner shadow).
     */
    private static void choose(MainActivity main, int id, int position) {
        Spinner spinner = main.findViewById(id);
        waitFor(() -> count(main, id) > position && spinner.getSelectedView() != null);
        idle();
        spinner.setSelection(position, false);
        idle();
    }

    private static void date(MainActivity main, LocalDate day) {
        main.findViewById(R.id.editselectdate).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(day.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), text(main, R.id.editselectdate));
    }

    private static void mark(RecyclerView rows, int row, String status) {
        int id = status.equals("P") ? R.id.tvpresent : status.equals("A") ? R.id.tvabsent : R.id.tvleave;
        row(rows, row).findViewById(id).performClick();
    }

    private static AlertDialog summary(MainActivity main) {
        click(main, R.id.tvsubmit);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Attendance summary", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        return dialog;
    }

    /** The summary's present/absent/leave counts. */
    private static String counts(AlertDialog summary) {
        return ((TextView) summary.findViewById(R.id.tvtotalpresent)).getText() + "/"
                + ((TextView) summary.findViewById(R.id.tvtotalabsent)).getText() + "/"
                + ((TextView) summary.findViewById(R.id.tvtotalleave)).getText();
    }

    /** Taps a month arrow and waits for the month's grid. */
    private static void turn(Fragment display, int arrow) {
        GridView grid = display.getView().findViewById(R.id.calendar_grid);
        Object before = grid.getAdapter();
        display.getView().findViewById(arrow).performClick();
        waitFor(() -> grid.getAdapter() != before);
    }

    /** The drawable behind {@code day}'s number in the grid (0 for none). */
    private static int circle(Fragment display, LocalDate day) {
        GridView grid = display.getView().findViewById(R.id.calendar_grid);
        int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        return background(grid.getAdapter().getView(cell, null, grid).findViewById(R.id.tvcalendardateid));
    }

    private static int background(View view) {
        return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static View row(RecyclerView rows, int position) {
        return rows.getLayoutManager().findViewByPosition(position);
    }

    private static String shown(RecyclerView rows, int position, int id) {
        return ((TextView) row(rows, position).findViewById(id)).getText().toString();
    }

    private static String shown(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }
}
