/*
 * Runs add-event, my-events and calendar-of-events flows in Robolectric: a faculty adds events
 * through addEvent or fillEvent on tile 4, and a student then finds them in the my-events list on
 * tile 4 or on the month calendar on tile 5. Other tests cover the paths around this: retrying
 * after losing the network, a reply that arrives after rotation, recreating the screens, quick
 * month taps, a day-first locale and an offline calendar. Events are dated in far-off years when
 * no calendar shows them, and relative to the current month when the calendar must. That lets them
 * stand beside events other tests add.
 */
package com.fenmemex.schoolerp;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmemex.schoolerp.activities.MainActivity;
import com.fenmemex.schoolerp.fragments.MainFragment;
import com.fenmemex.schoolerp.myevents.AddMyEvent;
import com.fenmemex.schoolerp.myevents.EventModel;
import com.fenmemex.schoolerp.myevents.MyEventDetailsFragment;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 22 (add event), 14 (my events) and 9 (calendar of events), and the rules they rest on.
 */
public class EventsTest extends AppTest {

    @Test
    public void facultyAddsEventStudentSeesIt() {
        MainActivity faculty = signIn("faculty1", "pass3");
        // Holiday position 2 saves the event as not a holiday.
        assertEquals("Event added", addEvent(faculty, "EventsTest picnic", LocalDate.of(2040, 3, 5), LocalDate.of(2040, 3, 7), 2));
        assertTrue(screen(faculty) instanceof MainFragment);

        MainActivity student = signIn("student1", "pass1");
        tile(student, 4);
        int position = awaitRow(student, R.id.listviewmyevents, R.id.tveventname, "EventsTest picnic");
        ListView list = student.findViewById(R.id.listviewmyevents);
        // A non-holiday is stored as "0" in the list's model, and the details screen shows it as
        // "No".
        assertEquals("0", ((EventModel) list.getAdapter().getItem(position)).getHoliday());
        tap(student, R.id.listviewmyevents, position);
        Fragment details = screen(student);
        assertTrue(details instanceof MyEventDetailsFragment);
        assertEquals("EventsTest picnic", text(details, R.id.tveventname));
        // The details screen shows the dates as day/month/year.
        assertEquals("05/03/2040", text(details, R.id.tveventfromdate));
        assertEquals("07/03/2040", text(details, R.id.tveventtodate));
        assertEquals("No", text(details, R.id.tvholiday));
    }

    @Test
    public void holidayStaysYesWhenSubmittedAgainAfterNoConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored after going offline.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        MainActivity faculty = signIn("faculty1", "pass3");
        fillEvent(faculty, "EventsTest retried holiday", LocalDate.of(2040, 6, 1), LocalDate.of(2040, 6, 1), 1);
        // Going offline after filling the form makes the first submit fail with the form still
        // filled.
        offline();
        click(faculty, R.id.tvaddmyevent);
        assertNoConnection(faculty);
        // With the network back, the same untouched form is submitted again.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertEquals("Event added", submit(faculty, R.id.tvaddmyevent));

