/*
 * Robolectric tests that walk the learner and admin account flows through AppDriver: sign-up, a
 * login that is remembered until logout, recovery answers, the settings screens, and each form's
 * refusal messages. Each test starts from a fresh sign-up and reaches screens only by clicking, so
 * every step also checks that the clicked control started the expected class. Firestore results
 * are read after idling the main looper, and the local DBHandler row is checked alongside the
 * cloud document.
 */
package com.example.cp1;

import static com.example.cp1.AppDriver.click;
import static com.example.cp1.AppDriver.idle;
import static com.example.cp1.AppDriver.login;
import static com.example.cp1.AppDriver.next;
import static com.example.cp1.AppDriver.signUp;
import static com.example.cp1.AppDriver.signUpAndLogIn;
import static com.example.cp1.AppDriver.toast;
import static com.example.cp1.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * QUESTIONS and ANSWERS are parallel arrays: ANSWERS[i] is typed into the field QUESTIONS[i],
     * so both need the same length of five.
     */
    private static final int[] QUESTIONS = {R.id.question1, R.id.question2, R.id.question3, R.id.question4, R.id.question5};
    private static final String[] ANSWERS = {"Rex", "Blue", "Pampanga", "Adobo", "Ana"};

    @Test
    public void signUpSavesTheAccountAndFillsInTheLoginForm() {
        // signUp returns the login form that registration opened, with its fields already holding
        // the new credentials.
        LoginActivity login = signUp("maria", "secret1", "Angeles");
        assertEquals("maria", text(login, R.id.loginUsername));
        assertEquals("secret1", text(login, R.id.Password));

        List<DocumentSnapshot> users = users("maria");
        assertEquals(1, users.size());
        // This is today's date in yyyy-MM-dd form with the default locale, to match the
        // creationDate stored at sign-up.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String[][] fields = {{"username", "maria"}, {"password", "secret1"}, {"fullname", "Full maria"},
                {"email", "maria@mail.test"}, {"address", "Angeles"}, {"birthday", "2000-01-02"}, {"creationDate", today}};
        for (String[] field : fields) {
            // The field name doubles as the assertion message, so a failure names the mismatched
            // field.
            assertEquals(field[0], field[1], users.get(0).getString(field[0]));
        }

        // The same account is also kept as a local row, looked up here by the email that signUp
        // derives from the username.
        User row = new DBHandler(login).getUserByEmail("maria@mail.test");
        assertEquals("maria", row.getUsername());
        assertEquals("secret1", row.getPassword());
        assertEquals("Full maria", row.getFullname());
        assertEquals("Angeles", row.getAddress());
        assertEquals("2000-01-02", row.getBirthday());
        assertEquals(today, row.getCreationDate());
    }

    @Test
    public void learnerStaysLoggedInUntilLoggingOutInSettings() {
        HomeActivity home = signUpAndLogIn("maria", HomeActivity.class);
        // A fresh LoginActivity finishes itself at once and opens HomeActivity, which shows the
        // login was remembered.
        LoginActivity again = login();
        assertTrue(again.isFinishing());
        next(again, HomeActivity.class);

        // Logout must also work from the settings menu reached through the home screen's settings
        // icon.
        logsOut(go(home, R.id.settings_icon, SettingsActivity.class));
    }

    @Test
    public void adminLogsInToHomeAdminUntilLoggingOut() {
        // The username KQAdmin01 makes login open HomeAdmin instead of HomeActivity.
        HomeAdmin admin = signUpAndLogIn("KQAdmin01", HomeAdmin.class);
        LoginActivity again = login();
        assertTrue(again.isFinishing());
        next(again, HomeAdmin.class);

        // HomeAdmin has its own logout_button, so logsOut is given the admin home itself.
        logsOut(admin);
    }

    @Test
    public void savedRecoveryAnswersRecoverThePassword() {
        SettingsActivity settings = settings("maria");
        RecoveryOptionActivity recovery = go(settings, R.id.recovery_option, RecoveryOptionActivity.class);
        typeAnswers(recovery);
        // Saving returns to a new SettingsActivity with a toast. Reopening the screen then shows
        // the saved answers, so they were stored and not just kept in the form.
        settings = go(recovery, R.id.saveButton, SettingsActivity.class);
        assertEquals("Recovery options saved successfully!", toast());
        recovery = go(settings, R.id.recovery_option, RecoveryOptionActivity.class);
        for (int i = 0; i < QUESTIONS.length; i++) {
            assertEquals(ANSWERS[i], text(recovery, QUESTIONS[i]));
        }

        // The test logs out, then recovers the password through the login form's forgot-password
        // link by typing the same five answers.
        LoginActivity form = go(settings, R.id.logout_button, LoginActivity.class);
        ForgotPasswordActivity forgot = go(form, R.id.forgotPassword, ForgotPasswordActivity.class);
        type(forgot, R.id.inputUsername, "maria");
        typeAnswers(forgot);
        // Correct answers lead back to a login form prefilled with the username and the recovered
        // password.
        LoginActivity filled = go(forgot, R.id.verifyButton, LoginActivity.class);
        assertEquals("maria", text(filled, R.id.loginUsername));
        assertEquals("secret1", text(filled, R.id.Password));
    }

    @Test
    public void settingsShowAndUpdateTheAccountAndShowTermsAndCredits() {
        SettingsActivity settings = settings("maria");
        AccountInfo info = go(settings, R.id.account_privacy, AccountInfo.class);
        assertEquals("Full maria", text(info, R.id.et_fullname));
        // The address is the one signUpAndLogIn registers, Angeles, Philippines, not the bare
        // Angeles that signUp is given elsewhere.
        assertEquals("Angeles, Philippines", text(info, R.id.et_address));
        assertEquals("2000-01-02", text(info, R.id.et_birthday));
        assertEquals("secret1", text(info, R.id.et_password));

        UpdateAccountActivity update = go(settings, R.id.update_account_layout, UpdateAccountActivity.class);
        assertEquals("Full maria", text(update, R.id.et_fullname));
        ((CheckBox) update.findViewById(R.id.show_password)).setChecked(true);
        // Once show_password is checked, the password field must use visible-password text input.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((TextView) update.findViewById(R.id.et_password)).getInputType());
        // Changing only the address is enough for the update to be accepted, whereas an untouched
        // form is refused.
        type(update, R.id.et_address, "San Fernando");
        settings = go(update, R.id.update_btn, SettingsActivity.class);
        assertEquals("Account updated successfully", toast());
        update = go(settings, R.id.update_account_layout, UpdateAccountActivity.class);
        assertEquals("San Fernando", text(update, R.id.et_address));

        TermsConditionsCheck terms = go(settings, R.id.terms_of_use, TermsConditionsCheck.class);
        // Terms opened from settings close on back instead of starting another screen.
        click(terms, R.id.backButton);
        assertTrue(terms.isFinishing());

        CreditsActivity credits = go(settings, R.id.Creators, CreditsActivity.class);
        // The credits text puts a bullet before each role and a newline after each one, the last
        // included.
        assertEquals("\u2022 Programmer\n\u2022 Encoder\n\u2022 Data Researcher\n", text(credits, R.id.credit1_bullet));
    }

    @Test
    public void loginRefusesAnEmptyFieldAWrongPasswordAndAnUnknownUser() {
        LoginActivity login = signUp("maria", "secret1", "Angeles");
        // Field values persist between attempts: clearing only the password brings the empty-field
        // message, and the username stays maria until it is retyped.
        type(login, R.id.Password, "");
        refused(login, R.id.loginButton, "Please enter username and password");
        type(login, R.id.Password, "secret2");
        refused(login, R.id.loginButton, "Invalid username or password");
        // An unknown user gets the same message as a wrong password.
        type(login, R.id.loginUsername, "pedro");
        type(login, R.id.Password, "secret1");
        refused(login, R.id.loginButton, "Invalid username or password");
    }

    @Test
    public void signUpRefusesAnEmptyFieldMismatchedPasswordsAndATakenUsername() {
        LoginActivity login = signUp("maria", "secret1", "Angeles");
        TermsConditions terms = go(login, R.id.createAccountButton, TermsConditions.class);
        RegisterActivity register = go(terms, R.id.agree, RegisterActivity.class);
        // Every field except email is filled, so the empty email alone causes the refusal.
        for (int id : new int[]{R.id.inputUsername, R.id.inputFullname, R.id.inputAddress, R.id.inputBirthday,
                R.id.inputPassword, R.id.inputConfirmPassword}) {
            type(register, id, "pedro");
        }
        refused(register, R.id.btnRegister, "Please fill in all fields");
        type(register, R.id.email, "pedro@mail.test");
        // With all fields now filled, only the confirm field differs.
        type(register, R.id.inputConfirmPassword, "pedro2");
        refused(register, R.id.btnRegister, "Passwords do not match");
        type(register, R.id.inputConfirmPassword, "pedro");
        // The passwords match again, so this refusal can only come from the taken username.
        type(register, R.id.inputUsername, "maria");
        refused(register, R.id.btnRegister, "Username is already taken");

        // No refused attempt wrote anything: Firestore still has one maria, and the local store
        // has no pedro.
        assertEquals(1, users("maria").size());
        assertNull(new DBHandler(register).getUserByEmail("pedro@mail.test"));
    }

    @Test
    public void forgotPasswordRefusesEmptyFieldsMissingOptionsAndAWrongAnswer() {
        LoginActivity login = signUp("maria", "secret1", "Angeles");
        ForgotPasswordActivity forgot = go(login, R.id.forgotPassword, ForgotPasswordActivity.class);
        type(forgot, R.id.inputUsername, "maria");
        refused(forgot, R.id.verifyButton, "Please fill out all fields.");
        typeAnswers(forgot);
        // All fields are filled, but no recoveryOptions document exists yet for maria.
        refused(forgot, R.id.verifyButton, "No recovery options found for this username.");

        // Saved as RecoveryOptionActivity saves them
        Map<String, Object> options = new HashMap<>();
        options.put("username", "maria");
        // The answers are stored as a list in QUESTIONS order, under a document whose id is the
        // username.
        options.put("questions", Arrays.asList(ANSWERS));
        FirebaseFirestore.getInstance().collection("recoveryOptions").document("maria").set(options);
        // Idling lets the write complete before the next click reads it.
        idle();
        // One wrong answer out of five is enough for a refusal.
        type(forgot, R.id.question3, "Tarlac");
        refused(forgot, R.id.verifyButton, "Incorrect answers. Please try again.");
    }

    @Test
    public void settingsFormsRefuseAnEmptyAnswerAndAnUnchangedAccount() {
        SettingsActivity settings = settings("maria");
        RecoveryOptionActivity recovery = go(settings, R.id.recovery_option, RecoveryOptionActivity.class);
        typeAnswers(recovery);
        // An answer made only of spaces is refused like an empty one.
        type(recovery, R.id.question5, "  ");
        refused(recovery, R.id.saveButton, "Please fill out all questions.");

        UpdateAccountActivity update = go(settings, R.id.update_account_layout, UpdateAccountActivity.class);
        // Opened without edits, the update form holds the saved values and is refused as
        // unchanged.
        refused(update, R.id.update_btn, "There's nothing to be updated at the moment");
    }

    private static SettingsActivity settings(String username) {
        return go(signUpAndLogIn(username, HomeActivity.class), R.id.settings_icon, SettingsActivity.class);
    }

    /**
     * Clicks a control and starts the screen it launched, failing if that screen is not of the
     * given class.
     */
    private static <T extends Activity> T go(Activity from, int id, Class<T> screen) {
        click(from, id);
        return next(from, screen);
    }

    /** Logs out from the screen's logout_button: the form stays, and so does a later one. */
    private static void logsOut(Activity screen) {
        LoginActivity form = go(screen, R.id.logout_button, LoginActivity.class);
        assertTrue(screen.isFinishing());
        assertFalse(form.isFinishing());
        // A login form started afterwards neither finishes nor starts any screen, so the
        // remembered login was cleared.
        LoginActivity later = login();
        assertFalse(later.isFinishing());
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    private static void refused(Activity screen, int button, String message) {
        // Earlier toasts are cleared so the message checked comes from this click. A refusal must
        // also leave the screen open and start nothing.
        ShadowToast.reset();
        click(screen, button);
        assertEquals(message, toast());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    private static void typeAnswers(Activity screen) {
        for (int i = 0; i < QUESTIONS.length; i++) {
            type(screen, QUESTIONS[i], ANSWERS[i]);
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static List<DocumentSnapshot> users(String username) {
        // The query completes through the main looper, so idling must come before getResult, which
        // throws on a task that has not completed.
        Task<QuerySnapshot> task = FirebaseFirestore.getInstance().collection("users").whereEqualTo("username", username).get();
        idle();
        return task.getResult().getDocuments();
    }
}
