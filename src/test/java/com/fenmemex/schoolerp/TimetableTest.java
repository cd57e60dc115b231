package com.fenmemex.schoolerp;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmemex.schoolerp.activities.MainActivity;
import com.fenmemex.schoolerp.fragments.MainFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 25 and 17: faculty adds a timetable entry, student1 (class 11, division A) sees it on its day's page. */
public class TimetableTest extends AppTest {
    @Test
    public void timetableEntryAddedShowsOnItsDayPage() {
        MainActivity faculty = signIn("faculty1", "pass3");
        tile(faculty, 8);
        pick(faculty, R.id.spinnerdays, 4);
        pick(faculty, R.id.spinnerlecture, 7);
        pickClass(faculty, 1);
        pick(faculty, R.id.spinnersubjects, 2);
        pick(faculty, R.id.spinnerfaculties, 1);
        assertEquals("Time table added", submit(faculty, R.id.tvaddtimetable));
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
        listed(faculty, R.id.spinnercourse, 2);
        listed(faculty, R.id.spinnerfaculties, 2);
        // day, lecture and subject already hold their prompts' values ("0", "0", "Select Subject")
        assertEquals("Select course", submit(faculty, R.id.tvaddtimetable));
        pick(faculty, R.id.spinnercourse, 1);
        assertEquals("Select class", submit(faculty, R.id.tvaddtimetable));
        pick(faculty, R.id.spinnerclass, 1);
        assertEquals("Select division", submit(faculty, R.id.tvaddtimetable));
        pick(faculty, R.id.spinnerdivision, 1);
        assertEquals("Select faculty", submit(faculty, R.id.tvaddtimetable));
    }

    @Test
    public void timetableOfflineShowsDialogAndNoPages() {
        MainActivity student = signIn("student1", "pass1");
        offline();
        tile(student, 8);
        assertNoConnection(student);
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
