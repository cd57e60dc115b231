package com.fenmemex.schoolerp;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenmemex.schoolerp.activities.MainActivity;
import com.fenmemex.schoolerp.login.LoginActivity;
import com.fenmemex.schoolerp.utils.BaseUrl;
import com.fenmemex.schoolerp.utils.RetrofitClient;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

import static android.content.Context.CONNECTIVITY_SERVICE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user does, against one replacement server for the whole run (RetrofitClient
 * keeps the first base URL it is given).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String SERVER = server();
    /** How the screens show a month and a day. */
    static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.ENGLISH),
            DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    /** A 3x2 PNG. */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR42mP4z8AAQQxwFgBB0gX7b/EWxwAAAABJRU5ErkJggg==");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String server() {
        String url = System.getProperty("schoolerp.baseurl");
        if (url == null) {
            try {
                url = SchoolServer.start(0).url();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            System.setProperty("schoolerp.baseurl", url);
        }
        return url;
    }

    @Before
    public void host() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.fenmemex.schoolerp.com.squareup.picasso");
    }

    /** Runs the main looper, pausing for the server's replies, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + toast());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the open screen's requests and their callbacks finish. */
    static void settle() {
        Dispatcher calls = ((OkHttpClient) RetrofitClient.getclient(BaseUrl.BaseUrl).callFactory()).dispatcher();
        int[] quiet = {0};
        waitFor(() -> (quiet[0] = calls.runningCallsCount() == 0 ? quiet[0] + 1 : 0) > 10);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    /** Waits for the toast of the last click. */
    static String awaitToast() {
        waitFor(() -> toast() != null);
        return toast();
    }

    static LoginActivity login() {
        return open(LoginActivity.class, null);
    }

    static void fill(LoginActivity login, String loginId, String password) {
        type(login, R.id.edituserschoolid, "1");
        type(login, R.id.edituserloginid, loginId);
        type(login, R.id.edit_password, password);
    }

    /** Signs in through LoginActivity's form and opens the MainActivity it starts. */
    static MainActivity signIn(String loginId, String password) {
        return signIn(login(), loginId, password);
    }

    static MainActivity signIn(LoginActivity login, String loginId, String password) {
        fill(login, loginId, password);
        click(login, R.id.tvlogin);
        waitFor(login::isFinishing);
        return open(MainActivity.class, started(login, MainActivity.class));
    }

    /** Signs in and hands back a main screen's controller, to recreate or end it while a request is out. */
    static ActivityController<MainActivity> signInController(String loginId, String password) {
        signIn(loginId, password);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The next activity {@code activity} started, which must be of {@code type}. */
    static Intent started(Activity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks a view; toast() then tells only what this click shows. */
    static void click(Activity activity, int id) {
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        idle();
    }

    /** Clicks a control and returns the toast it leads to, at once or after the server's reply. */
    static String submit(Activity activity, int id) {
        click(activity, id);
        return awaitToast();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    /** Touches a date field, sets {@code day} in the picker it shows and returns what the field then shows. */
    static String date(Activity activity, int id, LocalDate day) {
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return text(activity, id);
    }

    /** Taps row or tile {@code position} of a list, grid or spinner the way its item click runs. */
    static void tap(Activity activity, int id, int position) {
        AdapterView<?> view = activity.findViewById(id);
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        idle();
    }

    /** Waits until a spinner has at least {@code rows} rows and has reported its initial selection. */
    static void listed(Activity activity, int id, int rows) {
        Spinner spinner = activity.findViewById(id);
        waitFor(() -> count(activity, id) >= rows && spinner.getSelectedView() != null);
        idle();
    }

    /**
     * Picks row {@code position} of a spinner once it is listed, as a user's choice does: one selection
     * event after the initial one (setSelection(int) would get a second one from Robolectric's shadow).
     */
    static void pick(Activity activity, int id, int position) {
        listed(activity, id, position + 1);
        ((Spinner) activity.findViewById(id)).setSelection(position, false);
        idle();
    }

    /** Picks BCA, Sem-1 and division {@code division} (1 A, 2 B) in the homework and timetable forms. */
    static void pickClass(Activity activity, int division) {
        pick(activity, R.id.spinnercourse, 1);
        pick(activity, R.id.spinnerclass, 1);
        pick(activity, R.id.spinnerdivision, division);
    }

    /** Opens dashboard tile {@code position} and returns the screen it shows. */
    static Fragment tile(MainActivity main, int position) {
        tap(main, R.id.gridviewmain, position);
        return screen(main);
    }

    /** Opens drawer row {@code position} and returns the screen it shows. */
    static Fragment drawer(MainActivity main, int position) {
        tap(main, R.id.drawer_list, position);
        return screen(main);
    }

    static Fragment screen(Activity activity) {
        idle();
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static int count(Activity activity, int id) {
        ListAdapter adapter = ((AdapterView<ListAdapter>) activity.findViewById(id)).getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    static View row(Activity activity, int id, int position) {
        AdapterView<?> view = activity.findViewById(id);
        return view.getAdapter().getView(position, null, view);
    }

    /** Position of the first row of a list whose view {@code field} shows {@code text}, or -1. */
    static int find(Activity activity, int list, int field, String text) {
        for (int i = 0; i < count(activity, list); i++) {
            if (((TextView) row(activity, list, i).findViewById(field)).getText().toString().equals(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for the row of a list whose view {@code field} shows {@code text} and returns its position. */
    static int awaitRow(Activity activity, int list, int field, String text) {
        waitFor(() -> find(activity, list, field, text) >= 0);
        return find(activity, list, field, text);
    }

    /** Grid position of a day of the displayed month: the grid starts on the Sunday before the 1st. */
    static int cell(LocalDate day) {
        return day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
    }

    /** The drawable resource behind a day's number in the screen's month grid, 0 when it has none. */
    static int circle(Fragment screen, LocalDate day) {
        GridView grid = screen.getView().findViewById(R.id.calendar_grid);
        return background(grid.getAdapter().getView(cell(day), null, grid).findViewById(R.id.tvcalendardateid));
    }

    static int background(View view) {
        return view.getBackground() == null ? 0 : shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Writes {@code bytes} to a new temporary file {@code name}. */
    Uri file(String name, byte[] bytes) throws IOException {
        File file = new File(tmp.newFolder(), name);
        Files.write(file.toPath(), bytes);
        return Uri.fromFile(file);
    }

    /** Taps the view that opens the file picker and hands {@code file} back to the screen as picked. */
    static void attach(Activity activity, Fragment screen, int id, Uri file) {
        click(activity, id);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        screen.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(file));
    }

    /** Taps a download control with storage allowed and checks the file it saves into Downloads. */
    static void assertDownloads(Activity activity, int id, String name, byte[] bytes) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("Downloaded", submit(activity, id));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
    }

    /** Takes the network away. */
    static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** Checks the offline dialog and that its ok opens the wireless settings. */
    static void assertNoConnection(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No connection try again", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.findViewById(android.R.id.button1).performClick();
        idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
