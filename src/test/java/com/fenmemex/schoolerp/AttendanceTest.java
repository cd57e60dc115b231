/*
 * Drives the attendance screens as a user would. A faculty fills the select screen for BCA Sem-1
 * A, marks student rows on the fill screen and confirms the summary dialog, and then the tests
 * read the result back through the class view, one student's month calendar and a student's own
 * month calendar. take calls fill, which calls select to reach the laid-out rows, while student
 * and mine go through base to bring the calendar to BASE's month. turn then steps that calendar a
 * month at a time. Every activity opened through as is kept in signedIn, so leaveScreens can
 * remove the screen each test leaves behind.
 */
package com.fenmemex.schoolerp;

import android.app.Fragment;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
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
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Attendance as faculty1 takes it for BCA Sem-1 A (Asha Patel row 0, Bhavin Mehta row 1) and as
 * the class, student and own views show it. Only this class writes attendance: the student and own
 * views' tests mark days of BASE and of the month before, the class view a day two months before.
 */
public class AttendanceTest extends AppTest {
    /** This month once it has five days up to today, else the last one. */
    static final LocalDate BASE = LocalDate.now().getDayOfMonth() >= 5
            ? LocalDate.now().withDayOfMonth(1) : LocalDate.now().minusMonths(1).withDayOfMonth(1);

    /**
     * Filled only by as; activities signed in any other way are not cleaned up after the test.
     */
    private final List<MainActivity> signedIn = new ArrayList<>();

    @After
    public void leaveScreens() {
        // the month screens keep their month offsets in static fields until their view goes
        for (MainActivity main : signedIn) {
            // screen can give null when no fragment is showing, and then there is nothing to
            // remove.
            Fragment shown = screen(main);
            if (shown != null) {
                // commitNowAllowingStateLoss removes the fragment at once, even when the activity
                // has already saved its state, so the screen's view is gone before the next test
                // starts.
                main.getFragmentManager().beginTransaction().remove(shown).commitNowAllowingStateLoss();
            }
        }
    }

    @Test
    public void takenAttendanceShowsInClassAttendance() {
        MainActivity main = as("faculty1", "pass3");
        LocalDate day = BASE.minusMonths(2);
        RecyclerView rows = fill(main, day);
        // Rows follow roll number and show the surname before the first name, so row 0 is Asha
        // Patel and row 1 is Bhavin Mehta.
        assertEquals("1 Patel Asha", text(rows, 0, R.id.tvstudentrollno) + " " + text(rows, 0, R.id.tvstudentname));
        assertEquals("2 Mehta Bhavin", text(rows, 1, R.id.tvstudentrollno) + " " + text(rows, 1, R.id.tvstudentname));
        mark(rows, 0, "P");
        mark(rows, 1, "A");
        // Marking only changes the tapped circle's background, so it is checked before anything is
        // saved.
        assertEquals(R.drawable.presentcircle, background(row(rows, 0).findViewById(R.id.tvpresent)));
        assertEquals(R.drawable.absentcircle, background(row(rows, 1).findViewById(R.id.tvabsent)));
        AlertDialog summary = summary(main);
        // One present and one absent mark with no leave gives present/absent/leave counts of
        // 1/1/0.
        assertEquals("1/1/0", counts(summary));
        // The positive button saves the marks; the toast and the return to MainFragment show the
        // save finished.
        summary.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Attendance added", awaitToast());
        assertTrue(screen(main) instanceof MainFragment);

        // Drawer item 2 opens the class view's select screen, whose department and class spinners
        // take the same positions as course and semester.
        assertTrue(drawer(main, 2) instanceof SelectlAttendance);
        RecyclerView marked = select(main, R.id.spinnerselectdepartment, R.id.spinnerselectclass, day, DisplayClassAttendance.class);
        Fragment display = screen(main);
        // The display repeats the chosen day in DAY format, so a different stored day would show
        // here.
        assertEquals(day.format(DAY), text(display, R.id.tvattendancedate));
        assertEquals("Patel Asha", text(marked, 0, R.id.tvstudentname));
        assertEquals("P", text(marked, 0, R.id.tvstatus));
        assertEquals(R.drawable.presentcircle, background(row(marked, 0).findViewById(R.id.tvstatus)));
        assertEquals("Mehta Bhavin", text(marked, 1, R.id.tvstudentname));
        assertEquals("A", text(marked, 1, R.id.tvstatus));
        assertEquals(R.drawable.absentcircle, background(row(marked, 1).findViewById(R.id.tvstatus)));
        // The display's totals count the P and A rows listed above.
        assertEquals("1", text(display, R.id.tvtotalpresent));
        assertEquals("1", text(display, R.id.tvabsent));
    }

