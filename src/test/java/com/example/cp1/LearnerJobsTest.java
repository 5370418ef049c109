/*
 * These tests drive the app's learner features screen by screen under Robolectric. Each test seeds
 * Realtime Database paths, signs up and logs in, clicks views, and follows the intent that the
 * current screen started to reach the next one. Toasts, dialogs and Firestore documents carry the
 * outcomes. The duel tests run two players in one test: host ana and client ben meet through their
 * lobbies, and each player then gets its own DuelQuizActivity controller. Seeding has to happen
 * before a screen that loads the data opens. Firebase reads and writes are followed by idle()
 * before their results are checked.
 */
package com.example.cp1;

import static com.example.cp1.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.*;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LearnerJobsTest {

    @Test
    public void homeOpensEveryFeature() {
        HomeActivity home = signUpAndLogIn("ana", HomeActivity.class);
        int[] buttons = {R.id.module_button, R.id.practice_quiz_button, R.id.duel_battle_button,
                R.id.speech_recognition_button, R.id.settings_icon};
        Class<?>[] screens = {ModuleActivity.class, LanguageSelector.class, PopDialaog.class,
                SpeechRecognitionActivity.class, SettingsActivity.class};
        // Buttons and screens pair up by index, so both arrays must stay the same length and
        // order. The same home screen is clicked each time.
        for (int i = 0; i < buttons.length; i++) {
            click(home, buttons[i]);
            next(home, screens[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void searchOpensAWordAndMissesGiveToasts() {
        // The constructor order is Kapampangan, Tagalog, English, then meaning, as the assertions
        // below read it back.
        seed("SearchWordContent", new ManageSearchWord.SearchWord("Abak", "Umaga", "Morning", "Day"));
        HomeActivity home = signUpAndLogIn("ana", HomeActivity.class);
        WordDescriptionActivity word = next(search(home, "Abak"), WordDescriptionActivity.class);
        assertEquals("Abak", text(word, R.id.kapampangan_value));
        assertEquals("Umaga", text(word, R.id.tagalog_value));
        assertEquals("Morning", text(word, R.id.english_value));
        assertEquals("Day", text(word, R.id.meaning_text_view));
        // A blank query and an unknown word each give a toast. The null check shows that neither
        // one started a screen, because next already took the word screen's intent.
        search(home, "  ");
        assertEquals("Please enter a word to search", toast());
        search(home, "Bengi");
        assertEquals("Word not found", toast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void moduleListsTheWordsOfItsTopicSorted() {
        seed("ModuleContent/Animals", new ManageModules.ModuleContent("bulik", "goat", "bu lik"),
                new ManageModules.ModuleContent("Kalabaw", "carabao", "ka la baw"),
                new ManageModules.ModuleContent("Asu", "dog", "a su"));
        // This second topic must not leak into the Animals list.
        seed("ModuleContent/Actions", new ManageModules.ModuleContent("mangan", "eat", "ma ngan"));
        ModuleActivity modules = fromHome("ana", R.id.module_button, ModuleActivity.class);
        // The expected rows show button2 opens Animals. The rows are sorted without regard to
        // case: plain ordinal order would put Kalabaw before bulik.
        click(modules, R.id.button2);
        ListView list = next(modules, ModuleContents.class).findViewById(R.id.contentListView);
        String[] rows = {"Asu dog", "bulik goat", "Kalabaw carabao"};
        assertEquals(rows.length, list.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i], text(row, R.id.kapampangan_text_view) + " " + text(row, R.id.english_text_view));
        }
    }

    @Test
    public void practiceQuizScoresReviewsAndReturns() {
        // "2" is right for "1+1" only
        seed("PracQuizSet/Tagalog", question("1+1", "2"), question("2+2", "4"));
        seed("PracQuizSet/English", question("3+1", "4"));
        LanguageSelector selector = fromHome("ana", R.id.practice_quiz_button, LanguageSelector.class);
        click(selector, R.id.button_tagalog);
        PracticeQuizActivity quiz = next(selector, PracticeQuizActivity.class);
        // Every seeded question offers the choices "1" to "4", so btn_choose2 answers "2" twice.
        // That is right for 1+1 and wrong for 2+2, which gives a score of 1.
        click(quiz, R.id.btn_choose2);
        click(quiz, R.id.btn_choose2);
        PQuizResultActivity result = next(quiz, PQuizResultActivity.class);
        assertEquals("Your score: 1", text(result, R.id.score));
        ListView review = result.findViewById(R.id.history_list_view);
        assertEquals(2, review.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            View row = review.getAdapter().getView(i, null, review);
            // Review rows are told apart by their question text rather than by position.
            boolean right = text(row, R.id.question_text).equals("1+1");
            assertEquals("Your Answer: 2", text(row, R.id.user_answer_text));
            assertEquals(right ? "Correct Answer: 2" : "Correct Answer: 4", text(row, R.id.correct_answer_text));
            assertEquals(right ? "Points: 1" : "Points: 0", text(row, R.id.points_text));
        }
        click(result, R.id.btn_restart);
        selector = next(result, LanguageSelector.class);

        click(selector, R.id.button_english);
        PracticeQuizEnglish english = next(selector, PracticeQuizEnglish.class);
        // btn_choose4 answers "4", which is right for 3+1, so one question yields a score of 1.
        click(english, R.id.btn_choose4);
        PQuizResultEnglishActivity englishResult = next(english, PQuizResultEnglishActivity.class);
        assertEquals("Your score: 1", text(englishResult, R.id.score));
        click(englishResult, R.id.btn_home);
        next(englishResult, HomeActivity.class);
    }

    @Test
    public void practiceQuizWithoutQuestionsGivesAToastAndIgnoresTaps() {
        // No English set is seeded, so the quiz opens empty.
        LanguageSelector selector = fromHome("ana", R.id.practice_quiz_button, LanguageSelector.class);
        click(selector, R.id.button_english);
        PracticeQuizEnglish empty = next(selector, PracticeQuizEnglish.class);
        assertEquals("No questions available.", toast());
        click(empty, R.id.btn_choose1);
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void duelShowsAndRecordsTheResultOfBothPlayers() {
        List<ActivityController<DuelQuizActivity>> duel = startDuel();
        DuelQuizActivity host = duel.get(0).get(), client = duel.get(1).get();
        // Both Easy questions have the answer "1". The host picks choice 1 twice and scores 2; the
        // client picks "2" twice and scores 0.
        click(host, R.id.btn_choose1);
        click(host, R.id.btn_choose1);
        // Each player's finished dialog is kept, because a later dialog replaces the latest one.
        Dialog hostFinished = ShadowDialog.getLatestDialog();
        click(client, R.id.btn_choose2);
        click(client, R.id.btn_choose2);
        Dialog clientFinished = ShadowDialog.getLatestDialog();
        press(hostFinished);
        assertEquals("You Win!\nYour Score: 2\nOpponent's Score: 0", message());
        press(ShadowDialog.getLatestDialog());
        duel.get(0).pause().stop().destroy(); // as Android does after finish()
        idle();
        // The host's screen is gone by now, and the client still gets its own result.
        press(clientFinished);
        assertEquals("You Lose!\nYour Score: 0\nOpponent's Score: 2", message());
        press(ShadowDialog.getLatestDialog());
        // The values are wins, losses and win rate. Ana has 1 and 0, a rate of 100.0; ben has 0
        // and 1, a rate of 0.0.
        assertEquals(Arrays.asList(1L, 0L, 100.0), record("ana"));
        assertEquals(Arrays.asList(0L, 1L, 0.0), record("ben"));
    }

    @Test
    public void duelScoresOneAnswerPerQuestionTimesOutAndEndsOnAQuit() {
        List<ActivityController<DuelQuizActivity>> duel = startDuel();
        DuelQuizActivity host = duel.get(0).get(), client = duel.get(1).get();
        // The clicks go through performClick without running the looper in between, so the second
        // click lands on the same question.
        host.findViewById(R.id.btn_choose1).performClick();
        host.findViewById(R.id.btn_choose1).performClick();
        assertEquals("You have already answered this question.", toast());
        idle();
        assertEquals("Your Score: 1", text(host, R.id.user_score));
        // The second question times out, which ends the host's game
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("Time's up!", toast());
        press(ShadowDialog.getLatestDialog());
        assertEquals("Your opponent is still playing. Please wait.", toast());
        Dialog hostWaiting = ShadowDialog.getLatestDialog();

        // The client quits and confirms, so the waiting host is told that it won 1 to 0.
        click(client, R.id.btn_end_game);
        press(ShadowDialog.getLatestDialog());
        assertTrue(client.isFinishing());
        duel.get(1).pause().stop().destroy();
        idle();
        press(hostWaiting);
        assertEquals("You Win!\nYour Score: 1\nOpponent's Score: 0", message());
    }

    @Test
    public void speechPracticeJudgesTheChosenSentence() {
        seed("SpeechContent/Easy", new ManageSpeechRecognition.SpeechSentence(null, "Mayap a abak", "ma yap a a bak", "Easy"),
                new ManageSpeechRecognition.SpeechSentence(null, "Komusta na ka", "ko mus ta na ka", "Easy"));
        SpeechRecognitionActivity speech = fromHome("ana", R.id.speech_recognition_button, SpeechRecognitionActivity.class);
        Spinner spinner = speech.findViewById(R.id.sentence_spinner);
        // Entry 1 is "Komusta na ka". Its syllables "ko mus ta na ka" give 5 views, and the second
        // one is "mus".
        spinner.setSelection(1);
        idle();
        LinearLayout syllables = speech.findViewById(R.id.syllable_container);
        assertEquals(5, syllables.getChildCount());
        assertEquals("mus", text(syllables.getChildAt(1), 0));

        // The first click only asks for RECORD_AUDIO; once the permission is granted, the second
        // click starts listening.
        click(speech, R.id.btn_start_speech);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(speech).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(speech, R.id.btn_start_speech);
        // A match with the chosen sentence is praised. Saying the other seeded sentence is judged
        // wrong.
        assertEquals("Very Good (Kagaling Mu)", recognise("Komusta na ka"));
        assertEquals("Try Again (Ulitan Me)", recognise("Mayap a abak"));
    }

    @Test
    public void waveFormDrawsOneLinePerSample() {
        SpeechRecognitionActivity speech = fromHome("ana", R.id.speech_recognition_button, SpeechRecognitionActivity.class);
        WaveForm wave = speech.findViewById(R.id.audio_wave);
        // Three samples across a width of 300 are spaced 300 / 3 = 100 apart, so lines start at x
        // = 0, 100 and 200.
        wave.updateWaveform(new float[]{0.1f, -0.5f, 0.9f});
        wave.layout(0, 0, 300, 100);
        List<Float> xs = new ArrayList<>();
        // This canvas records only the start x of each drawLine call; the test calls draw directly
        // after layout.
        wave.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                xs.add(startX);
            }
        });
        assertEquals(Arrays.asList(0f, 100f, 200f), xs);
    }

    @Test
    public void duelKeepsTheFirstPlayersScoreWhenTheOtherOpensLateAndStartsOnce() {
        Activity[] lobbies = meet();
        DuelQuizActivity host = duel(lobbies[0]).get();
        // The host answers before the client's duel screen exists.
        click(host, R.id.btn_choose1);
        // Opening late must not reset the score that the host has already saved.
        duel(lobbies[1]);
        assertEquals(1L, (long) game(host).getLong("hostScore"));
        click(host, R.id.btn_choose2);
        // duel already took the client lobby's intent. An empty queue after the host's next answer
        // shows the lobby did not start a second duel.
        assertNull(shadowOf(lobbies[1]).getNextStartedActivity());
    }

    @Test
    public void duelTimerStopsOnAnAnswerAndGoesOnAfterTheAppIsLeftForAWhile() {
        ActivityController<DuelQuizActivity> host = startDuel().get(0);
        // The clock moves on without running the looper, so the first question's timeout never
        // fires. The late answer still counts and moves the game to question 2.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(15)); // time runs out before the answer is saved
        host.get().findViewById(R.id.btn_choose1).performClick();
        idle();
        assertEquals("Question 2 of 2", text(host.get(), R.id.question_number));
        assertEquals(Boolean.FALSE, game(host.get()).getBoolean("hostFinished"));
        // Leaving the app and idling must not end the host's game.
        host.pause().stop();
        idle();
        assertEquals(Boolean.FALSE, game(host.get()).getBoolean("hostFinished"));
        host.restart().resume();
        // After the host comes back, its timer runs again, and the last question times out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15)); // the last question times out
        assertEquals(Boolean.TRUE, game(host.get()).getBoolean("hostFinished"));
    }

    @Test
    public void clientJoinsAGameListedByItsNameAndAClosedHostLobbyStopsListening() {
        ActivityController<HostLobbyActivity> host = lobby("ana", DialogInterface.BUTTON_POSITIVE, HostLobbyActivity.class);
        // The host lobby's game is found as the only one with status "waiting".
        Task<QuerySnapshot> waiting = FirebaseFirestore.getInstance().collection("games").whereEqualTo("status", "waiting").get();
        idle();
        DocumentReference game = FirebaseFirestore.getInstance().collection("games").document(waiting.getResult().getDocuments().get(0).getId());
        // Renaming the game is how the test shows that the client lists games by displayName.
        game.update("displayName", "Ana's room");
        start(LoginActivity.class, new Intent().putExtra("logout", true));
        ClientLobbyActivity client = lobby("ben", DialogInterface.BUTTON_NEGATIVE, ClientLobbyActivity.class).get();
        click(client, R.id.btnScan);
        ListView hosts = client.findViewById(R.id.lvHosts);
        assertEquals("Host: Ana's room", hosts.getAdapter().getItem(0));
        hosts.performItemClick(null, 0, 0);
        idle();
        assertEquals("Client joined: ben", text(host.get(), R.id.tvClientInfo));

        click(host.get(), R.id.btn_back);
        // With the host lobby destroyed, a status change must show no toast, which means its
        // listener is gone.
        host.pause().stop().destroy();
        ShadowToast.reset();
        game.update("status", "started");
        idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** Host ana and client ben meet and play 1v1BattleSet/Easy. */
    static List<ActivityController<DuelQuizActivity>> startDuel() {
        Activity[] lobbies = meet();
        // Index 0 is the host and index 1 is the client. Both duel screens come from the intents
        // that meet left queued.
        return Arrays.asList(duel(lobbies[0]), duel(lobbies[1]));
    }

    /** Host ana and client ben meet and the host picks Easy; returns ModeSelector and the client's lobby. */
    static Activity[] meet() {
        // Both questions have the answer "1", so choice 1 is right for each of them.
        seed("1v1BattleSet/Easy", question("one", "1"), question("uno", "1"));
        ActivityController<HostLobbyActivity> host = lobby("ana", DialogInterface.BUTTON_POSITIVE, HostLobbyActivity.class);
        click(host.get(), R.id.btnStartGame);
        // Starting with no client only brings up this toast; the same button opens ModeSelector
        // once ben has joined.
        assertEquals("Waiting for client to join...", toast());
        // Logging out lets ben sign up in the same app.
        start(LoginActivity.class, new Intent().putExtra("logout", true));
        ClientLobbyActivity client = lobby("ben", DialogInterface.BUTTON_NEGATIVE, ClientLobbyActivity.class).get();
        click(client, R.id.btnScan);
        ((ListView) client.findViewById(R.id.lvHosts)).performItemClick(null, 0, 0);
        idle();
        click(host.get(), R.id.btnStartGame);
        ModeSelector mode = next(host.get(), ModeSelector.class);
        host.pause().stop().destroy(); // as Android does after finish()
        click(mode, R.id.button_easy);
        return new Activity[]{mode, client};
    }

    static DocumentSnapshot game(DuelQuizActivity player) {
        // The player's intent carries the game document's id as the extra "gameId".
        Task<DocumentSnapshot> task = FirebaseFirestore.getInstance().collection("games").document(player.getIntent().getStringExtra("gameId")).get();
        idle();
        return task.getResult();
    }

    static ActivityController<DuelQuizActivity> duel(Activity from) {
        return opened(from, DuelQuizActivity.class);
    }

    /** As AppDriver.next, with the controller that can stop the screen. */
    static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() runs the screen through create, start and resume; the controller is returned so
        // that a test can stop or destroy it later.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    static <T extends Activity> ActivityController<T> lobby(String user, int choice, Class<T> screen) {
        PopDialaog pop = fromHome(user, R.id.duel_battle_button, PopDialaog.class);
        click(pop, R.id.btn_start);
        // The positive button leads to the host lobby and the negative one to the client lobby, as
        // the callers in this class use them.
        pressDialog(choice);
        return opened(pop, screen);
    }

    static <T extends Activity> T fromHome(String user, int button, Class<T> screen) {
        HomeActivity home = signUpAndLogIn(user, HomeActivity.class);
        click(home, button);
        return next(home, screen);
    }

    static PracQuizQuestion question(String text, String answer) {
        // Each question offers the choices "1" to "4" in that order, so btn_chooseN picks the
        // answer "N".
        return new PracQuizQuestion(null, text, "1", "2", "3", "4", answer);
    }

    static void seed(String path, Object... beans) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(path);
        for (Object bean : beans) {
            // Each bean goes under its own push key, so the beans in one call never overwrite each
            // other.
            ref.child(ref.push().getKey()).setValue(bean);
        }
        idle();
    }

    static HomeActivity search(HomeActivity home, String word) {
        EditText bar = home.findViewById(R.id.search_bar);
        bar.setText(word);
        // The keyboard's search action is what triggers the search; there is no button click.
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        return home;
    }

    static String recognise(String said) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(said)));
        // The recognizer's results are delivered as if speech had been heard. The verdict is read
        // from the custom toast's toast_text view.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        idle();
        return text(ShadowToast.getLatestToast().getView(), R.id.toast_text);
    }

    static List<Object> record(String user) {
        Task<DocumentSnapshot> task = FirebaseFirestore.getInstance().collection("UserStatistics").document(user).get();
        idle();
        DocumentSnapshot doc = task.getResult();
        return Arrays.asList(doc.getLong("wins"), doc.getLong("losses"), doc.getDouble("winRate"));
    }

    static void press(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String message() {
        return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message), 0);
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id), 0);
    }

    static String text(View view, int id) {
        // An id of 0 means the view itself is read, not a child found inside it.
        return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
    }
}
