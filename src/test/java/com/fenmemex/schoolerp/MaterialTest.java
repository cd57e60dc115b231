package com.fenmemex.schoolerp;

import android.Manifest;
import android.app.Fragment;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.fenmemex.schoolerp.activities.MainActivity;
import com.fenmemex.schoolerp.fragments.MainFragment;
import com.fenmemex.schoolerp.material.MaterialDetailsFragment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import static com.fenmemex.schoolerp.NoticeBoardTest.attach;
import static com.fenmemex.schoolerp.NoticeBoardTest.file;
import static com.fenmemex.schoolerp.NoticeBoardTest.listed;
import static com.fenmemex.schoolerp.NoticeBoardTest.submit;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MaterialTest extends AppTest {
    static final String MARK = "MaterialTest ";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void facultyMaterialDownloadsForStudent() throws IOException {
        byte[] pdf = "%PDF-1.4 material".getBytes();
        MainActivity faculty = signIn("faculty1", "pass3");
        Fragment form = tile(faculty, 2);
        type(faculty, R.id.editmaterialtitle, MARK + "notes");
        type(faculty, R.id.editmaterialdescription, "chapter one");
        type(faculty, R.id.editmaterialremark, "read before class");
        attach(faculty, form, R.id.tvmaterialfilename, file(tmp, "notes.pdf", pdf));
        assertEquals("notes.pdf", text(faculty, R.id.tvmaterialfilename));
        assertEquals("Material added", submit(faculty, R.id.tvaddmaterial));
        assertTrue(screen(faculty) instanceof MainFragment);

        MainActivity student = signIn("student1", "pass1");
        int notes = listed(student, 2, R.id.listviewmaterial, R.id.tvmaterialtitle, MARK + "notes");
        String day = ((TextView) row(student, R.id.listviewmaterial, notes).findViewById(R.id.tvmaterialdate)).getText().toString();
        tap(student, R.id.listviewmaterial, notes);
        assertTrue(screen(student) instanceof MaterialDetailsFragment);
        assertEquals(MARK + "notes", text(student, R.id.tvmaterialtitle));
        assertEquals("chapter one", text(student, R.id.tvmaterialdescription));
        assertEquals("read before class", text(student, R.id.tvmaterialremarks));
        assertEquals(LocalDate.parse(day).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), text(student, R.id.tvmaterialdate));
        assertEquals(View.GONE, student.findViewById(R.id.imgmaterialpreview).getVisibility());
        assertEquals("notes.pdf", text(student, R.id.tvdownloadfile));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("Downloaded", submit(student, R.id.tvdownloadfile));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "notes.pdf");
        assertArrayEquals(pdf, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void formNamesFirstEmptyFieldAndOtherFilesShowNeither() throws IOException {
        MainActivity faculty = signIn("faculty1", "pass3");
        Fragment form = tile(faculty, 2);
        assertEquals("Enter title", submit(faculty, R.id.tvaddmaterial));
        type(faculty, R.id.editmaterialtitle, MARK + "plain text");
        assertEquals("Enter description", submit(faculty, R.id.tvaddmaterial));
        type(faculty, R.id.editmaterialdescription, "a text file");
        assertEquals("Enter remark", submit(faculty, R.id.tvaddmaterial));
        type(faculty, R.id.editmaterialremark, "none");
        assertEquals("Select file", submit(faculty, R.id.tvaddmaterial));
        attach(faculty, form, R.id.tvmaterialfilename, file(tmp, "notes.txt", "plain".getBytes()));
        assertEquals("Material added", submit(faculty, R.id.tvaddmaterial));

        MainActivity student = signIn("student1", "pass1");
        tap(student, R.id.listviewmaterial, listed(student, 2, R.id.listviewmaterial, R.id.tvmaterialtitle, MARK + "plain text"));
        assertEquals("a text file", text(student, R.id.tvmaterialdescription));
        assertEquals(View.GONE, student.findViewById(R.id.imgmaterialpreview).getVisibility());
        assertEquals(View.GONE, student.findViewById(R.id.reldownloadcontainer).getVisibility());
    }
}
