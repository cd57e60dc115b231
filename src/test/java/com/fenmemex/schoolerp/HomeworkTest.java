/*
 * Checks homework from both sides: faculty1 posts one entry for another division, then one with a
 * PDF for student1's division. student1 then steps day by day through the homework screen. MARK
 * appends the start time in nanoseconds, so this run's descriptions differ from any left by
 * earlier runs. The day tests read tvcurrentdate in DAY format and use shown to tell whether a day
 * has an entry on screen.
 */
package com.fenmemex.schoolerp;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.fenmemex.schoolerp.activities.MainActivity;
import com.fenmemex.schoolerp.fragments.MainFragment;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 24 and 16: faculty adds homework, student1 (course 1, class 11, division A) views it by day. */
public class HomeworkTest extends AppTest {
    private static final String MARK = "HomeworkTest " + System.nanoTime();

    @Test
    public void homeworkAddedShowsForItsDivisionWithItsDocument() throws Exception {
        MainActivity faculty = signIn("faculty1", "pass3");
        // Tile 7 is Homework, which opens AddHomeworkFragment for faculty.
        tile(faculty, 7);
        pickClass(faculty, 2);
        pick(faculty, R.id.spinnersubjects, 2);
        type(faculty, R.id.edithomeworkdescription, MARK + " division B");
        assertEquals("Homework added", submit(faculty, R.id.tvaddhomework));
        // The document's bytes are kept so the student's download can be compared byte for byte.
        byte[] bytes = (MARK + " document").getBytes(StandardCharsets.UTF_8);
        Fragment form = tile(faculty, 7);
        pickClass(faculty, 1);
        pick(faculty, R.id.spinnersubjects, 1);
        type(faculty, R.id.edithomeworkdescription, MARK + " job");
        attach(faculty, form, R.id.imghomeworkattachment, file("hwnotes.pdf", bytes));
        // Attaching shows the file's name on the form before it is submitted.
        assertEquals("hwnotes.pdf", text(faculty, R.id.tvfilename));
        assertEquals("Homework added", submit(faculty, R.id.tvaddhomework));
        assertTrue(screen(faculty) instanceof MainFragment);

        // the day's first row is shown: division B's, had it gone to division A
        MainActivity student = signIn("student1", "pass1");
        tile(student, 7);
        waitFor(() -> shown(student));
        assertEquals(LocalDate.now().format(DAY), text(student, R.id.tvcurrentdate));
        assertEquals("Java", text(student, R.id.tvsubject));
        assertEquals(MARK + " job", text(student, R.id.tvsubjectdescription));
        assertEquals("hwnotes.pdf", text(student, R.id.tvdownloadfile));
        assertDownloads(student, R.id.tvdownloadfile, "hwnotes.pdf", bytes);

        // Moving forward one day, to tomorrow, finds nothing, so the message appears and the
        // container is hidden.
        assertEquals("No homework found", submit(student, R.id.tvnextmonth));
        assertEquals(LocalDate.now().plusDays(1).format(DAY), text(student, R.id.tvcurrentdate));
        assertFalse(shown(student));
        // Tapping the date brings the screen back to today, as the asserts that follow require.
        click(student, R.id.tvcurrentdate);
        waitFor(() -> shown(student));
        assertEquals(LocalDate.now().format(DAY), text(student, R.id.tvcurrentdate));
        assertEquals(MARK + " job", text(student, R.id.tvsubjectdescription));
    }

    @Test
    public void homeworkDayStepsAcrossMonthStart() {
        MainActivity student = signIn("student1", "pass1");
        tile(student, 7);
        // Today may have no homework, in which case a toast comes instead of the container; either
        // one ends the wait.
        waitFor(() -> shown(student) || toast() != null);
        LocalDate firstOfMonth = LocalDate.now().withDayOfMonth(1);
        // Each tap steps back one day from today. On the 5th, five taps go to the 4th, 3rd, 2nd,
        // 1st and then the last day of the previous month.
        for (int i = 0; i < LocalDate.now().getDayOfMonth(); i++) {
            submit(student, R.id.tvpreviousmonth);
        }
        assertEquals(firstOfMonth.minusDays(1).format(DAY), text(student, R.id.tvcurrentdate));
        // One step forward must cross back to the first day of the current month.
        submit(student, R.id.tvnextmonth);
        assertEquals(firstOfMonth.format(DAY), text(student, R.id.tvcurrentdate));
    }

    @Test
    public void homeworkFormNamesTheFirstEmptyField() {
        MainActivity faculty = signIn("faculty1", "pass3");
        tile(faculty, 7);
        // Each submit below names the first field still empty, in the order course, class,
        // division, subject, description; each pick fills just that field.
        listed(faculty, R.id.spinnercourse, 2);
        assertEquals("Select course", submit(faculty, R.id.tvaddhomework));
        pick(faculty, R.id.spinnercourse, 1);
        assertEquals("Select class", submit(faculty, R.id.tvaddhomework));
        pick(faculty, R.id.spinnerclass, 1);
        assertEquals("Select division", submit(faculty, R.id.tvaddhomework));
        pick(faculty, R.id.spinnerdivision, 1);
        assertEquals("Select subject", submit(faculty, R.id.tvaddhomework));
        pick(faculty, R.id.spinnersubjects, 1);
        // A description of two spaces still counts as empty.
        type(faculty, R.id.edithomeworkdescription, "  ");
        assertEquals("Enter description", submit(faculty, R.id.tvaddhomework));
    }

    /**
     * Takes the homework container's visibility as the sign that a day's entry is on screen.
     */
    private static boolean shown(Activity activity) {
        return activity.findViewById(R.id.releventconatiner).getVisibility() == View.VISIBLE;
    }
}
