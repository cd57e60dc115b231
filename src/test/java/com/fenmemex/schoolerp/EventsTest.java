package com.fenmemex.schoolerp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmemex.schoolerp.activities.MainActivity;
import com.fenmemex.schoolerp.fragments.MainFragment;
import com.fenmemex.schoolerp.myevents.EventModel;
import com.fenmemex.schoolerp.myevents.MyEventDetailsFragment;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static android.content.Context.CONNECTIVITY_SERVICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 22 (add event), 14 (my events) and 9 (calendar of events), and the rules they rest on.
 */
public class EventsTest extends AppTest {

    @Test
    public void facultyAddsEventStudentSeesIt() {
        MainActivity faculty = signIn("faculty1", "pass3");
        assertEquals("Event added", addEvent(faculty, "EventsTest picnic", LocalDate.of(2040, 3, 5), LocalDate.of(2040, 3, 7), 1));
        assertTrue(screen(faculty) instanceof MainFragment);

        MainActivity student = signIn("student1", "pass1");
        tile(student, 4);
        waitFor(() -> find(student, R.id.listviewmyevents, R.id.tveventname, "EventsTest picnic") >= 0);
        tap(student, R.id.listviewmyevents, find(student, R.id.listviewmyevents, R.id.tveventname, "EventsTest picnic"));
        Fragment details = screen(student);
        assertTrue(details instanceof MyEventDetailsFragment);
        assertEquals("EventsTest picnic", text(details, R.id.tveventname));
        assertEquals("05/03/2040", text(details, R.id.tveventfromdate));
        assertEquals("07/03/2040", text(details, R.id.tveventtodate));
        assertEquals("Yes", text(details, R.id.tvholiday));
    }

    @Test
    public void holidayNoIsSentAsZero() {
        addEvent(signIn("faculty1", "pass3"), "EventsTest exam", LocalDate.of(2040, 4, 10), LocalDate.of(2040, 4, 10), 2);

        MainActivity student = signIn("student1", "pass1");
        tile(student, 4);
        waitFor(() -> find(student, R.id.listviewmyevents, R.id.tveventname, "EventsTest exam") >= 0);
        ListView list = student.findViewById(R.id.listviewmyevents);
        int position = find(student, R.id.listviewmyevents, R.id.tveventname, "EventsTest exam");
        assertEquals("0", ((EventModel) list.getAdapter().getItem(position)).getHoliday());
        tap(student, R.id.listviewmyevents, position);
        assertEquals("No", text(screen(student), R.id.tvholiday));
    }

    @Test
    public void addEventNeedsEachFieldInOrder() {
        MainActivity faculty = signIn("faculty1", "pass3");
        tile(faculty, 4);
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
        tile(student, 5);
        waitFor(() -> count(student, R.id.calendar_grid) == 42);
        assertEquals(month(now), text(student, R.id.tvcurrentdate));
        assertEquals(R.drawable.todaydatecircle, circle(student, LocalDate.now()));

        click(student, R.id.tvnextmonth);
        waitFor(() -> month(next).equals(text(student, R.id.tvcurrentdate)));
        assertEquals(R.drawable.eventcircle, circle(student, next.atDay(10)));
        assertEquals(R.drawable.eventcircle, circle(student, next.atDay(20)));
        assertEquals(0, circle(student, next.atDay(15)));
        assertEquals(2, count(student, R.id.listviewcalendarevents));

        tap(student, R.id.calendar_grid, cell(next.atDay(20)));
        assertEquals(1, count(student, R.id.listviewcalendarevents));
        tap(student, R.id.listviewcalendarevents, 0);
        Fragment details = screen(student);
        assertTrue(details instanceof MyEventDetailsFragment);
        assertEquals("EventsTest sports", text(details, R.id.tveventname));
        assertEquals(next.atDay(20).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), text(details, R.id.tveventfromdate));
        assertEquals("Yes", text(details, R.id.tvholiday));
    }

    @Test
    public void calendarListOpensTheTappedEvent() {
        YearMonth previous = YearMonth.now().minusMonths(1);
        MainActivity faculty = signIn("faculty1", "pass3");
        addEvent(faculty, "EventsTest later", LocalDate.of(2041, 1, 5), LocalDate.of(2041, 1, 5), 2);
        addEvent(faculty, "EventsTest reunion", previous.atDay(12), previous.atDay(12), 2);

        MainActivity student = signIn("student1", "pass1");
        tile(student, 5);
        waitFor(() -> count(student, R.id.calendar_grid) == 42);
        click(student, R.id.tvpreviousmonth);
        waitFor(() -> month(previous).equals(text(student, R.id.tvcurrentdate)));
        assertEquals(R.drawable.eventcircle, circle(student, previous.atDay(12)));
        assertEquals(1, count(student, R.id.listviewcalendarevents));
        tap(student, R.id.listviewcalendarevents, 0);
        assertEquals("EventsTest reunion", text(screen(student), R.id.tveventname));
    }

    @Test
    public void calendarOfflineShowsNoConnection() {
        MainActivity student = signIn("student1", "pass1");
        shadowOf((ConnectivityManager) student.getSystemService(CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tile(student, 5);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No connection try again", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, count(student, R.id.calendar_grid));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(student).getNextStartedActivity().getAction());
    }

    /** Fills and submits AddMyEvent (faculty tile 4); holiday is the spinner position (1 YES, 2 NO). */
    static String addEvent(MainActivity faculty, String name, LocalDate from, LocalDate to, int holiday) {
        tile(faculty, 4);
        type(faculty, R.id.editeventname, name);
        date(faculty, R.id.editeventfromdate, from);
        date(faculty, R.id.editeventtodate, to);
        pick(faculty, R.id.spinnereventholiday, holiday);
        return submit(faculty, R.id.tvaddmyevent);
    }

    static void date(Activity activity, int id, LocalDate date) {
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Clicks a submit control and returns the toast it leads to, at once or after the reply. */
    static String submit(Activity activity, int id) {
        click(activity, id);
        return awaitToast();
    }

    /** Position of the first row whose view {@code field} shows {@code text}, or -1. */
    static int find(Activity activity, int list, int field, String text) {
        for (int i = 0; i < count(activity, list); i++) {
            if (((TextView) row(activity, list, i).findViewById(field)).getText().toString().equals(text)) {
                return i;
            }
        }
        return -1;
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    static String month(YearMonth month) {
        return month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH));
    }

    /** Grid position of a day of the displayed month: the grid starts on the Sunday before the 1st. */
    static int cell(LocalDate day) {
        return day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
    }

    /** The drawable resource behind a day's number, 0 when it has none. */
    static int circle(Activity activity, LocalDate day) {
        Drawable background = row(activity, R.id.calendar_grid, cell(day)).findViewById(R.id.tvcalendardateid).getBackground();
        return background == null ? 0 : shadowOf(background).getCreatedFromResId();
    }
}
