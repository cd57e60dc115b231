/*
 * Signs in as student1 and as faculty1 and compares the dashboard grid labels and drawer labels
 * with fixed lists. It then opens every tile and drawer entry and checks the class of the fragment
 * that appears. Tile and drawer indexes follow list order, so each expected class list must stay
 * in the same order as the label list above it. After each screen the test settles and returns to
 * the dashboard, so the next tap starts from MainFragment.
 */
package com.fenmemex.schoolerp;

import android.app.Activity;
import android.widget.TextView;

import com.fenmemex.schoolerp.activities.MainActivity;
import com.fenmemex.schoolerp.attendance.DisplayAttendanceFragment;
import com.fenmemex.schoolerp.attendance.SelectlAttendanceFragment;
import com.fenmemex.schoolerp.calendarevents.CalendarEventsFragment;
import com.fenmemex.schoolerp.classattendance.SelectlAttendance;
import com.fenmemex.schoolerp.fragments.MainFragment;
import com.fenmemex.schoolerp.gallery.AddGalleryCategory;
import com.fenmemex.schoolerp.gallery.AddGalleryFragment;
import com.fenmemex.schoolerp.gallery.GalleryListFragment;
import com.fenmemex.schoolerp.homework.AddHomeworkFragment;
import com.fenmemex.schoolerp.homework.HomeworkFragment;
import com.fenmemex.schoolerp.material.AddMaterialFragment;
import com.fenmemex.schoolerp.material.DisplayMaterialFragment;
import com.fenmemex.schoolerp.myevents.AddMyEvent;
import com.fenmemex.schoolerp.myevents.MyEventsList;
import com.fenmemex.schoolerp.noticeboard.AddNoticeBoardFragment;
import com.fenmemex.schoolerp.noticeboard.NoticeBoardFragment;
import com.fenmemex.schoolerp.studentattendance.SelectlStudentAttendance;
import com.fenmemex.schoolerp.timetable.AddTimeTable;
import com.fenmemex.schoolerp.timetable.dispplaytimetable.DisplayTimeTable;
import com.fenmemex.schoolerp.videogallery.AddVideoGalleryFragment;
import com.fenmemex.schoolerp.videogallery.DisplayVideoGalleryFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 5 of JOBS.md: the drawer and dashboard each user type gets, and the screen every tile and
 * drawer entry opens.
 */
public class MainScreenTest extends AppTest {

    @Test
    public void studentTilesOpenTheirScreens() {
        MainActivity main = signIn("student1", "pass1");
        // Students get no drawer entries between Dashboard and Logout.
        assertEquals(Arrays.asList("Dashboard", "Logout"), texts(main, R.id.drawer_list, R.id.tvnavitem));
        assertEquals(Arrays.asList("Attendance", "Notice Board", "Material", "Video", "My Events", "Calendar",
                "Gallery", "Homework", "Timetable"), texts(main, R.id.gridviewmain, R.id.tvname));
        opens(main, DisplayAttendanceFragment.class, NoticeBoardFragment.class, DisplayMaterialFragment.class,
                DisplayVideoGalleryFragment.class, MyEventsList.class, CalendarEventsFragment.class,
                GalleryListFragment.class, HomeworkFragment.class, DisplayTimeTable.class);
    }

    @Test
    public void facultyTilesAndDrawerOpenTheirScreens() {
        MainActivity main = signIn("faculty1", "pass3");
        assertEquals(Arrays.asList("Dashboard", "Add Gallery Category", "View class attendance",
                "View student attendance", "Logout"), texts(main, R.id.drawer_list, R.id.tvnavitem));
        assertEquals(Arrays.asList("Add Attendance", "Notice Board", "Material", "Video", "My Events", "Calendar",
                "Gallery", "Homework", "Timetable"), texts(main, R.id.gridviewmain, R.id.tvname));
        // Faculty tiles open add forms where students get display screens, except Calendar, which
        // opens CalendarEventsFragment for both.
        opens(main, SelectlAttendanceFragment.class, AddNoticeBoardFragment.class, AddMaterialFragment.class,
                AddVideoGalleryFragment.class, AddMyEvent.class, CalendarEventsFragment.class,
                AddGalleryFragment.class, AddHomeworkFragment.class, AddTimeTable.class);
        // Drawer index 0 is Dashboard, so entry i sits at drawer position i + 1; Logout, the last
        // entry, is never tapped.
        List<Class<?>> entries = Arrays.asList(AddGalleryCategory.class, SelectlAttendance.class, SelectlStudentAttendance.class);
        for (int i = 0; i < entries.size(); i++) {
            assertEquals(entries.get(i), drawer(main, i + 1).getClass());
            // Lets the opened screen settle before the next drawer tap.
            settle();
        }
    }

    /** Taps each tile in turn, checks the screen it opens and goes back to the dashboard. */
    private static void opens(MainActivity main, Class<?>... screens) {
        // screens[i] is the class that tile i must open; for a student, index 6 is Gallery and
        // must be GalleryListFragment.
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i], tile(main, i).getClass());
            settle();
            // what Activity.onBackPressed does here (Robolectric's shadow of it only finishes)
            main.getFragmentManager().popBackStack();
            assertTrue(screen(main) instanceof MainFragment);
        }
    }

    private static List<String> texts(Activity activity, int list, int label) {
        List<String> out = new ArrayList<>();
        // The count is read on each pass, and each row's label is read as text in row order.
        for (int i = 0; i < count(activity, list); i++) {
            out.add(((TextView) row(activity, list, i).findViewById(label)).getText().toString());
        }
        return out;
    }
}
