package com.fenmemex.schoolerp;

import com.fenmemex.schoolerp.activities.MainActivity;
import com.fenmemex.schoolerp.timetable.dispplaytimetable.DisplayTimeTable;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SmokeTest extends AppTest {
    @Test
    public void studentSeesDashboard() {
        MainActivity main = signIn("student1", "pass1");
        assertEquals(9, count(main, R.id.gridviewmain));
        assertEquals(2, count(main, R.id.drawer_list));
        assertTrue(tile(main, 8) instanceof DisplayTimeTable);
    }
}
