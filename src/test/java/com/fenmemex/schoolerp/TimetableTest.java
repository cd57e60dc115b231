/*
 * Robolectric tests for timetable entries: a faculty account fills the form on tile 8, and
 * student1 then reads the entry on the right day's page of a ViewPager. Entries added earlier in a
 * test are still there when another account signs in later in the same test. page() waits until
 * the pager's fragments, found by FragmentPagerAdapter's tags, have their list adapters set, and
 * title() reads the centre text of the pager's title strip. Two tests only destroy the screen
 * while replies are still pending and pass as long as nothing throws.
 */
package com.fenmemex.schoolerp;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmemex.schoolerp.activities.MainActivity;
import com.fenmemex.schoolerp.fragments.MainFragment;
import com.fenmemex.schoolerp.timetable.AddTimeTable;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 25 and 17: faculty adds a timetable entry, student1 (class 11, division A) sees it on its day's page. */
public class TimetableTest extends AppTest {
    @Test
    public void timetableEntryAddedShowsOnItsDayPage() {
        MainActivity faculty = signIn("faculty1", "pass3");
        tile(faculty, 8);
        // Spinner row 4 ends up as Thursday on pager page 3, and lecture row 7 shows as
        // "Lecture-7", as the student's assertions below check.
        pick(faculty, R.id.spinnerdays, 4);
        pick(faculty, R.id.spinnerlecture, 7);
        // pickClass's argument selects the division: 1 gives student1's division A here, and 2 in
        // the later test gives division B.
        pickClass(faculty, 1);
        pick(faculty, R.id.spinnersubjects, 2);
        pick(faculty, R.id.spinnerfaculties, 1);
        assertEquals("Time table added", submit(faculty, R.id.tvaddtimetable));
        // After a successful add the app goes back to the main tiles.
        assertTrue(screen(faculty) instanceof MainFragment);
        // Back returns to the form, whose fixed spinners list their rows once
        faculty.onBackPressed();
        assertTrue(screen(faculty) instanceof AddTimeTable);
        assertEquals(7, count(faculty, R.id.spinnerdays));
        assertEquals(11, count(faculty, R.id.spinnerlecture));
        assertEquals(3, count(faculty, R.id.spinnersubjects));

        MainActivity student = signIn("student1", "pass1");
        tile(student, 8);
        // Page 0 has no entry, so its list is empty and the "No timetable found" toast appears.
        assertEquals(0, page(student, 0).getAdapter().getCount());
        assertEquals("No timetable found", toast());
        ViewPager pager = student.findViewById(R.id.viewpager);
        // Without smooth scrolling the pager jumps straight to the page, so its fragment is made
        // at once.
        pager.setCurrentItem(3, false);
        ListView thursday = page(student, 3);
        assertEquals(1, thursday.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row to read from.
        View row = thursday.getAdapter().getView(0, null, thursday);
        assertEquals("Lecture-7", ((TextView) row.findViewById(R.id.tvlecturename)).getText().toString());
        // The description joins the faculty's name and the subject with a hyphen.
        assertEquals("Ravi Shah-PHP", ((TextView) row.findViewById(R.id.tvlecturedescription)).getText().toString());
        assertEquals("Thursday", title(pager));
        pager.setCurrentItem(5, false);
        assertEquals(0, page(student, 5).getAdapter().getCount());
        assertEquals("Saturday", title(pager));
        // Thursday's page, out of reach on Saturday, shows its row again when swiped back to
        pager.setCurrentItem(3, false);
        assertEquals(1, page(student, 3).getAdapter().getCount());
    }

    @Test
    public void timetableFormNamesTheFirstEmptyField() {
        MainActivity faculty = signIn("faculty1", "pass3");
        tile(faculty, 8);
        // The course and faculty spinners are loaded from replies, so their row counts are awaited
        // before the first submit; otherwise "Select course" could come from a list that has not
        // loaded yet.
        listed(faculty, R.id.spinnercourse, 2);
        listed(faculty, R.id.spinnerfaculties, 2);
        // the prompts at row 0 count as empty
        assertEquals("Select day", submit(faculty, R.id.tvaddtimetable));
        pick(faculty, R.id.spinnerdays, 1);
        assertEquals("Select lecture", submit(faculty, R.id.tvaddtimetable));
        pick(faculty, R.id.spinnerlecture, 1);
        assertEquals("Select course", submit(faculty, R.id.tvaddtimetable));
        pick(faculty, R.id.spinnercourse, 1);
        assertEquals("Select class", submit(faculty, R.id.tvaddtimetable));
        pick(faculty, R.id.spinnerclass, 1);
        assertEquals("Select division", submit(faculty, R.id.tvaddtimetable));
        pick(faculty, R.id.spinnerdivision, 1);
        assertEquals("Select subject", submit(faculty, R.id.tvaddtimetable));
        pick(faculty, R.id.spinnersubjects, 1);
        assertEquals("Select faculty", submit(faculty, R.id.tvaddtimetable));
    }

    @Test
    public void timetableRepliesAfterLeavingTheFormAreDropped() {
        // the faculty leaves the form before its lists load
        ActivityController<MainActivity> app = signInController("faculty1", "pass3");
        GridView tiles = app.get().findViewById(R.id.gridviewmain);
        // The tile is clicked on the grid directly rather than through tile, which would wait for
        // the form to load.
        tiles.performItemClick(tiles.getAdapter().getView(8, null, tiles), 8, 8);
        // This runs the pending transaction on the platform fragment manager, so the form is
        // attached before the activity is destroyed.
        app.get().getFragmentManager().executePendingTransactions();
        app.pause().stop().destroy();
        settle();
        // and, on the next start, before an entry for division B (not student1's) is added
        app = signInController("faculty1", "pass3");
        MainActivity faculty = app.get();
        tile(faculty, 8);
        pick(faculty, R.id.spinnerdays, 2);
        pick(faculty, R.id.spinnerlecture, 3);
        pickClass(faculty, 2);
        pick(faculty, R.id.spinnersubjects, 1);
        pick(faculty, R.id.spinnerfaculties, 1);
        // A plain click, not submit, so the test does not wait for the reply before destroying the
        // screen.
        faculty.findViewById(R.id.tvaddtimetable).performClick();
        app.pause().stop().destroy();
        settle();
    }

    @Test
    public void timetableOfflineShowsDialogAndNoPages() {
        MainActivity student = signIn("student1", "pass1");
        offline();
        tile(student, 8);
        assertNoConnection(student);
        // Offline, the pager is never given an adapter, so no day pages exist.
        assertNull(((ViewPager) student.findViewById(R.id.viewpager)).getAdapter());
    }

    /** Waits until every page the pager has made shows its day's answer, and returns page {@code position}'s list. */
    private static ListView page(MainActivity main, int position) {
        FragmentManager pages = main.getSupportFragmentManager();
        // FragmentPagerAdapter tags each page as "android:switcher:" plus the pager's view id and
        // the position, for example ":3" at the end for Thursday.
        String tag = "android:switcher:" + R.id.viewpager + ":" + position;
        // Every fragment in the support manager is expected to have a view containing
        // listviewtimetable; the wait ends only when each of those lists has an adapter.
        waitFor(() -> pages.findFragmentByTag(tag) != null && pages.getFragments().stream()
                .allMatch(tab -> ((ListView) tab.getView().findViewById(R.id.listviewtimetable)).getAdapter() != null));
        return pages.findFragmentByTag(tag).getView().findViewById(R.id.listviewtimetable);
    }

    private static String title(ViewPager pager) {
        // The title strip must be the pager's first child; it holds the previous, current and next
        // titles in that order, so child 1 is the current day's title.
        return ((TextView) ((PagerTitleStrip) pager.getChildAt(0)).getChildAt(1)).getText().toString();
    }
}
