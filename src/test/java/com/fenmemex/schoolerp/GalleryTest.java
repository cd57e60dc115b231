package com.fenmemex.schoolerp;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.fenmemex.schoolerp.activities.MainActivity;
import com.fenmemex.schoolerp.fragments.MainFragment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity;

import static com.fenmemex.schoolerp.EventsTest.find;
import static com.fenmemex.schoolerp.EventsTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 26 (add gallery category), 23 (add gallery image) and 15 (gallery), and the add forms' rules.
 */
public class GalleryTest extends AppTest {
    /** A 1x1 PNG. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void facultyAddsCategoryStudentSeesIt() throws IOException {
        MainActivity faculty = signIn("faculty1", "pass3");
        assertEquals("Gallery category added", addCategory(faculty, "GalleryTest sports day"));
        assertTrue(screen(faculty) instanceof MainFragment);

        MainActivity student = signIn("student1", "pass1");
        tile(student, 6);
        waitFor(() -> find(student, R.id.gridviewgallery, R.id.tvgallerytitle, "GalleryTest sports day") >= 0);
        awaitPicture(student, find(student, R.id.gridviewgallery, R.id.tvgallerytitle, "GalleryTest sports day"));
    }

    @Test
    public void facultyAddsImageStudentSeesIt() throws IOException {
        MainActivity faculty = signIn("faculty1", "pass3");
        addCategory(faculty, "GalleryTest annual day");
        Fragment form = tile(faculty, 6);
        choose(faculty, "GalleryTest annual day");
        pickImage(faculty, form, R.id.imggallerypreview);
        assertEquals("Gallery image added", submit(faculty, R.id.tvaddgallery));
        assertTrue(screen(faculty) instanceof MainFragment);

        MainActivity student = signIn("student1", "pass1");
        tile(student, 6);
        waitFor(() -> find(student, R.id.gridviewgallery, R.id.tvgallerytitle, "GalleryTest annual day") >= 0);
        tap(student, R.id.gridviewgallery, find(student, R.id.gridviewgallery, R.id.tvgallerytitle, "GalleryTest annual day"));
        waitFor(() -> "GalleryTest annual day".equals(text(student, R.id.toolbar_title)));
        assertEquals(1, count(student, R.id.gridviewgallery));
        awaitPicture(student, 0);
    }

    @Test
    public void addCategoryNeedsNameThenImage() {
        MainActivity faculty = signIn("faculty1", "pass3");
        drawer(faculty, 1);
        assertEquals("Enter gallery category name", submit(faculty, R.id.tvaddgallerycategory));
        type(faculty, R.id.editgallerycategoryname, "GalleryTest unfinished");
        assertEquals("Select image", submit(faculty, R.id.tvaddgallerycategory));
    }

    @Test
    public void addImageNeedsCategoryThenImage() throws IOException {
        MainActivity faculty = signIn("faculty1", "pass3");
        addCategory(faculty, "GalleryTest prize day");
        tile(faculty, 6);
        waitFor(() -> count(faculty, R.id.spinnergallerycategory) > 1);
        assertEquals("Select category", submit(faculty, R.id.tvaddgallery));
        choose(faculty, "GalleryTest prize day");
        assertEquals("Select image", submit(faculty, R.id.tvaddgallery));
    }

    /** Adds a category with an image through the faculty drawer's row 1 and returns the toast. */
    String addCategory(MainActivity faculty, String title) throws IOException {
        Fragment form = drawer(faculty, 1);
        type(faculty, R.id.editgallerycategoryname, title);
        pickImage(faculty, form, R.id.imggallerypreview);
        return submit(faculty, R.id.tvaddgallerycategory);
    }

    /** Taps the image view, answers the picker it starts with a PNG file. */
    void pickImage(Activity activity, Fragment form, int id) throws IOException {
        click(activity, id);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File file = new File(folder.newFolder(), "photo.png");
        Files.write(file.toPath(), PNG);
        form.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Picks a category in AddGalleryFragment's spinner once the categories have come. */
    static void choose(Activity activity, String title) {
        waitFor(() -> find(activity, R.id.spinnergallerycategory, android.R.id.text1, title) > 0);
        pick(activity, R.id.spinnergallerycategory, find(activity, R.id.spinnergallerycategory, android.R.id.text1, title));
    }

    /** Waits until Picasso has put the downloaded picture into a gallery cell. */
    static void awaitPicture(Activity activity, int position) {
        ImageView image = row(activity, R.id.gridviewgallery, position).findViewById(R.id.imggalleryitem);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
    }
}