    @Test
    public void takenAttendanceShowsInAStudentsAttendanceByMonth() {
        // Day 4 of the month before BASE is kept apart from the BASE days, so each calendar month
        // gets its own counts.
        LocalDate before = BASE.minusMonths(1).withDayOfMonth(4);
        MainActivity main = as("faculty1", "pass3");
        // With null as the first mark, Asha's row stays unmarked and only Bhavin, row 1, is saved.
        take(main, BASE.withDayOfMonth(4), null, "P");
        take(main, BASE.withDayOfMonth(5), null, "L");
        take(main, before, null, "P");
        Fragment display = student(main);
        assertEquals("MehtaBhavin", text(display, R.id.tvstudentname));
        assertEquals("2", text(display, R.id.tvstudentrollno));
        assertEquals(R.drawable.presentcircle, circle(display, BASE.withDayOfMonth(4)));
        assertEquals(R.drawable.leavecircle, circle(display, BASE.withDayOfMonth(5)));
        // The 1st was never marked, so its cell has no background at all.
        assertEquals(0, circle(display, BASE.withDayOfMonth(1)));
        // A leave counts as neither present nor absent, but it is still in the percentage's total:
        // one present out of two marked days gives 50%.
        assertEquals("Present \n1", text(display, R.id.tvpresent));
        assertEquals("Absent \n0", text(display, R.id.tvabsent));
        assertEquals("Total Presents \n50%", text(display, R.id.tvtotalpresent));
        // the second round back runs on the month offsets the first round left
        for (int i = 0; i < 2; i++) {
            // Going back reaches the month with only the day-4 present mark, so that month shows 1
            // of 1, or 100%.
            turn(display, R.id.imgpreviousmonth);
            assertEquals(before.format(MONTH), text(display, R.id.tvcurrentdate));
            assertEquals(R.drawable.presentcircle, circle(display, before));
            assertEquals("Present \n1", text(display, R.id.tvpresent));
            assertEquals("Total Presents \n100%", text(display, R.id.tvtotalpresent));
            // Going forward must show BASE's month again before the next round goes back.
            turn(display, R.id.imgnextmonth);
            assertEquals(BASE.format(MONTH), text(display, R.id.tvcurrentdate));
        }
    }

    @Test
    public void takenAttendanceShowsInMyAttendanceByMonth() {
        // The month before BASE gets three marks of its own, giving a second set of counts to
        // compare.
        LocalDate before = BASE.minusMonths(1);
        MainActivity faculty = as("faculty1", "pass3");
        // Only row 0 is marked on each day, and those marks are expected on student1's own
        // calendar below.
        take(faculty, BASE.withDayOfMonth(1), "P");
        take(faculty, BASE.withDayOfMonth(2), "A");
        take(faculty, BASE.withDayOfMonth(3), "L");
        take(faculty, before.withDayOfMonth(1), "P");
        take(faculty, before.withDayOfMonth(2), "P");
        take(faculty, before.withDayOfMonth(3), "A");
        // The student signs in as a separate activity after all six days are saved.
        Fragment mine = mine(as("student1", "pass1"));
        assertEquals(BASE.format(MONTH), text(mine, R.id.tvcurrentdate));
        assertEquals(R.drawable.presentcircle, circle(mine, BASE.withDayOfMonth(1)));
        assertEquals(R.drawable.absentcircle, circle(mine, BASE.withDayOfMonth(2)));
        assertEquals(R.drawable.leavecircle, circle(mine, BASE.withDayOfMonth(3)));
        assertEquals(0, circle(mine, BASE.withDayOfMonth(4)));
        assertEquals("Present \n1", text(mine, R.id.tvpresent));
        assertEquals("Absent \n1", text(mine, R.id.tvabsent));
        // P, A and L in BASE's month give one present out of three marked days, 33% after dropping
        // the fraction.
        assertEquals("Total Presents \n33%", text(mine, R.id.tvtotalpresent));
        turn(mine, R.id.imgpreviousmonth);
        assertEquals(before.format(MONTH), text(mine, R.id.tvcurrentdate));
        assertEquals(R.drawable.presentcircle, circle(mine, before.withDayOfMonth(2)));
        assertEquals(R.drawable.absentcircle, circle(mine, before.withDayOfMonth(3)));
        assertEquals("Present \n2", text(mine, R.id.tvpresent));
        assertEquals("Absent \n1", text(mine, R.id.tvabsent));
        // Two presents out of three marked days is 66.7%, shown rounded as 67%.
        assertEquals("Total Presents \n67%", text(mine, R.id.tvtotalpresent));
        turn(mine, R.id.imgnextmonth);
        assertEquals(BASE.format(MONTH), text(mine, R.id.tvcurrentdate));
        // The month after BASE has no marks, so the view must show zero counts and 0% rather than
        // fail on an empty total.
        turn(mine, R.id.imgnextmonth);
        assertEquals(BASE.plusMonths(1).format(MONTH), text(mine, R.id.tvcurrentdate));
        assertEquals("Present \n0", text(mine, R.id.tvpresent));
        assertEquals("Absent \n0", text(mine, R.id.tvabsent));
        assertEquals("Total Presents \n0%", text(mine, R.id.tvtotalpresent));
    }