        MainActivity student = signIn("student1", "pass1");
        tile(student, 4);
        int position = awaitRow(student, R.id.listviewmyevents, R.id.tveventname, "EventsTest retried holiday");
        ListView list = student.findViewById(R.id.listviewmyevents);
        // "1" means the holiday choice made before the failed submit was still in place at the
        // second submit.
        assertEquals("1", ((EventModel) list.getAdapter().getItem(position)).getHoliday());
    }

    @Test
    public void addEventReplyAfterRotationIsDropped() {
        ActivityController<MainActivity> faculty = signInController("faculty1", "pass3");
        fillEvent(faculty.get(), "EventsTest rotated", LocalDate.of(2040, 6, 2), LocalDate.of(2040, 6, 2), 2);
        // The click sends the add request, and the activity is then recreated before its reply is
        // handled.
        faculty.get().findViewById(R.id.tvaddmyevent).performClick();
        faculty.recreate();
        // After the reply comes in, the recreated activity must still show AddMyEvent and not move
        // on to the main screen.
        settle();
        assertTrue(screen(faculty.get()) instanceof AddMyEvent);
    }

    @Test
    public void addEventNeedsEachFieldInOrder() {
        MainActivity faculty = signIn("faculty1", "pass3");
        tile(faculty, 4);
        // Each submit names the first empty field, in the order name, from date, to date, holiday.
        assertEquals("Enter event name", submit(faculty, R.id.tvaddmyevent));
        type(faculty, R.id.editeventname, "EventsTest unfinished");
        assertEquals("Select Event from date", submit(faculty, R.id.tvaddmyevent));
        date(faculty, R.id.editeventfromdate, LocalDate.of(2040, 5, 1));
        assertEquals("Select Event to date", submit(faculty, R.id.tvaddmyevent));
        date(faculty, R.id.editeventtodate, LocalDate.of(2040, 5, 2));
        assertEquals("Select holiday", submit(faculty, R.id.tvaddmyevent));
    }

    @Test
    public void calendarMarksEventDaysAndListsATappedDay() {
        YearMonth now = YearMonth.now(), next = now.plusMonths(1);
        MainActivity faculty = signIn("faculty1", "pass3");
        addEvent(faculty, "EventsTest fair", next.atDay(10), next.atDay(11), 2);
        addEvent(faculty, "EventsTest sports", next.atDay(20), next.atDay(21), 1);

        MainActivity student = signIn("student1", "pass1");
        Fragment calendar = tile(student, 5);
        // A full month grid has 42 cells, six rows of seven days.
        waitFor(() -> count(student, R.id.calendar_grid) == 42);
        assertEquals(now.format(MONTH), text(student, R.id.tvcurrentdate));
        // Today's cell carries the today circle before any event month is shown.
        assertEquals(R.drawable.todaydatecircle, circle(calendar, LocalDate.now()));

        click(student, R.id.tvnextmonth);
        waitFor(() -> next.format(MONTH).equals(text(student, R.id.tvcurrentdate)));
        assertEquals(R.drawable.eventcircle, circle(calendar, next.atDay(10)));
        assertEquals(R.drawable.eventcircle, circle(calendar, next.atDay(20)));
        assertEquals(0, circle(calendar, next.atDay(15)));
        GridView grid = calendar.getView().findViewById(R.id.calendar_grid);
        // The view built for the event day, the 10th, is passed as the reused view for the 15th,
        // which has no event.
        TextView recycled = grid.getAdapter().getView(cell(next.atDay(15)), grid.getAdapter().getView(cell(next.atDay(10)), null, grid), grid)
                .findViewById(R.id.tvcalendardateid);
        // The reused cell must drop the event circle and show the text colour asserted next, so
        // nothing carries over from the event cell.
        assertEquals(0, background(recycled));
        assertEquals(0xFF212121, recycled.getCurrentTextColor());
        // Before any day is tapped, the list holds both of the month's events.
        assertEquals(2, count(student, R.id.listviewcalendarevents));

        // Tapping a day limits the list to events on that day.
        tap(student, R.id.calendar_grid, cell(next.atDay(10)));
        assertEquals(0, find(student, R.id.listviewcalendarevents, R.id.tveventname, "EventsTest fair"));
        tap(student, R.id.calendar_grid, cell(next.atDay(20)));
        assertEquals(1, count(student, R.id.listviewcalendarevents));
        tap(student, R.id.listviewcalendarevents, 0);
        Fragment details = screen(student);
        assertTrue(details instanceof MyEventDetailsFragment);
        assertEquals("EventsTest sports", text(details, R.id.tveventname));
        assertEquals(next.atDay(20).format(DAY), text(details, R.id.tveventfromdate));
        assertEquals("Yes", text(details, R.id.tvholiday));
    }

    /**
     * An event in a much later year must not appear while the previous month is shown.
     */
    @Test
    public void calendarListOpensTheTappedEvent() {
        YearMonth previous = YearMonth.now().minusMonths(1);
        MainActivity faculty = signIn("faculty1", "pass3");
        addEvent(faculty, "EventsTest later", LocalDate.of(2041, 1, 5), LocalDate.of(2041, 1, 5), 2);
        addEvent(faculty, "EventsTest reunion", previous.atDay(12), previous.atDay(12), 2);

        MainActivity student = signIn("student1", "pass1");
        Fragment calendar = tile(student, 5);
        waitFor(() -> count(student, R.id.calendar_grid) == 42);
        click(student, R.id.tvpreviousmonth);
        waitFor(() -> previous.format(MONTH).equals(text(student, R.id.tvcurrentdate)));
        assertEquals(R.drawable.eventcircle, circle(calendar, previous.atDay(12)));
        // Only the reunion falls in the previous month, so the list has one row.
        assertEquals(1, count(student, R.id.listviewcalendarevents));
        tap(student, R.id.listviewcalendarevents, 0);
        assertEquals("EventsTest reunion", text(screen(student), R.id.tveventname));
        // Going back returns to the calendar on the month it showed, and that month's list, rather
        // than the current month.
        student.onBackPressed();
        idle();
        assertEquals(previous.format(MONTH), text(student, R.id.tvcurrentdate));
        assertEquals(1, count(student, R.id.listviewcalendarevents));
    }

    @Test
    public void calendarTakesTwoQuickMonthTaps() {
        YearMonth later = YearMonth.now().plusMonths(2);
        MainActivity faculty = signIn("faculty1", "pass3");
        addEvent(faculty, "EventsTest exam", later.atDay(8), later.atDay(8), 2);

        MainActivity student = signIn("student1", "pass1");
        tile(student, 5);
        waitFor(() -> count(student, R.id.calendar_grid) == 42);
        student.findViewById(R.id.tvnextmonth).performClick();
        // only the button's next-frame re-enable runs before the second tap, not the first reply
        shadowOf(Looper.getMainLooper()).runOneTask();
        student.findViewById(R.id.tvnextmonth).performClick();
        // Both taps must take effect, moving two months ahead and listing only the exam.
        settle();
        assertEquals(later.format(MONTH), text(student, R.id.tvcurrentdate));
        assertEquals(1, count(student, R.id.listviewcalendarevents));
        // No dialog opened during the two loads may be left showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void calendarMarksEventsUnderADayFirstLocale() {
        LocalDate day = dayThisMonth();
        MainActivity faculty = signIn("faculty1", "pass3");
        addEvent(faculty, "EventsTest day first", day, day, 2);
        // The default locale is saved and restored in finally, so later tests run under the usual
        // locale even if this one fails.
        Locale before = Locale.getDefault();
        // Locale.UK puts the day before the month, and the event day must still get its circle.
        Locale.setDefault(Locale.UK);
        try {
            MainActivity student = signIn("student1", "pass1");
            Fragment calendar = tile(student, 5);
            waitFor(() -> count(student, R.id.calendar_grid) == 42);
            assertEquals(R.drawable.eventcircle, circle(calendar, day));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void eventScreensShowEventsAgainWhenRecreated() {
        LocalDate day = dayThisMonth();
        MainActivity faculty = signIn("faculty1", "pass3");
        addEvent(faculty, "EventsTest assembly", day, day, 2);

        ActivityController<MainActivity> student = signInController("student1", "pass1");
        tile(student.get(), 4);
        awaitRow(student.get(), R.id.listviewmyevents, R.id.tveventname, "EventsTest assembly");
        student.recreate();
        awaitRow(student.get(), R.id.listviewmyevents, R.id.tveventname, "EventsTest assembly");

        // Popping back to the main screen lets the calendar tile be opened from it.
        student.get().getFragmentManager().popBackStackImmediate();
        tile(student.get(), 5);
        // After recreation the calendar must load its grid and mark the event day again.
        waitFor(() -> count(student.get(), R.id.calendar_grid) == 42 && circle(screen(student.get()), day) == R.drawable.eventcircle);
        student.recreate();
        waitFor(() -> count(student.get(), R.id.calendar_grid) == 42 && circle(screen(student.get()), day) == R.drawable.eventcircle);
    }

    @Test
    public void calendarOfflineShowsNoConnection() {
        MainActivity student = signIn("student1", "pass1");
        offline();
        tile(student, 5);
        // With no network the grid gets no cells at all.
        assertEquals(0, count(student, R.id.calendar_grid));
        assertNoConnection(student);
    }

    /** Fills and submits AddMyEvent (faculty tile 4); holiday is the spinner position (1 YES, 2 NO). */
    static String addEvent(MainActivity faculty, String name, LocalDate from, LocalDate to, int holiday) {
        fillEvent(faculty, name, from, to, holiday);
        // Returns the text submit reports, the toast on success or the first missing-field
        // message.
        return submit(faculty, R.id.tvaddmyevent);
    }

    static void fillEvent(MainActivity faculty, String name, LocalDate from, LocalDate to, int holiday) {
        // Fills the form without submitting, so a test can change the network or recreate the
        // activity first.
        tile(faculty, 4);
        type(faculty, R.id.editeventname, name);
        date(faculty, R.id.editeventfromdate, from);
        date(faculty, R.id.editeventtodate, to);
        pick(faculty, R.id.spinnereventholiday, holiday);
    }

    /** A day of this month past the 12th that is not today, so it shows no today circle. */
    static LocalDate dayThisMonth() {
        // Gives the 20th, or the 21st when today is the 20th; for example, on the 20th it gives
        // the 21st.
        return LocalDate.now().withDayOfMonth(LocalDate.now().getDayOfMonth() == 20 ? 21 : 20);
    }
}
