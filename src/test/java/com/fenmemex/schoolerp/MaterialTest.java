/*
 * faculty1 adds two materials, a PDF and a text file, and student1 opens both from the materials
 * list. The first form is submitted after each field is filled, so each message names the next
 * empty field: title, description, remark, then file. The student side checks that only the PDF
 * offers a download and that neither shows an image preview.
 */
package com.fenmemex.schoolerp;

import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fenmemex.schoolerp.activities.MainActivity;
import com.fenmemex.schoolerp.fragments.MainFragment;
import com.fenmemex.schoolerp.material.MaterialDetailsFragment;

import java.io.IOException;
import java.time.LocalDate;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 20 (add material) and 12 (materials), with the add form's rules. */
public class MaterialTest extends AppTest {
    static final String MARK = "MaterialTest ";

    @Test
    public void facultyAddsMaterialsStudentDownloadsOnlyThePdf() throws IOException {
        // The bytes begin with the PDF header, and they are compared with the downloaded copy
        // later.
        byte[] pdf = "%PDF-1.4 material".getBytes();
        MainActivity faculty = signIn("faculty1", "pass3");
        Fragment form = tile(faculty, 2);
        assertEquals("Enter title", submit(faculty, R.id.tvaddmaterial));
        type(faculty, R.id.editmaterialtitle, MARK + "notes");
        assertEquals("Enter description", submit(faculty, R.id.tvaddmaterial));
        type(faculty, R.id.editmaterialdescription, "chapter one");
        assertEquals("Enter remark", submit(faculty, R.id.tvaddmaterial));
        type(faculty, R.id.editmaterialremark, "read before class");
        assertEquals("Select file", submit(faculty, R.id.tvaddmaterial));
        attach(faculty, form, R.id.tvmaterialfilename, file("notes.pdf", pdf));
        assertEquals("notes.pdf", text(faculty, R.id.tvmaterialfilename));
        assertEquals("Material added", submit(faculty, R.id.tvaddmaterial));
        assertTrue(screen(faculty) instanceof MainFragment);
        form = tile(faculty, 2);
        type(faculty, R.id.editmaterialtitle, MARK + "plain text");
        type(faculty, R.id.editmaterialdescription, "a text file");
        type(faculty, R.id.editmaterialremark, "none");
        attach(faculty, form, R.id.tvmaterialfilename, file("notes.txt", "plain".getBytes()));
        assertEquals("Material added", submit(faculty, R.id.tvaddmaterial));

        MainActivity student = signIn("student1", "pass1");
        tile(student, 2);
        int notes = awaitRow(student, R.id.listviewmaterial, R.id.tvmaterialtitle, MARK + "notes");
        // The list row's date is kept to compare with the details screen, which shows the same day
        // in another format.
        String day = ((TextView) row(student, R.id.listviewmaterial, notes).findViewById(R.id.tvmaterialdate)).getText().toString();
        tap(student, R.id.listviewmaterial, notes);
        assertTrue(screen(student) instanceof MaterialDetailsFragment);
        assertEquals(MARK + "notes", text(student, R.id.tvmaterialtitle));
        assertEquals("chapter one", text(student, R.id.tvmaterialdescription));
        assertEquals("read before class", text(student, R.id.tvmaterialremarks));
        // LocalDate.parse accepts only yyyy-MM-dd, so the list must show ISO dates while the
        // details show DAY format.
        assertEquals(LocalDate.parse(day).format(DAY), text(student, R.id.tvmaterialdate));
        assertEquals(View.GONE, student.findViewById(R.id.imgmaterialpreview).getVisibility());
        assertEquals("notes.pdf", text(student, R.id.tvdownloadfile));
        assertDownloads(student, R.id.tvdownloadfile, "notes.pdf", pdf);

        // Going back and idling restores the list before the second row is looked up.
        student.onBackPressed();
        idle();
        tap(student, R.id.listviewmaterial, awaitRow(student, R.id.listviewmaterial, R.id.tvmaterialtitle, MARK + "plain text"));
        assertEquals("a text file", text(student, R.id.tvmaterialdescription));
        assertEquals(View.GONE, student.findViewById(R.id.imgmaterialpreview).getVisibility());
        // The text file gets no download container at all.
        assertEquals(View.GONE, student.findViewById(R.id.reldownloadcontainer).getVisibility());
    }
}
