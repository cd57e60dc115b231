/*
 * Drives the gallery end to end: faculty1 creates a category from the drawer, then adds an image
 * to it from the dashboard's Gallery tile. student1 then finds that category in the gallery grid
 * and opens it. Each form is first submitted with fields missing, so the asserted messages fix the
 * order in which the form checks its fields. awaitPicture is a static helper that polls one grid
 * cell until its image has loaded.
 */
package com.fenmemex.schoolerp;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fenmemex.schoolerp.activities.MainActivity;
import com.fenmemex.schoolerp.fragments.MainFragment;

import java.io.IOException;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 26 (add gallery category), 23 (add gallery image) and 15 (gallery), with the add forms' rules.
 */
public class GalleryTest extends AppTest {

    @Test
    public void facultyAddsCategoryAndImageStudentSeesThem() throws IOException {
        MainActivity faculty = signIn("faculty1", "pass3");
        // Drawer index 1 is the entry right after Dashboard, which MainScreenTest pins to
        // AddGalleryCategory.
        Fragment form = drawer(faculty, 1);
        assertEquals("Enter gallery category name", submit(faculty, R.id.tvaddgallerycategory));
        type(faculty, R.id.editgallerycategoryname, "GalleryTest annual day");
        assertEquals("Select image", submit(faculty, R.id.tvaddgallerycategory));
        attach(faculty, form, R.id.imggallerypreview, file("photo.png", PNG));
        assertEquals("Gallery category added", submit(faculty, R.id.tvaddgallerycategory));
        assertTrue(screen(faculty) instanceof MainFragment);

        // Tile 6 is Gallery, which opens AddGalleryFragment for faculty. The new category is
        // looked up by its title instead of being assumed at a fixed spinner position.
        form = tile(faculty, 6);
        int category = awaitRow(faculty, R.id.spinnergallerycategory, android.R.id.text1, "GalleryTest annual day");
        assertEquals("Select category", submit(faculty, R.id.tvaddgallery));
        pick(faculty, R.id.spinnergallerycategory, category);
        assertEquals("Select image", submit(faculty, R.id.tvaddgallery));
        attach(faculty, form, R.id.imggallerypreview, file("photo.png", PNG));
        assertEquals("Gallery image added", submit(faculty, R.id.tvaddgallery));
        assertTrue(screen(faculty) instanceof MainFragment);

        MainActivity student = signIn("student1", "pass1");
        tile(student, 6);
        // The student's grid lists categories, so the position is looked up by title again; the
        // earlier index belonged to the faculty spinner.
        category = awaitRow(student, R.id.gridviewgallery, R.id.tvgallerytitle, "GalleryTest annual day");
        awaitPicture(student, category);
        tap(student, R.id.gridviewgallery, category);
        waitFor(() -> "GalleryTest annual day".equals(text(student, R.id.toolbar_title)));
        // Once the category is open, the same grid id holds its images, and exactly one is
        // expected.
        assertEquals(1, count(student, R.id.gridviewgallery));
        awaitPicture(student, 0);
    }

    /** Waits until Picasso has put the downloaded picture into a gallery cell. */
    static void awaitPicture(Activity activity, int position) {
        ImageView image = row(activity, R.id.gridviewgallery, position).findViewById(R.id.imggalleryitem);
        // Only a loaded bitmap 3 pixels wide ends the wait, so a placeholder drawable of another
        // type or size keeps it polling.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 3);
    }
}
