/*
 * Faculty adds a video from tile 3, and a student then finds it by its description, checks that
 * the same row shows the link, and taps it to get a view intent; a second test checks the add
 * form's field order.
 */
package com.fenmemex.schoolerp;

import android.content.Intent;

import com.fenmemex.schoolerp.activities.MainActivity;
import com.fenmemex.schoolerp.fragments.MainFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 21 (add video) and 13 (videos), and the add form's rules.
 */
public class VideoTest extends AppTest {
    /**
     * The same link is used by both tests and compared exactly with the row text and the intent
     * data.
     */
    static final String LINK = "https://videos.example.org/VideoTest-assembly";

    @Test
    public void facultyAddsVideoStudentOpensIt() {
        MainActivity faculty = signIn("faculty1", "pass3");
        tile(faculty, 3);
        type(faculty, R.id.editvideolink, LINK);
        type(faculty, R.id.editvideodescription, "VideoTest assembly");
        assertEquals("Video added", submit(faculty, R.id.tvaddvideo));
        assertTrue(screen(faculty) instanceof MainFragment);

        MainActivity student = signIn("student1", "pass1");
        tile(student, 3);
        int position = awaitRow(student, R.id.listviewvideo, R.id.tvvideodescription, "VideoTest assembly");
        // The link must be in the same row as the description, which ties the two to one video.
        assertEquals(position, find(student, R.id.listviewvideo, R.id.tvvideourl, LINK));
        tap(student, R.id.listviewvideo, position);
        // Tapping the row starts an ACTION_VIEW intent whose data is the link itself.
        Intent intent = shadowOf(student).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(LINK, intent.getDataString());
    }

    @Test
    public void addVideoNeedsLinkThenDescription() {
        MainActivity faculty = signIn("faculty1", "pass3");
        tile(faculty, 3);
        assertEquals("Enter video link", submit(faculty, R.id.tvaddvideo));
        type(faculty, R.id.editvideolink, LINK);
        assertEquals("Enter description", submit(faculty, R.id.tvaddvideo));
    }
}
