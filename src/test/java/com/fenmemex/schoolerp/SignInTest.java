/*
 * Robolectric tests that drive the sign-in screens with helpers inherited from AppTest and then
 * check what the app saved. A test fills fields, clicks, and asserts the message returned for a
 * submit, the activity the screen started, or the session afterwards. session() and accounts()
 * read MySession for the application context and turn each user into a name/type/id string, so an
 * assertion compares plain strings such as "Asha Patel/2/101". Several tests check a refusal on a
 * screen first and then finish the flow on that same screen.
 */
package com.fenmemex.schoolerp;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenmemex.schoolerp.activities.MainActivity;
import com.fenmemex.schoolerp.forgetpassword.ForgotPassword;
import com.fenmemex.schoolerp.login.ChangePassword;
import com.fenmemex.schoolerp.login.LoginActivity;
import com.fenmemex.schoolerp.register.RegisterActivity;
import com.fenmemex.schoolerp.utils.MySession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1-4 and 6-8 of JOBS.md: start, sign in, register, forgot password, accounts, log out and
 * change password, with the login and register forms' rules.
 */
public class SignInTest extends AppTest {
    @Test
    public void launcherOpensLogin() {
        // The intent comes from the package manager rather than being built by the test, so this
        // checks which activity the manifest names as the launcher entry.
        Intent launch = ctx().getPackageManager().getLaunchIntentForPackage(ctx().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // The launch intent itself is passed to open, so the login screen starts the way the
        // launcher would start it; isShown is true only if the button and all of its parents are
        // visible.
        assertTrue(open(LoginActivity.class, launch).findViewById(R.id.tvlogin).isShown());
    }

    @Test
    public void signInSavesSessionAndAccount() {
        LoginActivity login = login();
        fill(login, "student1", "wrong");
        // The wrong password is tried first: no activity may start and the login screen must stay
        // open, and only then is the right password used on the same screen.
        assertEquals("Wrong username or password.Try again", submit(login, R.id.tvlogin));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        signIn(login, "student1", "pass1");
        assertEquals("Asha Patel/2/101", session());
        // One sign-in must give exactly one saved account, and it must equal the current session.
        assertEquals(Arrays.asList("Asha Patel/2/101"), accounts());
    }

    @Test
    public void loginNamesFirstEmptyFieldAndOffline() {
        LoginActivity login = login();
        // Each submit has one more field filled than the one before, so the expected message moves
        // from institute id to login id to password, which fixes the order in which the form
        // checks its fields.
        assertEquals("Enter Instituteid", submit(login, R.id.tvlogin));
        type(login, R.id.edituserschoolid, "1");
        assertEquals("Enter loginid", submit(login, R.id.tvlogin));
        type(login, R.id.edituserloginid, "student1");
        assertEquals("Enter password", submit(login, R.id.tvlogin));
        type(login, R.id.edit_password, "pass1");
        // The connection is cut only after all three fields hold values, so this submit gets past
        // every field check and reaches the no-connection dialog.
        offline();
        click(login, R.id.tvlogin);
        assertNoConnection(login);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerOpensMain() {
        LoginActivity login = login();
        click(login, R.id.tvregister);
        // started gives the intent the login screen fired, and open then starts that intent as a
        // screen of its own.
        RegisterActivity register = open(RegisterActivity.class, started(login, RegisterActivity.class));
        type(register, R.id.editschoolid, "1");
        pick(register, R.id.spinnerschool, 1);
        pick(register, R.id.spinneracademicyear, 3);
        type(register, R.id.editusername, "signintest");
        type(register, R.id.edit_password, "secret");
        click(register, R.id.tvregister);
        // The main screen's intent is looked up only once the register screen is finishing.
        waitFor(register::isFinishing);
        // a fresh phone has no session: the main screen opens with no drawer rows and no tiles
        MainActivity main = open(MainActivity.class, started(register, MainActivity.class));
        assertEquals(0, count(main, R.id.drawer_list));
        assertEquals(0, count(main, R.id.gridviewmain));
    }

    @Test
    public void registerNamesFirstEmptyField() {
        // A null intent starts the register screen on its own, without coming from login.
        RegisterActivity register = open(RegisterActivity.class, null);
        // Same pattern as the login form: school id, school, academic year, username and then
        // password, one field filled per submit.
        assertEquals("Enter schoolid", submit(register, R.id.tvregister));
        type(register, R.id.editschoolid, "1");
        assertEquals("Please select school", submit(register, R.id.tvregister));
        pick(register, R.id.spinnerschool, 1);
        assertEquals("Please select academic year", submit(register, R.id.tvregister));
        pick(register, R.id.spinneracademicyear, 1);
        assertEquals("Enter username", submit(register, R.id.tvregister));
        type(register, R.id.editusername, "signintest");
        assertEquals("Enter password", submit(register, R.id.tvregister));
    }

    @Test
    public void forgotPasswordOpensItsScreen() {
        LoginActivity login = login();
        click(login, R.id.tvforgotpassword);
        ForgotPassword forgot = open(ForgotPassword.class, started(login, ForgotPassword.class));
        // The text search goes down the whole window's view tree, so any view containing the title
        // counts.
        assertFalse(withText(forgot.getWindow().getDecorView(), "Forgot password").isEmpty());
    }

    @Test
    public void addedAccountCanBeSwitchedTo() {
        MainActivity main = signIn("student1", "pass1");
        click(main, R.id.tvadduseraccount);
        // The login screen opened from the add-account button is the one used for the second
        // sign-in.
        LoginActivity login = open(LoginActivity.class, started(main, LoginActivity.class));
        MainActivity second = signIn(login, "faculty1", "pass3");
        assertEquals("Ravi Shah/3/201", session());
        // Both accounts stay saved, in the order they signed in, while the newest one becomes the
        // session.
        assertEquals(Arrays.asList("Asha Patel/2/101", "Ravi Shah/3/201"), accounts());
        // The account spinner shows one row for each saved account.
        assertEquals(2, count(second, R.id.spinneruseraccount));
        // Row 1 is picked first, so picking row 0 afterwards is a real change of selection; a
        // spinner reports no selection when the selected row is picked again.
        pick(second, R.id.spinneruseraccount, 1);
        pick(second, R.id.spinneruseraccount, 0);
        assertEquals("Asha Patel/2/101", session());
    }

    @Test
    public void logoutDropsCurrentAccount() {
        signIn("student1", "pass1");
        MainActivity main = signIn("faculty1", "pass3");
        // The logout row sits at a different drawer position for each account type: 4 for faculty1
        // here and 1 for student1 below, and each time only the current account is dropped.
        drawer(main, 4);
        assertEquals(Arrays.asList("Asha Patel/2/101"), accounts());
        // started is called here only for its check that logging out opened the login screen; its
        // result is not used.
        started(main, LoginActivity.class);
        main = signIn("student1", "pass1");
        drawer(main, 1);
        // After the last saved account logs out, the list is empty and not missing.
        assertEquals(Collections.emptyList(), accounts());
        started(main, LoginActivity.class);
    }

    @Test
    public void changePasswordRefusesThenChangesAndLogsOut() {
        MainActivity main = signIn("faculty2", "pass4");
        // Change Password is found by its drawer text rather than by its row index.
        withText(main.findViewById(R.id.relativedrawer), "Change Password").get(0).performClick();
        // The change-password form opens inside MainActivity, so the fields below are looked up on
        // main.
        assertTrue(screen(main) instanceof ChangePassword);
        assertEquals("Enter Current Password", submit(main, R.id.tvchangepassword));
        type(main, R.id.edituseroldpassword, "pass4wrong");
        assertEquals("Enter New Password", submit(main, R.id.tvchangepassword));
        type(main, R.id.editnewpassword, "pass4new");
        assertEquals("Enter Confirm Password", submit(main, R.id.tvchangepassword));
        type(main, R.id.editconfirmpassword, "pass4other");
        // The expected messages must match character for character, including the double spaces.
        assertEquals("New and  Confirm Password must match", submit(main, R.id.tvchangepassword));
        type(main, R.id.editconfirmpassword, "pass4new");
        // A wrong current password passes every field check on the phone and is refused only by
        // the reply.
        assertEquals("There was a problem in changing password  Try again", submit(main, R.id.tvchangepassword));
        type(main, R.id.edituseroldpassword, "pass4");
        assertEquals("Password changed successfully.", submit(main, R.id.tvchangepassword));
        // After a successful change the app sends the user to login, where the old password now
        // fails and the new one works.
        LoginActivity login = open(LoginActivity.class, started(main, LoginActivity.class));
        fill(login, "faculty2", "pass4");
        assertEquals("Wrong username or password.Try again", submit(login, R.id.tvlogin));
        signIn(login, "faculty2", "pass4new");
        assertEquals("Neha Joshi/3/202", session());
    }

    @Test
    public void changePasswordReplyAfterLeavingIsDropped() {
        // The controller is kept so the test can pause, stop and destroy the activity itself.
        ActivityController<MainActivity> app = signInController("student2", "pass2");
        MainActivity main = app.get();
        withText(main.findViewById(R.id.relativedrawer), "Change Password").get(0).performClick();
        assertTrue(screen(main) instanceof ChangePassword);
        type(main, R.id.edituseroldpassword, "pass2wrong");
        type(main, R.id.editnewpassword, "pass2new");
        type(main, R.id.editconfirmpassword, "pass2new");
        // the user cancels the progress dialog and leaves before the server answers, whose refusal
        // then reaches a screen that is gone
        main.findViewById(R.id.tvchangepassword).performClick();
        ShadowDialog.getLatestDialog().cancel();
        // There is no assertion after this: the test passes as long as the late reply, once settle
        // lets it arrive, throws nothing.
        app.pause().stop().destroy();
        settle();
    }

    private static Context ctx() {
        // Robolectric's application context, the same context MySession is read with in session()
        // and accounts().
        return RuntimeEnvironment.getApplication();
    }

    private static List<View> withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case, so
        // "change password" would also find "Change Password".
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    private static String session() {
        MySession session = new MySession();
        // Three separate session values joined with slashes; a value that is missing shows as
        // "null" in the string.
        return session.getusername(ctx()) + "/" + session.getusertype(ctx()) + "/" + session.getuserid(ctx());
    }

    /** The saved accounts as name/type/id. */
    private static List<String> accounts() {
        List<String> out = new ArrayList<>();
        try {
            // The saved data must be a JSON object with a "users" array; a missing key or
            // malformed JSON ends in a JSONException.
            JSONArray users = new JSONObject(new MySession().getuserdata(ctx())).getJSONArray("users");
            for (int i = 0; i < users.length(); i++) {
                JSONObject u = users.getJSONObject(i);
                out.add(u.getString("username") + "/" + u.getString("usertype") + "/" + u.getString("userid"));
            }
        } catch (JSONException e) {
            // Wrapping the JSONException as an AssertionError fails the test without every caller
            // having to declare the exception.
            throw new AssertionError(e);
        }
        return out;
    }
}