    @Test
    public void takeAttendanceRefusesEmptyFieldsInOrder() {
        // Each submit names the first empty field in the order course, semester, division, date,
        // and each pick moves the message to the next field.
        MainActivity main = as("faculty1", "pass3");
        assertTrue(tile(main, 0) instanceof SelectlAttendanceFragment);
        // The course spinner must show its two entries before anything is picked from it.
        listed(main, R.id.spinnerselectcourse, 2);
        assertEquals("Select course", submit(main, R.id.tvsubmit));
        pick(main, R.id.spinnerselectcourse, 1);
        assertEquals("Select semester", submit(main, R.id.tvsubmit));
        pick(main, R.id.spinnerselectsem, 1);
        assertEquals("Select division", submit(main, R.id.tvsubmit));
        pick(main, R.id.spinnerdivision, 1);
        assertEquals("Select date", submit(main, R.id.tvsubmit));
        // Once the date is filled every field is set; clearing the division afterwards checks that
        // the division is tested again.
        date(main, R.id.editselectdate, BASE);
        pick(main, R.id.spinnerdivision, 0); // back to the prompt row
        assertEquals("Select division", submit(main, R.id.tvsubmit));
        // Still being on the select screen shows that no submit went through.
        assertTrue(screen(main) instanceof SelectlAttendanceFragment);
    }

    @Test
    public void aClassWithoutStudentsCannotBeMarkedOrSubmitted() {
        MainActivity main = as("faculty1", "pass3");
        assertTrue(tile(main, 0) instanceof SelectlAttendanceFragment);
        pick(main, R.id.spinnerselectcourse, 1);
        // Position 2 is Sem-2, which has no students, so the fill screen opens with an empty list.
        pick(main, R.id.spinnerselectsem, 2); // Sem-2 has no students
        pick(main, R.id.spinnerdivision, 1);
        date(main, R.id.editselectdate, BASE);
        click(main, R.id.tvsubmit);
        assertTrue(screen(main) instanceof FillAttendanceFragment);
        assertEquals("No student found Try again.", awaitToast());
        // On an empty class, the mark-all buttons and submit must neither fail nor leave the fill
        // screen, and no summary is expected.
        click(main, R.id.tvpresent);
        click(main, R.id.tvabsent);
        click(main, R.id.tvleave);
        click(main, R.id.tvsubmit);
        assertTrue(screen(main) instanceof FillAttendanceFragment);
    }

    @Test
    public void aDivisionWithoutStudentsEmptiesTheStudentList() {
        MainActivity main = as("faculty1", "pass3");
        // Drawer item 3 opens the select screen for one student's attendance.
        assertTrue(drawer(main, 3) instanceof SelectlStudentAttendance);
        pick(main, R.id.spinnerselectdepartment, 1);
        pick(main, R.id.spinnerselectclass, 1);
        pick(main, R.id.spinnerselectdivision, 1);
        // Position 2 is Bhavin Mehta, as in student below.
        pick(main, R.id.spinnerselectstudent, 2);
        pick(main, R.id.spinnerselectdivision, 0); // the prompt row has no students
        assertEquals("No student found", awaitToast());
        // a row left from division A would be picked from an empty list
        assertEquals(1, count(main, R.id.spinnerselectstudent));
        // With only the prompt row left, the submit rejects the student field.
        assertEquals("Select student", submit(main, R.id.tvsubmit));
    }

    @Test
    public void summaryCountsFollowSingleAndAllMarks() {
        MainActivity main = as("faculty1", "pass3");
        // Two months before BASE on day 2 is a day no other test saves, and this test never saves
        // it.
        RecyclerView rows = fill(main, BASE.minusMonths(2).withDayOfMonth(2));
        mark(rows, 0, "P");
        mark(rows, 1, "L");
        // A later mark on the same row replaces the earlier one, so Asha counts as absent only,
        // and the counts are 0/1/1.
        mark(rows, 0, "A"); // Asha changed from present to absent
        AlertDialog summary = summary(main);
        assertEquals("0/1/1", counts(summary));
        // The negative button closes the summary without saving, leaving the fill screen open with
        // its marks.
        summary.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The fill screen's own present button marks every row present, overriding the single
        // marks, so the counts become 2/0/0.
        click(main, R.id.tvpresent);
        assertEquals("2/0/0", counts(summary(main)));
    }

