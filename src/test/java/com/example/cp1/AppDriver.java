package com.example.cp1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app as a user does under Robolectric: each screen is started from the intent that the
 * screen before it sent, beginning at LoginActivity, and stand-in results arrive when the main
 * looper is idled.
 */
final class AppDriver {

    private AppDriver() {}

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static LoginActivity login() {
        return start(LoginActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    /** Starts the screen that the given one opened last, checking that it is of the given class. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Presses a button (e.g. DialogInterface.BUTTON_POSITIVE) of the dialog shown last. */
    static void pressDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    /** Chooses an item of the list dialog shown last. */
    static void chooseInDialog(int position) {
        ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
    }

    /** Signs up through TermsConditions and RegisterActivity; returns the prefilled LoginActivity. */
    static LoginActivity signUp(String username, String password, String address) {
        LoginActivity login = login();
        click(login, R.id.createAccountButton);
        TermsConditions terms = next(login, TermsConditions.class);
        click(terms, R.id.agree);
        RegisterActivity register = next(terms, RegisterActivity.class);
        type(register, R.id.inputUsername, username);
        type(register, R.id.inputFullname, "Full " + username);
        type(register, R.id.email, username + "@mail.test");
        type(register, R.id.inputAddress, address);
        type(register, R.id.inputBirthday, "2000-01-02");
        type(register, R.id.inputPassword, password);
        type(register, R.id.inputConfirmPassword, password);
        click(register, R.id.btnRegister);
        return next(register, LoginActivity.class);
    }

    /** Signs up, then logs in on the prefilled form; returns the screen that login opened. */
    static <T extends Activity> T signUpAndLogIn(String username, Class<T> home) {
        LoginActivity login = signUp(username, "secret1", "Angeles, Philippines");
        click(login, R.id.loginButton);
        return next(login, home);
    }
}
