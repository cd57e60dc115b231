package com.fenmemex.schoolerp;

import android.app.Fragment;
import android.widget.ListView;

import com.fenmemex.schoolerp.activities.MainActivity;
import com.fenmemex.schoolerp.fragments.MainFragment;
import com.fenmemex.schoolerp.myevents.EventModel;
import com.fenmemex.schoolerp.myevents.MyEventDetailsFragment;

import java.time.LocalDate;
import java.time.YearMonth;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 22 (add event), 14 (my events) and 9 (calendar of events), and the rules they rest on.
 */
public class EventsTest extends AppTest {

    @Test
    public void facultyAddsEventStudentSeesIt() {
        MainActivity faculty = signIn("faculty1", "pass3");
        assertEquals("Event added", addEvent(faculty, "EventsTest picnic", LocalDate.of(2040, 3, 5), LocalDate.of(2040, 3, 7), 2));
        assertTrue(screen(faculty) instanceof MainFragment);

        MainActivity student = signIn("student1", "pass1");
        tile(student, 4);
        int position = awaitRow(student, R.id.listviewmyevents, R.id.tveventname, "EventsTest picnic");
        ListView list = student.findViewById(R.id.listviewmyevents);
        assertEquals("0", ((EventModel) list.getAdapter().getItem(position)).getHoliday());
        tap(student, R.id.listviewmyevents, position);
        Fragment details = screen(student);
        assertTrue(details instanceof MyEventDetailsFragment);
        assertEquals("EventsTest picnic", text(details, R.id.tveventname));
        assertEquals("05/03/2040", text(details, R.id.tveventfromdate));
        assertEquals("07/03/2040", text(details, R.id.tveventtodate));
        assertEquals("No", text(details, R.id.tvholiday));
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
        Fragment calendar = tile(student, 5);
        waitFor(() -> count(student, R.id.calendar_grid) == 42);
        assertEquals(now.format(MONTH), text(student, R.id.tvcurrentdate));
        assertEquals(R.drawable.todaydatecircle, circle(calendar, LocalDate.now()));

        click(student, R.id.tvnextmonth);
        waitFor(() -> next.format(MONTH).equals(text(student, R.id.tvcurrentdate)));
        assertEquals(R.drawable.eventcircle, circle(calendar, next.atDay(10)));
        assertEquals(R.drawable.eventcircle, circle(calendar, next.atDay(20)));
        assertEquals(0, circle(calendar, next.atDay(15)));
        assertEquals(2, count(student, R.id.listviewcalendarevents));

        tap(student, R.id.calendar_grid, cell(next.atDay(20)));
        assertEquals(1, count(student, R.id.listviewcalendarevents));
        tap(student, R.id.listviewcalendarevents, 0);
        Fragment details = screen(student);
        assertTrue(details instanceof MyEventDetailsFragment);
        assertEquals("EventsTest sports", text(details, R.id.tveventname));
        assertEquals(next.atDay(20).format(DAY), text(details, R.id.tveventfromdate));
        assertEquals("Yes", text(details, R.id.tvholiday));
    }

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
        assertEquals(1, count(student, R.id.listviewcalendarevents));
        tap(student, R.id.listviewcalendarevents, 0);
        assertEquals("EventsTest reunion", text(screen(student), R.id.tveventname));
    }

    @Test
    public void calendarOfflineShowsNoConnection() {
        MainActivity student = signIn("student1", "pass1");
        offline();
        tile(student, 5);
        assertEquals(0, count(student, R.id.calendar_grid));
        assertNoConnection(student);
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
}