    @Test
    public void myAttendanceOfflineShowsNoConnection() {
        MainActivity main = as("student1", "pass1");
        // The network is turned off before the tile opens, so the first load of the own-attendance
        // screen already fails.
        offline();
        assertTrue(tile(main, 0) instanceof DisplayAttendanceFragment);
        assertNoConnection(main);
    }

    private MainActivity as(String loginId, String password) {
        // Recording the activity lets leaveScreens clear its screen after the test.
        MainActivity main = signIn(loginId, password);
        signedIn.add(main);
        return main;
    }

    /** Takes attendance of the class on {@code day}, mark i ("P", "A", "L" or null) for row i. */
    private static void take(MainActivity main, LocalDate day, String... marks) {
        RecyclerView rows = fill(main, day);
        // At most two marks can be given, one for each of the two laid-out rows; row gives null
        // for any row past those.
        for (int i = 0; i < marks.length; i++) {
            if (marks[i] != null) {
                mark(rows, i, marks[i]);
            }
        }
        // Submitting opens the summary, and its positive button saves the marks.
        summary(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Attendance added", awaitToast());
        // Pending work is run so that the next take or view starts from the main screen.
        idle();
    }

    /** Opens take attendance for BCA Sem-1 A on {@code day} and returns its laid-out student rows. */
    private static RecyclerView fill(MainActivity main, LocalDate day) {
        assertTrue(tile(main, 0) instanceof SelectlAttendanceFragment);
        // The take-attendance select screen uses course and semester spinner ids, passed into the
        // shared select.
        return select(main, R.id.spinnerselectcourse, R.id.spinnerselectsem, day, FillAttendanceFragment.class);
    }

    /** Picks BCA, Sem-1, A and {@code day} on a select screen, submits and returns the next screen's laid-out rows. */
    private static RecyclerView select(MainActivity main, int course, int sem, LocalDate day, Class<?> next) {
        // Position 0 of each spinner is its prompt row, so position 1 is BCA, Sem-1 and A.
        pick(main, course, 1);
        pick(main, sem, 1);
        pick(main, R.id.spinnerdivision, 1);
        // date returns the field's text, which must be the day in DAY format.
        assertEquals(day.format(DAY), date(main, R.id.editselectdate, day));
        click(main, R.id.tvsubmit);
        Fragment shown = screen(main);
        assertTrue(next.isInstance(shown));
        RecyclerView rows = shown.getView().findViewById(R.id.rv);
        // The class has exactly two students; waiting for both rows to be laid out lets row find
        // their views later.
        waitFor(() -> rows.getChildCount() == 2);
        return rows;
    }

    /** Opens a student's attendance for Bhavin Mehta on BASE. */
    private static Fragment student(MainActivity main) {
        assertTrue(drawer(main, 3) instanceof SelectlStudentAttendance);
        pick(main, R.id.spinnerselectdepartment, 1);
        pick(main, R.id.spinnerselectclass, 1);
        pick(main, R.id.spinnerselectdivision, 1);
        // Position 2 is Bhavin Mehta, whom the month-calendar test checks.
        pick(main, R.id.spinnerselectstudent, 2);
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
        // The adapter is set once the month's data arrives, so the grid is usable only after this
        // wait.
        waitFor(() -> grid.getAdapter() != null);
        // Before the 5th, BASE is the first of last month, so the calendar (which opens on the
        // current month) turns back once; for example on the 3rd it turns back, and on the 10th it
        // stays.
        if (!BASE.equals(LocalDate.now().withDayOfMonth(1))) {
            turn(display, R.id.imgpreviousmonth);
        }
        return display;
    }

    private static void mark(RecyclerView rows, int row, String status) {
        // Any status that is neither "P" nor "A" taps the leave button.
        int id = status.equals("P") ? R.id.tvpresent : status.equals("A") ? R.id.tvabsent : R.id.tvleave;
        row(rows, row).findViewById(id).performClick();
    }

    private static AlertDialog summary(MainActivity main) {
        click(main, R.id.tvsubmit);
        // The summary is taken as the latest dialog Robolectric saw, so the click just before must
        // be what opened it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title check ensures the dialog is the attendance summary and not some other dialog.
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
        // The current adapter is kept so the wait below can spot the month change.
        Object before = grid.getAdapter();
        display.getView().findViewById(arrow).performClick();
        // Loading a month sets a new adapter, so waiting for a different instance waits for the
        // new month and not just for the click.
        waitFor(() -> grid.getAdapter() != before);
    }

    private static View row(RecyclerView rows, int position) {
        // Gives null for a position that is not laid out.
        return rows.getLayoutManager().findViewByPosition(position);
    }

    private static String text(RecyclerView rows, int position, int id) {
        return ((TextView) row(rows, position).findViewById(id)).getText().toString();
    }
}
