package com.fenmemex.schoolerp;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmemex.schoolerp.activities.MainActivity;
import com.fenmemex.schoolerp.fragments.MainFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 25 and 17: faculty adds a timetable entry, student1 (class 11, division A) sees it on its day's page. */
public class TimetableTest extends AppTest {
    @Rule
    public final ExternalResource spinners = HomeworkTest.realSpinnerSelection();

    @Test
    public void timetableEntryAddedShowsOnItsDayPage() {
        MainActivity faculty = signIn("faculty1", "pass3");
        tile(faculty, 8);
        pick(faculty, R.id.spinnerdays, 4);
        pick(faculty, R.id.spinnerlecture, 7);
        HomeworkTest.choose(faculty, 1);
        pick(faculty, R.id.spinnersubjects, 2);
        HomeworkTest.loaded(faculty, R.id.spinnerfaculties);
        pick(faculty, R.id.spinnerfaculties, 1);
        click(faculty, R.id.tvaddtimetable);
        waitFor(() -> "Time table added".equals(toast()));
        assertTrue(screen(faculty) instanceof MainFragment);

        MainActivity student = signIn("student1", "pass1");
        tile(student, 8);
        assertEquals(0, page(student, 0).getAdapter().getCount());
        assertEquals("No timetable found", toast());
        ViewPager pager = student.findViewById(R.id.viewpager);
        pager.setCurrentItem(3, false);
        ListView thursday = page(student, 3);
        assertEquals(1, thursday.getAdapter().getCount());
        View row = thursday.getAdapter().getView(0, null, thursday);
        assertEquals("Lecture-7", ((TextView) row.findViewById(R.id.tvlecturename)).getText().toString());
        assertEquals("Ravi Shah-PHP", ((TextView) row.findViewById(R.id.tvlecturedescription)).getText().toString());
        assertEquals("Thursday", title(pager));
        pager.setCurrentItem(5, false);
        assertEquals(0, page(student, 5).getAdapter().getCount());
        assertEquals("Saturday", title(pager));
    }

    @Test
    public void timetableFormNamesTheFirstEmptyField() {
        MainActivity faculty = signIn("faculty1", "pass3");
        tile(faculty, 8);
        HomeworkTest.loaded(faculty, R.id.spinnercourse);
        HomeworkTest.loaded(faculty, R.id.spinnerfaculties);
        // day, lecture and subject already hold their prompts' values ("0", "0", "Select Subject")
        click(faculty, R.id.tvaddtimetable);
        assertEquals("Select course", toast());
        pick(faculty, R.id.spinnercourse, 1);
        HomeworkTest.loaded(faculty, R.id.spinnerclass);
        click(faculty, R.id.tvaddtimetable);
        assertEquals("Select class", toast());
        pick(faculty, R.id.spinnerclass, 1);
        HomeworkTest.loaded(faculty, R.id.spinnerdivision);
        click(faculty, R.id.tvaddtimetable);
        assertEquals("Select division", toast());
        pick(faculty, R.id.spinnerdivision, 1);
        click(faculty, R.id.tvaddtimetable);
        assertEquals("Select faculty", toast());
    }

    @Test
    public void timetableOfflineShowsDialogAndNoPages() {
        MainActivity student = signIn("student1", "pass1");
        shadowOf((ConnectivityManager) student.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tile(student, 8);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No connection try again", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(((ViewPager) student.findViewById(R.id.viewpager)).getAdapter());
    }

    /** Waits until every page the pager has made shows its day's answer, and returns page {@code position}'s list. */
    private static ListView page(MainActivity main, int position) {
        FragmentManager pages = main.getSupportFragmentManager();
        String tag = "android:switcher:" + R.id.viewpager + ":" + position;
        waitFor(() -> pages.findFragmentByTag(tag) != null && pages.getFragments().stream()
                .allMatch(tab -> ((ListView) tab.getView().findViewById(R.id.listviewtimetable)).getAdapter() != null));
        return pages.findFragmentByTag(tag).getView().findViewById(R.id.listviewtimetable);
    }

    private static String title(ViewPager pager) {
        return ((TextView) ((PagerTitleStrip) pager.getChildAt(0)).getChildAt(1)).getText().toString();
    }
}
