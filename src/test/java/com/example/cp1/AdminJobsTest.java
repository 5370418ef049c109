/*
 * Robolectric tests for the admin side, reached by signing up and logging in as KQAdmin01. They
 * cover the home menu, the accounts list with its country filter, the progress report's levels,
 * and the forms that add quiz questions, module words, search words and speech sentences. Helpers
 * read text out of views, dialogs and RecyclerView rows, seed UserStatistics documents directly in
 * Firestore, and fill a form's fields in order before pressing add_button. Each test builds its
 * screens by clicking onward from a fresh admin login.
 */
package com.example.cp1;

import static com.example.cp1.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdminJobsTest {

    /**
     * This is the positive button, passed to pressDialog to confirm a dialog.
     */
    private static final int YES = android.content.DialogInterface.BUTTON_POSITIVE;

    private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        click(from, id);
        return next(from, screen);
    }

    private static HomeAdmin admin() {
        return signUpAndLogIn("KQAdmin01", HomeAdmin.class);
    }

    private static ManageKQuiz kquiz() {
        return open(admin(), R.id.manage_kapamquiz, ManageKQuiz.class);
    }

    /**
     * Goes from a fresh admin home through ManageKQuiz and ManageQuizzes to the form that button
     * opens.
     */
    private static <T extends Activity> T quizForm(int button, Class<T> screen) {
        return open(open(kquiz(), R.id.manage_quizzes, ManageQuizzes.class), button, screen);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches under the decor view so the Activity overload can share the View one.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The TextViews (EditTexts too) under view. */
    private static List<TextView> texts(View view) {
        List<TextView> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add((TextView) view);
        // The walk is depth-first, so texts come back in layout order with a parent before its
        // children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static List<TextView> dialogTexts() {
        // Only the newest dialog is searched; earlier dialogs are not.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static boolean dialogShows(String text) {
        return dialogTexts().stream().anyMatch(t -> t.getText().toString().equals(text));
    }

    /** Row i of a RecyclerView, bound through its adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(Activity activity, int listId, int i) {
        RecyclerView list = activity.findViewById(listId);
        // A fresh holder of view type 0 is bound to position i without any layout pass, so a row
        // can be read even when the RecyclerView has not laid it out.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The text of view id in each row of list that has one. */
    private static List<String> rows(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without the id, such as a heading, are skipped, so index 0 of the result is
            // the first matching row.
            if (list.getChildAt(i).findViewById(id) != null) texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }

    private static void select(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        // Idling lets the spinner's selection listener run and any reload it starts finish.
        idle();
    }

    /**
     * The add helper types values into these ids by position, so each value list must follow the
     * same order.
     */
    private static final int[] MODULE = {R.id.editTextKapampangan, R.id.editTextEnglish, R.id.editTextSyllabication};
    private static final int[] SEARCH = {R.id.editTextKapampangan, R.id.editTextTagalog, R.id.editTextEnglish, R.id.editTextMeaning};
    private static final int[] SPEECH = {R.id.editTextKapampangan, R.id.editTextSyllabication};

    /** Fills the form's fields in order and presses add_button. */
    private static void add(Activity form, int[] fields, String... values) {
        // values needs at least fields.length entries, or this throws.
        for (int i = 0; i < fields.length; i++) type(form, fields[i], values[i]);
        click(form, R.id.add_button);
    }

    private static void question(Activity form, String question, String answer) {
        // The choices are a to d in this helper, so only an answer among them can be accepted.
        add(form, new int[]{R.id.question, R.id.choice1, R.id.choice2, R.id.choice3, R.id.choice4, R.id.answer},
                question, "a", "b", "c", "d", answer);
    }

    /** As DuelQuizActivity writes it. */
    private static void seedStats(String name, int wins, int losses) {
        // winRate is a float percentage: for example, 2 wins and 1 loss give 2/3*100, which the
        // report shows as 66.67%. With no games, the float division gives NaN instead of throwing.
        FirebaseFirestore.getInstance().collection("UserStatistics").document(name)
                .set(Map.of("wins", wins, "losses", losses, "winRate", (float) wins / (wins + losses) * 100, "username", name));
    }

    @Test
    public void adminHomeOpensItsScreensAndLogsOut() {
        HomeAdmin home = admin();
        open(home, R.id.manage_kapamquiz, ManageKQuiz.class);
        open(home, R.id.user_information, AccountsInfo.class);
        open(home, R.id.progress_report, ProgressReport.class);
        LoginActivity login = open(home, R.id.logout_button, LoginActivity.class);
        // Admin logout also sends the logout extra, and it closes the admin home.
        assertTrue(login.getIntent().getBooleanExtra("logout", false));
        assertTrue(home.isFinishing());
    }

    @Test
    public void accountsInfoSortsByNameFiltersByCountryAndCounts() {
        // Each signUp starts from its own LoginActivity, so these three accounts plus the admin
        // make four users.
        signUp("zed", "secret1", "Toronto, Canada");
        signUp("amy", "secret1", "Nairobi, Kenya");
        signUp("bob", "secret1", "Lyon, France");
        AccountsInfo info = open(admin(), R.id.user_information, AccountsInfo.class);
        LinearLayout list = info.findViewById(R.id.user_list);
        // case-insensitive: "Full KQAdmin01" sorts between bob and zed
        assertEquals(List.of("Full amy", "Full bob", "Full KQAdmin01", "Full zed"), rows(list, R.id.user_fullname));
        // The count includes every account, the admin's too.
        assertEquals("Total Users: 4", text(info, R.id.total_users));
        select(info, R.id.country_spinner, 3); // Canada
        assertEquals(List.of("Full zed"), rows(list, R.id.user_fullname));
        assertEquals("Total Users: 1", text(info, R.id.total_users));
        select(info, R.id.country_spinner, 11); // Other: no listed country in the address
        // Only amy's Kenya address lands under Other, so France and the Philippines must be listed
        // countries.
        assertEquals(List.of("Full amy"), rows(list, R.id.user_fullname));
    }

    @Test
    public void progressReportListsStatisticsAndNotes() {
        seedStats("amy", 2, 1);
        // Ben's document has only wins and losses, with no username or winRate, so the test can
        // check that a partial record still gets a row.
        FirebaseFirestore.getInstance().collection("UserStatistics").document("ben").set(Map.of("wins", 30, "losses", 0));
        ProgressReport report = open(admin(), R.id.progress_report, ProgressReport.class);
        // Both documents are counted, the partial one included.
        assertEquals("Total Users: 2", text(report, R.id.total_users));
        // Reads every TextView of the first bound row in order; 66.67% is 2 wins out of 3 games.
        assertEquals("[Username: amy, Wins: 2, Losses: 1, Overall Gameplay: 3, Win Rate: 66.67%, Level: Beginner]",
                texts(row(report, R.id.recyclerView, 0)).stream().map(TextView::getText).collect(Collectors.toList()).toString());
        // Row 1 is ben, and a missing win rate gives Beginner even with 30 wins.
        assertEquals("Level: Beginner", text(row(report, R.id.recyclerView, 1), R.id.winrate_title_text)); // no win rate saved
        click(report, R.id.notesButton);
        // The notes button shows a dialog that explains the levels.
        assertTrue(dialogShows("Competency Level Calculation"));
    }

    @Test
    public void progressReportLevelsAtTheirBounds() {
        // "wins losses level", also the username: the bands' upper bounds are inclusive; Expert needs over 500 games
        List<String> cases = List.of("19 0 Beginner", "9 11 Beginner", "11 9 Intermediate", "26 14 Intermediate",
                "27 13 Competent", "15 45 Beginner", "30 30 Intermediate", "45 15 Competent", "46 14 Proficient",
                "16 64 Beginner", "64 16 Proficient", "65 15 Advanced", "450 50 Advanced", "451 50 Expert");
        // Wins and losses are parsed from the first two words. For example, 451 50 makes 501 games
        // and is the only case here rated Expert, while 450 50, at exactly 500 games, stays
        // Advanced.
        for (String c : cases) seedStats(c, Integer.parseInt(c.split(" ")[0]), Integer.parseInt(c.split(" ")[1]));
        ProgressReport report = open(admin(), R.id.progress_report, ProgressReport.class);
        for (int i = 0; i < cases.size(); i++) {
            View row = row(report, R.id.recyclerView, i);
            // Rows are matched by the username they show rather than by position, so the report's
            // order does not matter here.
            String c = text(row, R.id.username_text).substring("Username: ".length());
            assertEquals(c, "Level: " + c.split(" ")[2], text(row, R.id.winrate_title_text));
        }
    }

    @Test
    public void contentMenusOpenTheirScreensAndGoBack() {
        ManageKQuiz menu = kquiz();
        ManageQuizzes quizzes = open(menu, R.id.manage_quizzes, ManageQuizzes.class);
        // Each open also checks that the clicked button started the named class.
        open(quizzes, R.id.button_practice_quiz, ManagePracticeQuiz.class);
        open(quizzes, R.id.button_dual_battle, ManageDualBattle.class);
        // Back here starts ManageKQuiz as a new screen, which next needs in order to find a
        // started intent.
        open(quizzes, R.id.backButton, ManageKQuiz.class);
        open(open(menu, R.id.manage_modules, ManageModules.class), R.id.backButton, ManageKQuiz.class);
        open(open(menu, R.id.manage_search_word, ManageSearchWord.class), R.id.backButton, ManageKQuiz.class);
        open(open(menu, R.id.manage_speech_recognition, ManageSpeechRecognition.class), R.id.backButton, ManageKQuiz.class);
        open(menu, R.id.back_button, HomeAdmin.class);
    }

    @Test
    public void practiceQuestionIsAddedAndListedForItsLanguage() {
        ManagePracticeQuiz form = quizForm(R.id.button_practice_quiz, ManagePracticeQuiz.class);
        // The answer c is the third choice; a dialog then asks for the language.
        question(form, "What is 'asu'?", "c");
        chooseInDialog(0); // Tagalog
        assertEquals("Question added successfully!", toast());
        // A successful add clears the form.
        assertEquals("", text(form, R.id.question));
        click(form, R.id.show_button);
        chooseInDialog(0);
        // ShowQuizActivity lists the questions for the language chosen in the second dialog.
        LinearLayout rows = next(form, ShowQuizActivity.class).findViewById(R.id.quizContainer);
        assertEquals(List.of("What is 'asu'?"), rows(rows, R.id.questionText));
        assertEquals("Correct Answer: c", text(rows.getChildAt(1), R.id.answerText)); // 0 is the heading
        click(form, R.id.show_button);
        chooseInDialog(1); // English has none
        next(form, ShowQuizActivity.class);
        // A language with no questions still opens the list screen, which then shows a No
        // Questions Found dialog.
        assertTrue(dialogShows("No Questions Found"));
    }

    @Test
    public void duelQuestionIsAddedAndListedForItsLevel() {
        ManageDualBattle form = quizForm(R.id.button_dual_battle, ManageDualBattle.class);
        question(form, "What is 'asu'?", "c");
        // For duels the dialog picks a level instead of a language, and ShowQuestionActivity lists
        // that level's questions.
        chooseInDialog(1); // Medium
        assertEquals("Question added successfully!", toast());
        click(form, R.id.show_button);
        chooseInDialog(1);
        LinearLayout rows = next(form, ShowQuestionActivity.class).findViewById(R.id.quizContainer);
        assertEquals(List.of("What is 'asu'?"), rows(rows, R.id.questionText));
        // Choices are shown numbered, such as 1. a for the first.
        assertEquals("1. a", text(rows.getChildAt(1), R.id.choice1Text));
    }

    @Test
    public void questionFormsRefuseEmptyFieldsWrongAnswersAndDuplicates() {
        ManageQuizzes quizzes = open(kquiz(), R.id.manage_quizzes, ManageQuizzes.class);
        // Both forms go through the same steps; only their duplicate messages differ.
        Activity[] forms = {open(quizzes, R.id.button_practice_quiz, ManagePracticeQuiz.class),
                open(quizzes, R.id.button_dual_battle, ManageDualBattle.class)};
        String[] duplicate = {"This question already exists.", "This question already exists with the same answer!"};
        for (int f = 0; f < 2; f++) {
            // A blank answer counts as empty, and e is not among a to d.
            question(forms[f], "Q1", " ");
            assertEquals("Please fill in all fields.", toast());
            question(forms[f], "Q1", "e");
            assertEquals("Answer must be one of the choices.", toast());
            question(forms[f], "Q1", "a");
            chooseInDialog(0);
            // Adding the same question with the same answer to the same language or level again is
            // refused.
            question(forms[f], "Q1", "a");
            chooseInDialog(0);
            assertEquals(duplicate[f], toast());
            question(forms[f], "Q1", "a");
            chooseInDialog(1); // checked per language / level
            assertEquals("Question added successfully!", toast());
        }
        // On the duel form the same question with a different answer is refused too, with its own
        // message, and the form is cleared.
        question(forms[1], "Q1", "b");
        chooseInDialog(0);
        assertEquals("This question already exists!", toast());
        assertEquals("", text(forms[1], R.id.question));
    }

    @Test
    public void moduleWordsAreAddedAndListedButNotTwice() {
        ManageModules form = open(kquiz(), R.id.manage_modules, ManageModules.class);
        // asu is added twice so the third pass hits the duplicate check.
        for (String word : new String[]{"Bale", "asu", "asu"}) {
            add(form, MODULE, word, "en " + word, "syl");
            // at the start and after each save the spinner shows the placeholder
            assertEquals("Select a module category to add content.", toast());
            // Choosing the category and pressing add again asks for confirmation, and yes saves
            // the word.
            select(form, R.id.category_spinner1, 2); // Animals
            click(form, R.id.add_button);
            assertTrue(dialogShows("Confirm Registration"));
            pressDialog(YES);
        }
        // Only the third add, the repeat of asu, is refused.
        assertEquals("This Kapampangan word already exists!", toast());
        add(form, MODULE, "aso", " ", "syl");
        assertEquals("Please fill in all fields.", toast());
        // Two words were saved: Bale and a single asu.
        assertEquals(2, ((RecyclerView) form.findViewById(R.id.module_list)).getAdapter().getItemCount());
        // The list puts asu ahead of Bale, even though Bale was added first.
        assertEquals("asu", text(row(form, R.id.module_list, 0), R.id.kapampangan_text_view));
        assertEquals("en Bale", text(row(form, R.id.module_list, 1), R.id.english_text_view));
    }

    @Test
    public void searchWordsAreAddedAndListedButNotTwice() {
        ManageSearchWord form = open(kquiz(), R.id.manage_search_word, ManageSearchWord.class);
        for (String word : new String[]{"Bale", "abak", "abak"}) {
            add(form, SEARCH, word, "tl", "en", "m");
            assertTrue(dialogShows("Confirm Entry"));
            pressDialog(YES);
        }
        assertEquals("Entry already exists!", toast());
        // An empty English field alone triggers this refusal.
        add(form, SEARCH, "aso", "tl", "", "m");
        assertEquals("Please fill all fields", toast());
        ListView list = form.findViewById(R.id.word_list);
        assertEquals(2, list.getAdapter().getCount());
        // Each row labels its word, for example Kapampangan: abak.
        assertEquals("Kapampangan: abak", text(list.getAdapter().getView(0, null, list), R.id.kapampanganTextView));

        // The list is laid out again while the reload after an add is on its way
        add(form, SEARCH, "apu", "tl", "en", "m");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(YES).performClick();
        while (list.getAdapter().getCount() > 0) shadowOf(Looper.getMainLooper()).runOneTask();
        // By now the add has emptied the adapter, run one looper task at a time, so this layout
        // lands mid-reload; the count must still end at three once idle finishes the reload.
        list.layout(0, 0, 123, 456);
        idle();
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void speechWordIsAddedOnceListedAndUpdatedInPlace() {
        ManageSpeechRecognition form = open(kquiz(), R.id.manage_speech_recognition, ManageSpeechRecognition.class);
        // The first add confirms with the word and its difficulty, Easy here; adding the same word
        // again is refused.
        String[] toasts = {"Added: Mayap a abak with difficulty: Easy", "This word already exists."};
        for (String expected : toasts) {
            add(form, SPEECH, "Mayap a abak", "ma-yap");
            pressDialog(YES);
            assertEquals(expected, toast());
        }
        // An empty syllabication is refused only after the confirm dialog is accepted.
        add(form, SPEECH, "asu", "");
        pressDialog(YES);
        assertEquals("Please enter a Kapampangan word and syllabication.", toast());
        // The Easy button lists that level's sentences as rows of word_list.
        click(form, R.id.button_easy);
        LinearLayout list = form.findViewById(R.id.word_list);
        assertEquals(List.of("Mayap a abak"), rows(list, R.id.text_sentence));
        // Clicking a row opens an update dialog with an editable field.
        list.getChildAt(0).performClick();
        idle();
        assertTrue(dialogShows("Update Sentence"));
        // The dialog's first EditText takes the new sentence.
        dialogTexts().stream().filter(t -> t instanceof EditText).findFirst().get().setText("Mayap a gatpanapun");
        pressDialog(YES);
        assertEquals("Sentence updated!", toast());
        // the list is read back from SpeechContent/Easy: still one child, changed in place
        assertEquals(List.of("Mayap a gatpanapun"), rows(list, R.id.text_sentence));
    }
}
