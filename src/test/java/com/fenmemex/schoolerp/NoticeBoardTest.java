package com.fenmemex.schoolerp;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmemex.schoolerp.activities.MainActivity;
import com.fenmemex.schoolerp.fragments.MainFragment;
import com.fenmemex.schoolerp.noticeboard.NoticeBoardDetailsFragment;
import com.fenmemex.schoolerp.noticeboard.NoticeBoardFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticeBoardTest extends AppTest {
    static final String MARK = "NoticeBoardTest ";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void facultyNoticesShowOnStudentBoard() throws IOException {
        MainActivity faculty = signIn("faculty1", "pass3");
        postNotice(faculty, MARK + "image", 2099, file(tmp, "photo.png", png()));
        postNotice(faculty, MARK + "document", 2099, file(tmp, "notes.pdf", "%PDF-1.4 notice".getBytes()));

        MainActivity student = signIn("student1", "pass1");
        int image = listed(student, 1, R.id.listviewnoticeboard, R.id.tvnoticetitle, MARK + "image");
        assertTrue(screen(student) instanceof NoticeBoardFragment);
        View row = row(student, R.id.listviewnoticeboard, image);
        assertEquals(MARK + "image text", ((TextView) row.findViewById(R.id.tvnoticedescription)).getText().toString());
        assertEquals("04/03/2031", ((TextView) row.findViewById(R.id.tvnoticedate)).getText().toString());
        tap(student, R.id.listviewnoticeboard, image);
        assertTrue(screen(student) instanceof NoticeBoardDetailsFragment);
        assertEquals(MARK + "image", text(student, R.id.tvnoticetitle));
        assertEquals(MARK + "image text", text(student, R.id.tvnoticedescription));
        assertEquals("04/03/2031", text(student, R.id.tvnoticedate));
        ImageView preview = student.findViewById(R.id.imgmaterialpreview);
        waitFor(() -> preview.getDrawable() instanceof BitmapDrawable);
        assertEquals(3, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, student.findViewById(R.id.reldownloadcontainer).getVisibility());

        student.onBackPressed();
        idle();
        tap(student, R.id.listviewnoticeboard, find(student, R.id.listviewnoticeboard, R.id.tvnoticetitle, MARK + "document"));
        assertEquals(MARK + "document", text(student, R.id.tvnoticetitle));
        assertEquals(View.GONE, student.findViewById(R.id.imgmaterialpreview).getVisibility());
        assertEquals(View.VISIBLE, student.findViewById(R.id.reldownloadcontainer).getVisibility());
        assertEquals("notes.pdf", text(student, R.id.tvdownloadfile));
    }

    @Test
    public void formNamesFirstEmptyFieldAndCancelDropsAttachment() throws IOException {
        MainActivity faculty = signIn("faculty1", "pass3");
        Fragment form = tile(faculty, 1);
        assertEquals("Select notice type", submit(faculty, R.id.tvaddnotice));
        pick(faculty, R.id.spinnernoticetype, 2);
        assertEquals("Enter notice title", submit(faculty, R.id.tvaddnotice));
        type(faculty, R.id.editnoticetitle, MARK + "cancelled file");
        assertEquals("Select from date", submit(faculty, R.id.tvaddnotice));
        date(faculty, R.id.editnoticefromdate, 2020, 0, 1);
        assertEquals("Select to date", submit(faculty, R.id.tvaddnotice));
        date(faculty, R.id.editnoticetodate, 2099, 11, 31);
        assertEquals("Select display date", submit(faculty, R.id.tvaddnotice));
        date(faculty, R.id.editdisplaydate, 2031, 2, 4);
        assertEquals("Enter description", submit(faculty, R.id.tvaddnotice));
        type(faculty, R.id.editdescription, "no file");
        attach(faculty, form, R.id.imgmaterialpreview, file(tmp, "photo.png", png()));
        assertEquals("photo.png", text(faculty, R.id.tvfilename));
        assertEquals(View.VISIBLE, faculty.findViewById(R.id.relfilenamecontainer).getVisibility());
        click(faculty, R.id.imgcancel);
        assertEquals(View.GONE, faculty.findViewById(R.id.relfilenamecontainer).getVisibility());
        assertEquals("Notice added", submit(faculty, R.id.tvaddnotice));

        MainActivity student = signIn("student1", "pass1");
        tap(student, R.id.listviewnoticeboard, listed(student, 1, R.id.listviewnoticeboard, R.id.tvnoticetitle, MARK + "cancelled file"));
        assertEquals("no file", text(student, R.id.tvnoticedescription));
        assertEquals(View.GONE, student.findViewById(R.id.imgmaterialpreview).getVisibility());
        assertEquals(View.GONE, student.findViewById(R.id.reldownloadcontainer).getVisibility());
    }

    @Test
    public void boardDropsExpiredNoticesAndDownloadAsksPermission() throws IOException {
        MainActivity faculty = signIn("faculty1", "pass3");
        postNotice(faculty, MARK + "expired", 2020, null);
        postNotice(faculty, MARK + "circular", 2099, file(tmp, "circular.pdf", "%PDF-1.4 circular".getBytes()));

        MainActivity student = signIn("student1", "pass1");
        int circular = listed(student, 1, R.id.listviewnoticeboard, R.id.tvnoticetitle, MARK + "circular");
        assertEquals(-1, find(student, R.id.listviewnoticeboard, R.id.tvnoticetitle, MARK + "expired"));
        tap(student, R.id.listviewnoticeboard, circular);
        click(student, R.id.tvdownloadfile);
        ShadowActivity.PermissionsRequest request = shadowOf(student).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void boardOfflineShowsDialog() {
        MainActivity student = signIn("student1", "pass1");
        shadowOf((ConnectivityManager) student.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(tile(student, 1) instanceof NoticeBoardFragment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No connection try again", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, count(student, R.id.listviewnoticeboard));
    }

    /** Fills AddNoticeBoardFragment (from 2020-01-01 to toYear-12-31, shown 2031-03-04) and posts it. */
    static void postNotice(MainActivity main, String title, int toYear, Uri attachment) {
        Fragment form = tile(main, 1);
        pick(main, R.id.spinnernoticetype, 1);
        type(main, R.id.editnoticetitle, title);
        date(main, R.id.editnoticefromdate, 2020, 0, 1);
        date(main, R.id.editnoticetodate, toYear, 11, 31);
        date(main, R.id.editdisplaydate, 2031, 2, 4);
        type(main, R.id.editdescription, title + " text");
        if (attachment != null) {
            attach(main, form, R.id.imgmaterialpreview, attachment);
        }
        assertEquals("Notice added", submit(main, R.id.tvaddnotice));
        assertTrue(screen(main) instanceof MainFragment);
    }

    static void date(Activity activity, int id, int year, int month, int day) {
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the view that opens the file picker and hands the picked file back to the screen. */
    static void attach(Activity activity, Fragment screen, int id, Uri file) {
        click(activity, id);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        screen.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(file));
    }

    static Uri file(TemporaryFolder tmp, String name, byte[] bytes) throws IOException {
        File file = new File(tmp.newFolder(), name);
        Files.write(file.toPath(), bytes);
        return Uri.fromFile(file);
    }

    static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Clicks and returns the toast the click shows, at once or after the server's reply. */
    static String submit(Activity activity, int id) {
        ShadowToast.reset();
        click(activity, id);
        waitFor(() -> toast() != null);
        return toast();
    }

    /** Opens dashboard tile {@code tile}, waits for its list and gives the row showing title, -1 if none. */
    static int listed(MainActivity main, int tile, int list, int titleId, String title) {
        tile(main, tile);
        waitFor(() -> ((ListView) main.findViewById(list)).getAdapter() != null);
        return find(main, list, titleId, title);
    }

    static int find(Activity activity, int list, int titleId, String title) {
        for (int i = 0; i < count(activity, list); i++) {
            if (((TextView) row(activity, list, i).findViewById(titleId)).getText().toString().equals(title)) {
                return i;
            }
        }
        return -1;
    }
}
