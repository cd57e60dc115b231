package com.fenmemex.schoolerp;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.fenmemex.schoolerp.activities.MainActivity;
import com.fenmemex.schoolerp.fragments.MainFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 24 and 16: faculty adds homework, student1 (course 1, class 11, division A) views it by day. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the division-B test runs first: its row then precedes every division-A row of the day
public class HomeworkTest extends AppTest {
    private static final String MARK = "HomeworkTest " + System.nanoTime();
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    @Rule
    public final ExternalResource spinners = realSpinnerSelection();

    @Test
    public void anotherDivisionsHomeworkIsNotShown() {
        MainActivity faculty = signIn("faculty1", "pass3");
        tile(faculty, 7);
        choose(faculty, 2);
        pick(faculty, R.id.spinnersubjects, 2);
        type(faculty, R.id.edithomeworkdescription, MARK + " division B");
        click(faculty, R.id.tvaddhomework);
        waitFor(() -> "Homework added".equals(toast()));

        MainActivity student = signIn("student1", "pass1");
        tile(student, 7);
        waitFor(() -> shown(student) || "No homework found".equals(toast()));
        assertNotEquals(MARK + " division B", text(student, R.id.tvsubjectdescription));
    }

    @Test
    public void homeworkAddedShowsForStudentWithItsDocument() throws Exception {
        File pdf = new File(Files.createTempDirectory("hw").toFile(), "hwnotes.pdf");
        byte[] bytes = (MARK + " document").getBytes(StandardCharsets.UTF_8);
        Files.write(pdf.toPath(), bytes);
        MainActivity faculty = signIn("faculty1", "pass3");
        Fragment form = tile(faculty, 7);
        choose(faculty, 1);
        pick(faculty, R.id.spinnersubjects, 1);
        type(faculty, R.id.edithomeworkdescription, MARK + " job");
        click(faculty, R.id.imghomeworkattachment);
        ShadowActivity.IntentForResult picker = shadowOf(faculty).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        form.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        assertEquals("hwnotes.pdf", text(faculty, R.id.tvfilename));
        click(faculty, R.id.tvaddhomework);
        waitFor(() -> "Homework added".equals(toast()));
        assertTrue(screen(faculty) instanceof MainFragment);

        MainActivity student = signIn("student1", "pass1");
        tile(student, 7);
        waitFor(() -> shown(student));
        assertEquals(LocalDate.now().format(SHOWN), text(student, R.id.tvcurrentdate));
        assertEquals("Java", text(student, R.id.tvsubject));
        assertEquals(MARK + " job", text(student, R.id.tvsubjectdescription));
        assertEquals("hwnotes.pdf", text(student, R.id.tvdownloadfile));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(student, R.id.tvdownloadfile);
        waitFor(() -> "Downloaded".equals(toast()));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "hwnotes.pdf");
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));

        click(student, R.id.tvnextmonth);
        assertEquals("No homework found", awaitToast());
        assertEquals(LocalDate.now().plusDays(1).format(SHOWN), text(student, R.id.tvcurrentdate));
        assertFalse(shown(student));
        click(student, R.id.tvcurrentdate);
        waitFor(() -> shown(student));
        assertEquals(LocalDate.now().format(SHOWN), text(student, R.id.tvcurrentdate));
        assertEquals(MARK + " job", text(student, R.id.tvsubjectdescription));
    }

    @Test
    public void homeworkDayStepsAcrossMonthStart() {
        MainActivity student = signIn("student1", "pass1");
        tile(student, 7);
        waitFor(() -> shown(student) || toast() != null);
        LocalDate firstOfMonth = LocalDate.now().withDayOfMonth(1);
        for (int i = 0; i < LocalDate.now().getDayOfMonth(); i++) {
            click(student, R.id.tvpreviousmonth);
            awaitToast();
        }
        assertEquals(firstOfMonth.minusDays(1).format(SHOWN), text(student, R.id.tvcurrentdate));
        click(student, R.id.tvnextmonth);
        awaitToast();
        assertEquals(firstOfMonth.format(SHOWN), text(student, R.id.tvcurrentdate));
    }

    @Test
    public void homeworkFormNamesTheFirstEmptyField() {
        MainActivity faculty = signIn("faculty1", "pass3");
        tile(faculty, 7);
        loaded(faculty, R.id.spinnercourse);
        click(faculty, R.id.tvaddhomework);
        assertEquals("Select course", toast());
        pick(faculty, R.id.spinnercourse, 1);
        loaded(faculty, R.id.spinnerclass);
        click(faculty, R.id.tvaddhomework);
        assertEquals("Select class", toast());
        pick(faculty, R.id.spinnerclass, 1);
        loaded(faculty, R.id.spinnerdivision);
        click(faculty, R.id.tvaddhomework);
        assertEquals("Select division", toast());
        pick(faculty, R.id.spinnerdivision, 1);
        click(faculty, R.id.tvaddhomework);
        assertEquals("Select subject", toast());
        pick(faculty, R.id.spinnersubjects, 1);
        type(faculty, R.id.edithomeworkdescription, "  ");
        click(faculty, R.id.tvaddhomework);
        assertEquals("Enter description", toast());
    }

    /** Robolectric's spinner shadow reports a pick twice (directly and after layout); a device reports it once. */
    static ExternalResource realSpinnerSelection() {
        return new ExternalResource() {
            String before;

            @Override
            protected void before() {
                before = System.setProperty("robolectric.useRealSpinnerSelection", "true");
            }

            @Override
            protected void after() {
                if (before == null) {
                    System.clearProperty("robolectric.useRealSpinnerSelection");
                } else {
                    System.setProperty("robolectric.useRealSpinnerSelection", before);
                }
            }
        };
    }

    /** Picks course BCA, class Sem-1 and division {@code division} (1 = A, 2 = B) as each loads. */
    static void choose(Activity activity, int division) {
        loaded(activity, R.id.spinnercourse);
        pick(activity, R.id.spinnercourse, 1);
        loaded(activity, R.id.spinnerclass);
        pick(activity, R.id.spinnerclass, 1);
        loaded(activity, R.id.spinnerdivision);
        pick(activity, R.id.spinnerdivision, division);
    }

    /** Waits until a spinner's list has come and been laid out (its initial selection is then reported). */
    static void loaded(Activity activity, int id) {
        waitFor(() -> count(activity, id) > 0 && !activity.findViewById(id).isLayoutRequested());
    }

    private static boolean shown(Activity activity) {
        return activity.findViewById(R.id.releventconatiner).getVisibility() == View.VISIBLE;
    }
}
