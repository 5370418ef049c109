/*
 * Runs one player's side of a two-player timed quiz duel. onCreate reads the game id, role,
 * username and difficulty from the launching intent. It seeds the shared Firestore document
 * games/<gameId>, loads questions from the Realtime Database and wires up the four answer buttons.
 * Each question gets a countdown, and each answer writes the player's running score into
 * role-prefixed fields (host or client) of that document. After the last question the player is
 * marked finished and checks the document through dialogs until both finished flags are set, then
 * sees the result and updates their win/loss statistics. Leaving the activity for good sets a left
 * flag, and a player whose write finds both left flags set deletes the game document.
 */
package com.example.cp1;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Holds the quiz state in fields shared by the UI callbacks, the countdown and the Firebase
 * listeners, all of which run on the main thread.
 */
public class DuelQuizActivity extends AppCompatActivity {

    /**
     * With TIMER_INTERVAL, the countdown calls onTick about once per second, and onTick shows
     * millisUntilFinished / 1000, so the label starts at 15 and counts down whole seconds.
     */
    private static final long TIMER_DURATION = 15000; // 15 seconds
    private static final long TIMER_INTERVAL = 1000; // 1 second interval
    private static final String TAG = "DuelQuizActivity";

    private TextView questionText, userScoreText, timerText, questionNumberText;
    private Button btnChoose1, btnChoose2, btnChoose3, btnChoose4;
    private CountDownTimer countDownTimer;
    private FirebaseFirestore firestore;
    private DatabaseReference realtimeDatabase;
    private String gameId;
    /**
     * Only the exact value "host" selects the host-prefixed Firestore fields; any other value is
     * treated as the client.
     */
    private String playerRole;
    /**
     * Keeps the most recent finished or waiting dialog; each new dialog replaces the reference.
     */
    private AlertDialog statusDialog;
    private int userScore = 0;
    /**
     * Set by the score listener from the other role's score; showFinalResults uses its own local
     * value taken from the Firestore snapshot instead.
     */
    private int opponentScore = 0;
    /**
     * Index into the three parallel lists below; a value equal to totalQuestions means no question
     * is left.
     */
    private int currentQuestionIndex = 0;
    private int totalQuestions = 0;
    /**
     * Parallel lists: entry i of each list together describes question i, and each choices array
     * has exactly four entries.
     */
    private final List<String> questionList = new ArrayList<>();
    private final List<String[]> choiceList = new ArrayList<>();
    private final List<String> correctList = new ArrayList<>();
    /**
     * Blocks a second answer to the same question; loadNextQuestion clears it, and onResume reads
     * it to decide whether to restart the timer.
     */
    private boolean hasAnswered = false;
    /**
     * Kept so that onDestroy can detach the same listener object.
     */
    private ValueEventListener scoreListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duel_quiz);

        // Initialize views
        questionText = findViewById(R.id.question_text);
        userScoreText = findViewById(R.id.user_score);
        timerText = findViewById(R.id.timer);
        questionNumberText = findViewById(R.id.question_number);
        btnChoose1 = findViewById(R.id.btn_choose1);
        btnChoose2 = findViewById(R.id.btn_choose2);
        btnChoose3 = findViewById(R.id.btn_choose3);
        btnChoose4 = findViewById(R.id.btn_choose4);
        Button btn_end_game = findViewById(R.id.btn_end_game);
        ImageView btnback = findViewById(R.id.image_back);

        // Initialize Firebase
        firestore = FirebaseFirestore.getInstance();
        realtimeDatabase = FirebaseDatabase.getInstance().getReference();

        // Get game and player information from the intent
        gameId = getIntent().getStringExtra("gameId");
        playerRole = getIntent().getStringExtra("playerRole");
        String username = getIntent().getStringExtra("username");
        String difficulty = getIntent().getStringExtra("difficulty");

        // All four extras are required; if any is missing, the activity finishes before any
        // Firebase write or listener is set up.
        if (gameId == null || playerRole == null || username == null || difficulty == null) {
            Log.e(TAG, "gameId, playerRole, username, or difficulty is null");
            Toast.makeText(this, "Error: Missing game or player information.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // The back image, the end-game button and the system back key (onBackPressed) all go
        // through the same quit confirmation.
        btnback.setOnClickListener(v -> showQuitConfirmationDialog());
        btn_end_game.setOnClickListener(v -> showQuitConfirmationDialog());
        // Initialize the game
        initializeGame();

        // Fetch questions from the selected mode in the Realtime Database
        String mode = "1v1BattleSet/" + difficulty;
        // Questions load asynchronously and the buttons are wired straight after. A tap before
        // loading ends reaches submitAnswer with totalQuestions still 0 and takes its error
        // branch.
        fetchQuestionsFromRealtimeDatabase(mode);

        // Set up button click listeners
        setupButtonListeners();
    }

    /**
     * Writes zero scores, index 0 and false finished flags into games/<gameId>. If the document
     * already has hostScore, it skips the write and only starts the score listener.
     */
    private void initializeGame() {
        // Initialize the game state in Firestore
        Map<String, Object> initialGameData = new HashMap<>();
        initialGameData.put("hostScore", 0);
        initialGameData.put("clientScore", 0);
        initialGameData.put("currentQuestionIndex", currentQuestionIndex);
        initialGameData.put("hostFinished", false);
        initialGameData.put("clientFinished", false);

        // Only the player who opens the game first sets it up, so the second keeps the first one's progress
        DocumentReference gameRef = firestore.collection("games").document(gameId);
        gameRef.get().addOnSuccessListener(snapshot -> {
            // A hostScore field marks a document that another player has already seeded, so
            // writing again would reset that player's progress.
            if (snapshot.contains("hostScore")) {
                listenForScoreUpdates();
                return;
            }
            gameRef.set(initialGameData, SetOptions.merge()) // Merge keeps the lobby's fields
                    .addOnSuccessListener(aVoid -> {
                        Log.d(TAG, "Game initialized successfully.");
                        listenForScoreUpdates(); // Start listening for score updates
                    })
                    .addOnFailureListener(e -> Log.e(TAG, "Error initializing game: ", e));
        }).addOnFailureListener(e -> Log.e(TAG, "Error initializing game: ", e));
    }

    // Fetches the questions of a mode and picks up to 10 of them at random
    private void fetchQuestionsFromRealtimeDatabase(String modePath) {
        // Single-value read: the question set is fetched once and later database changes do not
        // reach this quiz.
        realtimeDatabase.child(modePath).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Clearing first means a repeated load replaces the lists instead of appending to
                // them.
                questionList.clear();
                choiceList.clear();
                correctList.clear();
                totalQuestions = 0;

                if (dataSnapshot.exists()) {
                    List<Question> allQuestions = new ArrayList<>();

                    for (DataSnapshot questionSnapshot : dataSnapshot.getChildren()) {
                        String question = questionSnapshot.child("question").getValue(String.class);
                        String choice1 = questionSnapshot.child("choice1").getValue(String.class);
                        String choice2 = questionSnapshot.child("choice2").getValue(String.class);
                        String choice3 = questionSnapshot.child("choice3").getValue(String.class);
                        String choice4 = questionSnapshot.child("choice4").getValue(String.class);
                        String answer = questionSnapshot.child("answer").getValue(String.class);

                        // Questions missing any field are dropped, which guarantees the four-entry
                        // choices array that loadNextQuestion indexes from 0 to 3.
                        if (question != null && choice1 != null && choice2 != null && choice3 != null && choice4 != null && answer != null) {
                            allQuestions.add(new Question(question, new String[]{choice1, choice2, choice3, choice4}, answer));
                        }
                    }

                    // Select up to 10 random questions
                    int numberOfQuestionsToSelect = Math.min(10, allQuestions.size());
                    // Shuffling the list of all indices and taking the first n gives n distinct
                    // questions in random order, e.g. 25 valid questions yield 10, and 4 valid
                    // ones yield all 4, reordered.
                    List<Question> selectedQuestions = new ArrayList<>();
                    List<Integer> indices = new ArrayList<>();
                    for (int i = 0; i < allQuestions.size(); i++) {
                        indices.add(i);
                    }
                    Collections.shuffle(indices);

                    for (int k = 0; k < numberOfQuestionsToSelect; k++) {
                        selectedQuestions.add(allQuestions.get(indices.get(k)));
                    }

                    // Populate questionList, choiceList, and correctList
                    for (Question q : selectedQuestions) {
                        questionList.add(q.getQuestion());
                        choiceList.add(q.getChoices());
                        correctList.add(q.getCorrectAnswer());
                    }

                    // From here on, totalQuestions is the bound that every check on the player's
                    // progress uses.
                    totalQuestions = questionList.size();

                    // With zero questions, no question is shown and no timer starts; the player
                    // can only leave through the quit dialog.
                    if (totalQuestions > 0) {
                        loadNextQuestion();
                    } else {
                        Toast.makeText(DuelQuizActivity.this, "No questions available for this mode.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DuelQuizActivity.this, "Mode does not exist.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e(TAG, "Error loading questions: ", databaseError.toException());
            }
        });
    }

    private void listenForScoreUpdates() {
        // Persistent Realtime Database listener on games/<gameId>: onDataChange runs once with the
        // current data and again on every change, until onDestroy removes it.
        scoreListener = realtimeDatabase.child("games").child(gameId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    Integer hostScore = dataSnapshot.child("hostScore").getValue(Integer.class);
                    Integer clientScore = dataSnapshot.child("clientScore").getValue(Integer.class);

                    // Each role copies only the other role's score, so opponentScore always
                    // reflects the opponent.
                    if (hostScore != null && !playerRole.equals("host")) {
                        opponentScore = hostScore;
                    }
                    if (clientScore != null && playerRole.equals("host")) {
                        opponentScore = clientScore;
                    }

                    // Only the player's own score is shown, so this call just redraws that label.
                    updateScoreDisplay();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Log.e(TAG, "Error listening for score updates: ", databaseError.toException());
            }
        });
    }

    /**
     * Shows the question at currentQuestionIndex and starts its countdown, or ends this player's
     * quiz once the index has passed the last question.
     */
    private void loadNextQuestion() {
        hasAnswered = false;

        if (currentQuestionIndex < totalQuestions) {
            questionText.setText(questionList.get(currentQuestionIndex));
            btnChoose1.setText(choiceList.get(currentQuestionIndex)[0]);
            btnChoose2.setText(choiceList.get(currentQuestionIndex)[1]);
            btnChoose3.setText(choiceList.get(currentQuestionIndex)[2]);
            btnChoose4.setText(choiceList.get(currentQuestionIndex)[3]);

            // The label is one-based: index 2 of 10 displays "Question 3 of 10".
            questionNumberText.setText("Question " + (currentQuestionIndex + 1) + " of " + totalQuestions);
            startTimer();
        } else {
            endGame(); // No questions left, finish this player's game
        }
    }

    private void startTimer() {
        // Cancelling the old countdown first keeps two timers from both calling onFinish and
        // skipping two questions.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new CountDownTimer(TIMER_DURATION, TIMER_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                timerText.setText("Time Left: " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                Toast.makeText(DuelQuizActivity.this, "Time's up!", Toast.LENGTH_SHORT).show();
                // A timeout adds no point and writes nothing to Firestore. On the last question
                // the advanced index makes loadNextQuestion call endGame, which records the score
                // and finished flag.
                currentQuestionIndex++;
                loadNextQuestion();
            }
        }.start();
    }

    private void setupButtonListeners() {
        btnChoose1.setOnClickListener(v -> submitAnswer(0));
        btnChoose2.setOnClickListener(v -> submitAnswer(1));
        btnChoose3.setOnClickListener(v -> submitAnswer(2));
        btnChoose4.setOnClickListener(v -> submitAnswer(3));
    }

    /**
     * selectedChoice is 0 to 3, matching the button's position and the index in the choices array.
     */
    private void submitAnswer(int selectedChoice) {
        if (hasAnswered) {
            Toast.makeText(this, "You have already answered this question.", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d(TAG, "Answer submitted: " + selectedChoice);
        // Set before the asynchronous write, so taps while the write is pending are rejected.
        hasAnswered = true;
        if (countDownTimer != null) {
            countDownTimer.cancel(); // Time can't run out on a question that is answered
        }

        // Bounds guard; it fails while questions are still loading (totalQuestions is 0) or after
        // the index has moved past the last question.
        if (currentQuestionIndex < totalQuestions && currentQuestionIndex < choiceList.size()) {
            // Correctness is exact string equality between the chosen text and the stored answer,
            // so the answer must match one choice's text character for character.
            boolean isCorrect = choiceList.get(currentQuestionIndex)[selectedChoice].equals(correctList.get(currentQuestionIndex));

            if (isCorrect) {
                userScore++;
            }

            // Update Firestore
            Map<String, Object> gameUpdate = new HashMap<>();
            // The cumulative score is written, not a delta. On the last question (index + 1 >=
            // total, e.g. index 9 of 10) the finished flag is written instead of the next index,
            // and the merge leaves the other role's fields alone.
            gameUpdate.put(playerRole.equals("host") ? "hostScore" : "clientScore", userScore);

            // Check if this is the last question
            if (currentQuestionIndex + 1 >= totalQuestions) {
                // Mark the player as finished if it's the last question
                gameUpdate.put(playerRole.equals("host") ? "hostFinished" : "clientFinished", true);
            } else {
                // Record the index of the next question
                gameUpdate.put("currentQuestionIndex", currentQuestionIndex + 1);
            }

            // Use SetOptions.merge() to update specific fields
            firestore.collection("games").document(gameId)
                    .set(gameUpdate, SetOptions.merge())
                    .addOnSuccessListener(aVoid -> {
                        // The quiz only advances once the write succeeds. If the write fails, the
                        // player stays on the answered question with hasAnswered set and the timer
                        // cancelled.
                        Log.d(TAG, "Game state updated successfully.");
                        updateScoreDisplay();

                        // Move to the next question or end the game
                        if (currentQuestionIndex + 1 < totalQuestions) {
                            // Index and display move together here; endGame in the else branch
                            // writes the finished flag and score a second time before showing the
                            // dialog.
                            currentQuestionIndex++;
                            loadNextQuestion();
                        } else {
                            endGame(); // Finalize the game for this player
                        }
                    })
                    .addOnFailureListener(e -> Log.e(TAG, "Error updating game state: ", e));
        } else {
            // Reached when no questions are loaded or the index has run past the list.
            Log.e(TAG, "Null data encountered for question or choices at index: " + currentQuestionIndex);
            Toast.makeText(this, "Error: Question data is incomplete.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ends this player's quiz: records the final score and finished flag, then shows the waiting
     * dialog.
     */
    private void endGame() {
        // Stops any running countdown so that a late onFinish cannot advance past the end.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Mark the player as finished in Firestore
        Map<String, Object> gameUpdate = new HashMap<>();
        // The role decides which pair of fields is written; the opponent's fields are left as they
        // are.
        gameUpdate.put(playerRole.equals("host") ? "hostFinished" : "clientFinished", true);
        gameUpdate.put(playerRole.equals("host") ? "hostScore" : "clientScore", userScore);

        firestore.collection("games").document(gameId).set(gameUpdate, SetOptions.merge()) // Merge instead of overwrite
                .addOnSuccessListener(aVoid -> {
                    Log.d(TAG, "Player finished status updated.");
                    // The dialog opens only after the write succeeds, so when the player checks
                    // the status, their own finished flag is already stored.
                    showFinishedDialog();
                })
                .addOnFailureListener(e -> Log.e(TAG, "Error updating game state: ", e));
    }

    /**
     * Not cancelable, so "Check Status", which starts a Firestore query, is the only way to close
     * it.
     */
    private void showFinishedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DuelQuizActivity.this);
        builder.setTitle("Finished!")
                .setMessage("You have finished the quiz. Please wait for your opponent.")
                .setPositiveButton("Check Status", (dialog, which) -> updateGameStatus()) // Handle "Check Status" button
                .setCancelable(false);

        // The reference is replaced each time a status dialog is shown.
        statusDialog = builder.create();
        statusDialog.show();
    }

    /**
     * Shown after each status check that finds the opponent still playing; "Cancel" closes it and
     * leaves no status dialog on screen.
     */
    private void showWaitingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DuelQuizActivity.this);
        builder.setTitle("Waiting for Opponent")
                .setMessage("Checking if your opponent has finished...")
                .setPositiveButton("Check Status", (dialog, which) -> updateGameStatus()) // Handle "Check Status" button
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .setCancelable(false);

        // AlertDialog buttons dismiss their dialog, so the previous one is already gone when this
        // one opens.
        statusDialog = builder.create();
        statusDialog.show();
    }

    /**
     * One-off read of the game document on each "Check Status" tap; no listener stays attached.
     */
    private void updateGameStatus() {
        firestore.collection("games").document(gameId).get()
                .addOnSuccessListener(documentSnapshot -> {
                    if (documentSnapshot.exists()) {
                        Boolean hostFinished = documentSnapshot.getBoolean("hostFinished");
                        Boolean clientFinished = documentSnapshot.getBoolean("clientFinished");
                        // requireNonNull throws NullPointerException if either score field is
                        // missing; initializeGame seeds both fields to 0.
                        int hostScore = Objects.requireNonNull(documentSnapshot.getLong("hostScore")).intValue();
                        int clientScore = Objects.requireNonNull(documentSnapshot.getLong("clientScore")).intValue();

                        // Results appear only when both flags are exactly true; a missing flag
                        // counts as not finished.
                        if (Boolean.TRUE.equals(hostFinished) && Boolean.TRUE.equals(clientFinished)) {
                            // Both players have finished, show final results
                            showFinalResults(hostScore, clientScore);
                        } else {
                            // Stay in the waiting state
                            Toast.makeText(this, "Your opponent is still playing. Please wait.", Toast.LENGTH_SHORT).show();
                            // Each unfinished check opens a new waiting dialog, so the player
                            // checks again by tapping again.
                            showWaitingDialog();
                        }
                    }
                })
                .addOnFailureListener(e -> Log.e(TAG, "Error checking finished status: ", e));
    }
    /**
     * Records one win or loss in UserStatistics under a document whose id is the username extra,
     * and recomputes the win rate.
     */
    private void updatePlayerProgress(boolean isWin) {
        String userId = getIntent().getStringExtra("username");
        // requireNonNull throws if the extra is absent, although onCreate has already required it.
        DocumentReference playerDocRef = firestore.collection("UserStatistics").document(Objects.requireNonNull(userId));

        playerDocRef.get().addOnSuccessListener(documentSnapshot -> {
            if (documentSnapshot.exists()) {
                // An existing statistics document must have wins and losses fields, or
                // requireNonNull throws inside this callback.
                int wins = Objects.requireNonNull(documentSnapshot.getLong("wins")).intValue();
                int losses = Objects.requireNonNull(documentSnapshot.getLong("losses")).intValue();

                // Update wins or losses based on the result
                if (isWin) {
                    wins++; // Increment wins
                } else {
                    losses++; // Increment losses
                }

                // Calculate win rate
                float winRate = calculateWinRate(wins, losses);

                // Update the document with wins, losses, win rate and username
                Map<String, Object> updates = new HashMap<>();
                updates.put("wins", wins);
                updates.put("losses", losses);
                updates.put("winRate", winRate);
                // The username is written each time, so the document always carries it next to the
                // numbers.
                updates.put("username", userId);

                playerDocRef.set(updates, SetOptions.merge())
                        .addOnSuccessListener(aVoid -> Log.d(TAG, "Player progress updated successfully."))
                        .addOnFailureListener(e -> Log.e(TAG, "Error updating player progress: ", e));
            } else {
                // If the player document doesn't exist, create a new one
                Map<String, Object> newPlayerData = new HashMap<>();
                // A first record holds one result, so the win rate is 100.0 or 0.0, the same as
                // calculateWinRate(1, 0) or (0, 1).
                newPlayerData.put("wins", isWin ? 1 : 0); // 1 for win, 0 for loss
                newPlayerData.put("losses", isWin ? 0 : 1); // 1 for loss, 0 for win
                newPlayerData.put("winRate", isWin ? 100.0f : 0.0f); // 100% if win, 0% if loss
                newPlayerData.put("username", userId);

                // No merge is needed here because the document does not exist yet.
                playerDocRef.set(newPlayerData)
                        .addOnSuccessListener(aVoid -> Log.d(TAG, "New player progress created successfully."))
                        .addOnFailureListener(e -> Log.e(TAG, "Error creating player progress: ", e));
            }
        }).addOnFailureListener(e -> Log.e(TAG, "Error fetching player progress: ", e));
    }
    /**
     * Returns the win percentage in the range 0 to 100, and 0 when no games are recorded.
     */
    private float calculateWinRate(int wins, int losses) {
        if (wins + losses == 0) {
            return 0.0f; // Avoid division by zero
        }
        // The float cast makes the division fractional: 2 wins and 1 loss give 0.6667 * 100, about
        // 66.67, where integer division would give 0.
        return ((float) wins / (wins + losses)) * 100; // Calculate win rate as a percentage
    }

    /**
     * Builds the final result message and, on OK, records a win or a loss and closes the activity.
     */
    private void showFinalResults(int hostScore, int clientScore) {
        // This local variable hides the field and takes the other role's score from the Firestore
        // snapshot, not from the listener.
        int opponentScore = playerRole.equals("host") ? clientScore : hostScore;
        // Equal scores make both flags false, which is the tie case.
        boolean isWin = userScore > opponentScore;
        boolean isLoss = userScore < opponentScore;

        String resultMessage;
        if (isWin) {
            resultMessage = "You Win!\nYour Score: " + userScore + "\nOpponent's Score: " + opponentScore;
        } else if (isLoss) {
            resultMessage = "You Lose!\nYour Score: " + userScore + "\nOpponent's Score: " + opponentScore;
        } else {
            resultMessage = "It's a Tie!\nYour Score: " + userScore + "\nOpponent's Score: " + opponentScore;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Final Results")
                .setMessage(resultMessage)
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    if (isWin || isLoss) {
                        updatePlayerProgress(isWin); // A tie counts as neither a win nor a loss
                    }
                    // finish() runs right after the statistics update starts and does not wait for
                    // it; onStop then runs finalizeScores because the activity is finishing.
                    finish(); // Close the activity
                })
                .setCancelable(false);

        AlertDialog finalResultsDialog = builder.create();
        finalResultsDialog.show();
    }

    /**
     * Only the player's own score is shown; opponentScore is not displayed.
     */
    private void updateScoreDisplay() {
        userScoreText.setText("Your Score: " + userScore);
    }

    /**
     * Confirming the dialog records the current score with the finished flag; declining returns to
     * the quiz unchanged.
     */
    private void showQuitConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Quit Quiz")
                .setMessage("Are you sure you want to quit the quiz? Your opponent will win automatically.")
                .setPositiveButton("Yes", (dialog, which) -> {
                    // End the game and mark the player as finished
                    markPlayerAsFinished();
                })
                .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                .setCancelable(false); // Prevent dismissing the dialog by tapping outside

        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * The activity closes only after the write succeeds; the onStop that follows runs
     * finalizeScores, which writes the score again and sets the left flag.
     */
    private void markPlayerAsFinished() {
        // Update Firestore to mark the player as finished
        Map<String, Object> gameUpdate = new HashMap<>();
        gameUpdate.put(playerRole.equals("host") ? "hostFinished" : "clientFinished", true);
        gameUpdate.put(playerRole.equals("host") ? "hostScore" : "clientScore", userScore);

        firestore.collection("games").document(gameId)
                .set(gameUpdate, SetOptions.merge()) // Merge to update only the relevant fields
                .addOnSuccessListener(aVoid -> {
                    Log.d(TAG, "Player marked as finished successfully.");
                    finish(); // Close the activity
                })
                .addOnFailureListener(e -> Log.e(TAG, "Error marking player as finished: ", e));
    }

    /**
     * Overrides the default back behaviour, so the activity is never closed without the
     * confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        showQuitConfirmationDialog(); // Show the confirmation dialog when the back button is pressed
    }
    /**
     * Cancels the countdown while the activity is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Stop the timer when the activity is paused
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // A null timer is the signal onResume uses to tell that the countdown was stopped.
            countDownTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restart the timer that onPause stopped while a question waits for an answer
        if (countDownTimer == null && !hasAnswered && currentQuestionIndex < totalQuestions) {
            startTimer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A player who only leaves the app for a while keeps playing
        if (isFinishing()) {
            // Mark the player as finished and destroy the room once both players have left it
            finalizeScores();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener exists only if initializeGame reached listenForScoreUpdates, so the null
        // check covers a failed setup or an early finish in onCreate.
        if (scoreListener != null) {
            // Removal must use the same path and listener object that were passed to
            // addValueEventListener.
            realtimeDatabase.child("games").child(gameId).removeEventListener(scoreListener);
        }
    }

    /**
     * Runs for every path that finishes the activity, so the score, finished flag and left flag
     * are stored even when the player quits mid-quiz.
     */
    private void finalizeScores() {
        // Finalize the scores and mark the player as finished
        Map<String, Object> gameUpdate = new HashMap<>();
        gameUpdate.put(playerRole.equals("host") ? "hostScore" : "clientScore", userScore); // Ensure the score is saved
        gameUpdate.put(playerRole.equals("host") ? "hostFinished" : "clientFinished", true); // Mark as finished
        // hostLeft and clientLeft are separate from the finished flags, so a finished opponent can
        // still read the document until both players have left.
        gameUpdate.put(playerRole.equals("host") ? "hostLeft" : "clientLeft", true); // The opponent may still check the status

        firestore.collection("games").document(gameId)
                .set(gameUpdate, SetOptions.merge()) // Merge to update only the relevant fields
                .addOnSuccessListener(aVoid -> {
                    Log.d(TAG, "Scores finalized successfully.");
                    checkIfBothPlayersFinished(); // Check if both players are done
                })
                .addOnFailureListener(e -> Log.e(TAG, "Error finalizing scores: ", e));
    }

    /**
     * Reads the document after this player's left flag is stored; only the player whose read sees
     * both left flags deletes the room.
     */
    private void checkIfBothPlayersFinished() {
        // Check if both players have finished and left, so neither checks the status any more
        firestore.collection("games").document(gameId).get()
                .addOnSuccessListener(documentSnapshot -> {
                    if (documentSnapshot.exists()) {
                        Boolean hostLeft = documentSnapshot.getBoolean("hostLeft");
                        Boolean clientLeft = documentSnapshot.getBoolean("clientLeft");

                        // A missing flag counts as not left, so the document stays until both
                        // players have set theirs.
                        if (Boolean.TRUE.equals(hostLeft) && Boolean.TRUE.equals(clientLeft)) {
                            // Both players are done, destroy the room
                            destroyGameRoom();
                        }
                    }
                })
                .addOnFailureListener(e -> Log.e(TAG, "Error checking finished status: ", e));
    }

    /**
     * Deletes the Firestore game document; later reads of it by either player find no document,
     * and updateGameStatus then does nothing.
     */
    private void destroyGameRoom() {
        // Delete the game room document from Firestore
        firestore.collection("games").document(gameId)
                .delete()
                .addOnSuccessListener(aVoid -> Log.d(TAG, "Game room destroyed successfully."))
                .addOnFailureListener(e -> Log.e(TAG, "Error destroying game room: ", e));
    }

    /**
     * Holds one parsed question while fetchQuestionsFromRealtimeDatabase picks the random subset;
     * the choices array it returns is the one stored in choiceList.
     */
    public class Question {
        private String question;
        private String[] choices;
        private String correctAnswer;

        /**
         * Stores the references it is given; the four-entry choices array comes from the null
         * check in the fetch.
         */
        public Question(String question, String[] choices, String correctAnswer) {
            this.question = question;
            this.choices = choices;
            this.correctAnswer = correctAnswer;
        }

        public String getQuestion() {
            return question;
        }

        public String[] getChoices() {
            return choices;
        }

        public String getCorrectAnswer() {
            return correctAnswer;
        }
    }
}
