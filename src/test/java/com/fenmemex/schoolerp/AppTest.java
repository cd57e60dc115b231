package com.fenmemex.schoolerp;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenmemex.schoolerp.activities.MainActivity;
import com.fenmemex.schoolerp.login.LoginActivity;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user does, against one replacement server for the whole run (RetrofitClient
 * keeps the first base URL it is given).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String SERVER = server();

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

    static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    /** Waits for the toast of the last click. */
    static String awaitToast() {
        waitFor(() -> toast() != null);
        return toast();
    }

    /** Signs in through LoginActivity's form and opens the MainActivity it starts. */
    static MainActivity signIn(String loginId, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edituserschoolid, "1");
        type(login, R.id.edituserloginid, loginId);
        type(login, R.id.edit_password, password);
        click(login, R.id.tvlogin);
        waitFor(login::isFinishing);
        return open(MainActivity.class, shadowOf(login).getNextStartedActivity());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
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

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps row or tile {@code position} of a list, grid or spinner the way its item click runs. */
    static void tap(Activity activity, int id, int position) {
        AdapterView<?> view = activity.findViewById(id);
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        idle();
    }

    /** Picks item {@code position} of a spinner, as a user's choice after the initial selection. */
    static void pick(Activity activity, int id, int position) {
        AdapterView<?> view = activity.findViewById(id);
        view.setSelection(position);
        idle();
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
}
