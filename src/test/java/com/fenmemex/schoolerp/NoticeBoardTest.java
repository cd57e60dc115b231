/*
 * Covers notices from posting to reading: postNotice fills the add form and submits it, and
 * student1 then finds rows by title in the notice list. A notice ending in 2020 stays hidden,
 * while ones ending in 2099 or today stay listed. Both list and details show the display date
 * 2031-03-04 as 04/03/2031. An image attachment shows as a preview, a PDF as a download link, and
 * no attachment as neither. The download is followed through the storage permission request to a
 * failed write.
 */
package com.fenmemex.schoolerp;

import android.Manifest;
import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenmemex.schoolerp.activities.MainActivity;
import com.fenmemex.schoolerp.fragments.MainFragment;
import com.fenmemex.schoolerp.noticeboard.NoticeBoardDetailsFragment;
import com.fenmemex.schoolerp.noticeboard.NoticeBoardFragment;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticeBoardTest extends AppTest {
    /**
     * A fixed prefix shared by every title posted here, so rows are found by this class's own
     * titles.
     */
    static final String MARK = "NoticeBoardTest ";

    @Test
    public void facultyNoticesShowOnStudentBoard() throws IOException {
        MainActivity faculty = signIn("faculty1", "pass3");
        // The image and document notices end in 2099 so they stay current; the third ended in 2020
        // and has no attachment.
        postNotice(faculty, MARK + "image", LocalDate.of(2099, 12, 31), file("photo.png", PNG));
        postNotice(faculty, MARK + "document", LocalDate.of(2099, 12, 31), file("notes.pdf", "%PDF-1.4 notice".getBytes()));
        postNotice(faculty, MARK + "expired", LocalDate.of(2020, 12, 31), null);

        MainActivity student = signIn("student1", "pass1");
        assertTrue(tile(student, 1) instanceof NoticeBoardFragment);
        int image = awaitRow(student, R.id.listviewnoticeboard, R.id.tvnoticetitle, MARK + "image");
        // find gives -1 when no row matches, so the expired notice must be absent.
        assertEquals(-1, find(student, R.id.listviewnoticeboard, R.id.tvnoticetitle, MARK + "expired"));
        View row = row(student, R.id.listviewnoticeboard, image);
        assertEquals(MARK + "image text", ((TextView) row.findViewById(R.id.tvnoticedescription)).getText().toString());
        // The display date 2031-03-04, not the from or to date, appears here as day/month/year.
        assertEquals("04/03/2031", ((TextView) row.findViewById(R.id.tvnoticedate)).getText().toString());
        tap(student, R.id.listviewnoticeboard, image);
        assertTrue(screen(student) instanceof NoticeBoardDetailsFragment);
        assertEquals(MARK + "image", text(student, R.id.tvnoticetitle));
        assertEquals(MARK + "image text", text(student, R.id.tvnoticedescription));
        assertEquals("04/03/2031", text(student, R.id.tvnoticedate));
        ImageView preview = student.findViewById(R.id.imgmaterialpreview);
        // The preview must hold Picasso's bitmap of the attached picture, 3 pixels wide.
        waitFor(() -> preview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth() == 3);
        // An image notice shows its picture and offers no download.
        assertEquals(View.GONE, student.findViewById(R.id.reldownloadcontainer).getVisibility());

        student.onBackPressed();
        idle();
        tap(student, R.id.listviewnoticeboard, awaitRow(student, R.id.listviewnoticeboard, R.id.tvnoticetitle, MARK + "document"));
        assertEquals(MARK + "document", text(student, R.id.tvnoticetitle));
        assertEquals(View.GONE, student.findViewById(R.id.imgmaterialpreview).getVisibility());
        assertEquals(View.VISIBLE, student.findViewById(R.id.reldownloadcontainer).getVisibility());
        assertEquals("notes.pdf", text(student, R.id.tvdownloadfile));
        // Before the permission is granted, tapping the link only asks for write access to
        // external storage.
        click(student, R.id.tvdownloadfile);
        ShadowActivity.PermissionsRequest request = shadowOf(student).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // a folder of the file's name in Downloads makes the write fail
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "notes.pdf").mkdirs());
        // The second tap, now permitted, tries the write and reports that it failed.
        assertEquals("Download failed Try again", submit(student, R.id.tvdownloadfile));
    }

    @Test
    public void noticeEndingTodayStaysListedWhenRecreated() {
        MainActivity faculty = signIn("faculty1", "pass3");
        // The to date is today, the boundary case for a notice still being current.
        postNotice(faculty, MARK + "ends today", LocalDate.now(), null);

        ActivityController<MainActivity> student = signInController("student1", "pass1");
        tile(student.get(), 1);
        awaitRow(student.get(), R.id.listviewnoticeboard, R.id.tvnoticetitle, MARK + "ends today");
        // Recreating the activity rebuilds the list, and the notice must appear again afterwards.
        student.recreate();
        awaitRow(student.get(), R.id.listviewnoticeboard, R.id.tvnoticetitle, MARK + "ends today");
    }

    @Test
    public void formNamesFirstEmptyFieldAndCancelDropsAttachment() throws IOException {
        MainActivity faculty = signIn("faculty1", "pass3");
        Fragment form = tile(faculty, 1);
        // Each submit names the first empty field in the order type, title, from date, to date,
        // display date, description; the attachment is optional.
        assertEquals("Select notice type", submit(faculty, R.id.tvaddnotice));
        // Type 2 here, where postNotice uses type 1.
        pick(faculty, R.id.spinnernoticetype, 2);
        assertEquals("Enter notice title", submit(faculty, R.id.tvaddnotice));
        type(faculty, R.id.editnoticetitle, MARK + "cancelled file");
        assertEquals("Select from date", submit(faculty, R.id.tvaddnotice));
        date(faculty, R.id.editnoticefromdate, LocalDate.of(2020, 1, 1));
        assertEquals("Select to date", submit(faculty, R.id.tvaddnotice));
        date(faculty, R.id.editnoticetodate, LocalDate.of(2099, 12, 31));
        assertEquals("Select display date", submit(faculty, R.id.tvaddnotice));
        date(faculty, R.id.editdisplaydate, LocalDate.of(2031, 3, 4));
        assertEquals("Enter description", submit(faculty, R.id.tvaddnotice));
        type(faculty, R.id.editdescription, "no file");
        // The picked file is shown by name in relfilenamecontainer until it is cancelled.
        attach(faculty, form, R.id.imgmaterialpreview, file("photo.png", PNG));
        assertEquals("photo.png", text(faculty, R.id.tvfilename));
        assertEquals(View.VISIBLE, faculty.findViewById(R.id.relfilenamecontainer).getVisibility());
        // Cancelling hides the container and drops the file, so the notice posts without one.
        click(faculty, R.id.imgcancel);
        assertEquals(View.GONE, faculty.findViewById(R.id.relfilenamecontainer).getVisibility());
        assertEquals("Notice added", submit(faculty, R.id.tvaddnotice));

        MainActivity student = signIn("student1", "pass1");
        tile(student, 1);
        tap(student, R.id.listviewnoticeboard, awaitRow(student, R.id.listviewnoticeboard, R.id.tvnoticetitle, MARK + "cancelled file"));
        assertEquals("no file", text(student, R.id.tvnoticedescription));
        // Neither preview nor download appears, so the cancelled file was not sent.
        assertEquals(View.GONE, student.findViewById(R.id.imgmaterialpreview).getVisibility());
        assertEquals(View.GONE, student.findViewById(R.id.reldownloadcontainer).getVisibility());
    }

    @Test
    public void boardOfflineShowsDialog() {
        MainActivity student = signIn("student1", "pass1");
        // Going offline before opening the board makes its first load fail.
        offline();
        assertTrue(tile(student, 1) instanceof NoticeBoardFragment);
        assertNoConnection(student);
        // The failed load leaves the list with no rows.
        assertEquals(0, count(student, R.id.listviewnoticeboard));
    }

    /** Fills AddNoticeBoardFragment (from 2020-01-01 to {@code to}, shown 2031-03-04) and posts it. */
    static void postNotice(MainActivity main, String title, LocalDate to, Uri attachment) {
        Fragment form = tile(main, 1);
        pick(main, R.id.spinnernoticetype, 1);
        type(main, R.id.editnoticetitle, title);
        date(main, R.id.editnoticefromdate, LocalDate.of(2020, 1, 1));
        date(main, R.id.editnoticetodate, to);
        date(main, R.id.editdisplaydate, LocalDate.of(2031, 3, 4));
        type(main, R.id.editdescription, title + " text");
        // A null attachment skips the picker, which gives a notice with no file.
        if (attachment != null) {
            attach(main, form, R.id.imgmaterialpreview, attachment);
        }
        assertEquals("Notice added", submit(main, R.id.tvaddnotice));
        // Success returns to the dashboard, so the next postNotice can tap tile 1 again.
        assertTrue(screen(main) instanceof MainFragment);
    }
}
