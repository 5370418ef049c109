/*
 * Runs one practice quiz. loadQuestions reads the language node once and fills selectedQuestions
 * with a random subset, and showQuestion puts the current question and its four choices on the
 * screen. Each button tap calls submitAnswer, which scores the button's label, records a
 * QuizReviewItem, and either moves to the next question or starts the result activity. Subclasses
 * change the layout, the language node and the result screen through three overridable methods,
 * used from onCreate, loadQuestions and submitAnswer.
 */
package com.example.cp1;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Practice quiz of up to 10 random questions from PracQuizSet/Tagalog. Each answer scores one point
 * when right; the score and a review of every answer go to the result screen.
 * PracticeQuizEnglish reuses this screen through the protected hooks below.
 */
public class PracticeQuizActivity extends AppCompatActivity {

    private TextView questionNumberText, questionText;
    private Button[] choiceButtons;
    /**
     * Filled once by the load callback and empty until then; submitAnswer relies on that to ignore
     * early taps.
     */
    private final List<PracQuizQuestion> selectedQuestions = new ArrayList<>();
    /**
     * Declared as ArrayList because putExtra needs a Serializable value.
     */
    private final ArrayList<QuizReviewItem> reviewItems = new ArrayList<>();
    /**
     * Position of the shown question in selectedQuestions; it equals the list size once the quiz
     * is over.
     */
    private int currentQuestionIndex = 0;
    private int score = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId is called from onCreate, so an override must not depend on subclass state
        // set later.
        setContentView(getLayoutId());

        questionNumberText = findViewById(R.id.question_number);
        questionText = findViewById(R.id.question_text);
        choiceButtons = new Button[]{
                findViewById(R.id.btn_choose1),
                findViewById(R.id.btn_choose2),
                findViewById(R.id.btn_choose3),
                findViewById(R.id.btn_choose4)
        };
        ImageView backButton = findViewById(R.id.backButton);

        backButton.setOnClickListener(v -> finish());
        for (Button button : choiceButtons) {
            // The submitted answer is the button's current text, so scoring depends on
            // showQuestion having set the labels; taps made before that are ignored by
            // submitAnswer's guard.
            button.setOnClickListener(v -> submitAnswer(button.getText().toString()));
        }

        loadQuestions();
    }

    // Layout, language node under PracQuizSet and result screen; PracticeQuizEnglish overrides these
    protected int getLayoutId() {
        return R.layout.activity_practice_quiz;
    }

    protected String getLanguage() {
        return "Tagalog";
    }

    protected Class<?> getResultActivity() {
        return PQuizResultActivity.class;
    }

    private void loadQuestions() {
        FirebaseDatabase.getInstance().getReference("PracQuizSet").child(getLanguage())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        List<PracQuizQuestion> allQuestions = new ArrayList<>();
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            PracQuizQuestion question = snapshot.getValue(PracQuizQuestion.class);
                            if (question != null) {
                                allQuestions.add(question);
                            }
                        }

                        // Select up to 10 random questions, as DuelQuizActivity does
                        int numberOfQuestionsToSelect = Math.min(10, allQuestions.size());
                        // Shuffling a list of indices and taking the first k gives k distinct
                        // questions. For example, 25 loaded questions give min(10, 25) = 10 picks,
                        // and 4 loaded give all 4 in random order.
                        List<Integer> indices = new ArrayList<>();
                        for (int i = 0; i < allQuestions.size(); i++) {
                            indices.add(i);
                        }
                        Collections.shuffle(indices);

                        for (int k = 0; k < numberOfQuestionsToSelect; k++) {
                            selectedQuestions.add(allQuestions.get(indices.get(k)));
                        }

                        // Empty when the node has no children or none of them could be mapped; the
                        // question is then never shown and taps do nothing.
                        if (selectedQuestions.isEmpty()) {
                            Toast.makeText(PracticeQuizActivity.this, "No questions available.", Toast.LENGTH_SHORT).show();
                        } else {
                            showQuestion();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Toast.makeText(PracticeQuizActivity.this, "Failed to load questions.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showQuestion() {
        // Both callers call this only while currentQuestionIndex is below
        // selectedQuestions.size().
        PracQuizQuestion question = selectedQuestions.get(currentQuestionIndex);
        // For example, index 0 of 10 shows "Question 1 of 10".
        questionNumberText.setText("Question " + (currentQuestionIndex + 1) + " of " + selectedQuestions.size());
        questionText.setText(question.getQuestion());
        String[] choices = getChoices(question);
        for (int i = 0; i < choiceButtons.length; i++) {
            // Both arrays have four entries, so choice i goes on button i.
            choiceButtons[i].setText(choices[i]);
        }
    }

    private void submitAnswer(String chosenAnswer) {
        // Ignores taps while no question is shown (still loading, none found, or already finished)
        if (currentQuestionIndex >= selectedQuestions.size()) {
            return;
        }

        PracQuizQuestion question = selectedQuestions.get(currentQuestionIndex);
        // Exact, case-sensitive comparison of the label with the stored answer. A null answer
        // never matches, because equals on a non-null label returns false.
        int points = chosenAnswer.equals(question.getAnswer()) ? 1 : 0;
        score += points;
        // The review keeps the choices, the picked label and the right answer, so the result
        // screen can show each one.
        reviewItems.add(new QuizReviewItem(question.getQuestion(), getChoices(question), chosenAnswer, question.getAnswer(), points));

        currentQuestionIndex++;
        if (currentQuestionIndex < selectedQuestions.size()) {
            showQuestion();
        } else {
            // For example, 7 correct out of 10 sends Result 7 and ten review items.
            Intent intent = new Intent(this, getResultActivity());
            intent.putExtra("Result", score);
            intent.putExtra("ReviewItems", reviewItems);
            startActivity(intent);
            // Finishing means Back from the result screen does not return to a completed quiz.
            finish();
        }
    }

    /**
     * Builds a new array on each call, in choice1 to choice4 order, which is also the button
     * order.
     */
    private static String[] getChoices(PracQuizQuestion question) {
        return new String[]{question.getChoice1(), question.getChoice2(), question.getChoice3(), question.getChoice4()};
    }

    // One answered question, listed on the result screen
    public static class QuizReviewItem implements Serializable {
        private final String question;
        /**
         * Stored without copying; getChoices returns this same array.
         */
        private final String[] choices;
        private final String userAnswer;
        private final String correctAnswer;
        /**
         * 1 when the user's answer equaled the correct answer, otherwise 0.
         */
        private final int points;

        public QuizReviewItem(String question, String[] choices, String userAnswer, String correctAnswer, int points) {
            this.question = question;
            this.choices = choices;
            this.userAnswer = userAnswer;
            this.correctAnswer = correctAnswer;
            this.points = points;
        }

        public String getQuestion() {
            return question;
        }

        public String[] getChoices() {
            return choices;
        }

        public String getUserAnswer() {
            return userAnswer;
        }

        public String getCorrectAnswer() {
            return correctAnswer;
        }

        public int getPoints() {
            return points;
        }
    }
}
