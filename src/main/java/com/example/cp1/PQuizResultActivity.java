/*
 * Shows the outcome of a practice quiz. It reads the score and a list of per-question review items
 * from the launching Intent's extras and shows them on screen. onCreate binds the views, writes
 * the score text, and attaches click handlers that delegate to restartQuiz or goToHome. It also
 * puts an anonymous ArrayAdapter over the review list into the ListView. Both navigation methods
 * start the next activity and then finish this one, so the result screen leaves the back stack.
 */
package com.example.cp1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class PQuizResultActivity extends AppCompatActivity {
    TextView scoreTextView, commentTextView;
    Button btnRestart, btnHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pquiz_result);

        scoreTextView = findViewById(R.id.score);
        btnRestart = findViewById(R.id.btn_restart);
        btnHome = findViewById(R.id.btn_home);

        // A missing "Result" extra yields 0, so the screen shows "Your score: 0" instead of
        // failing.
        int score = getIntent().getIntExtra("Result", 0);

        scoreTextView.setText("Your score: " + score);//display result

        btnRestart.setOnClickListener(v -> {
            restartQuiz();
        });

        btnHome.setOnClickListener(v -> {
            goToHome();
        });

        ListView historyListView = findViewById(R.id.history_list_view);

        // The cast is unchecked, so the sender must store a list whose elements really are
        // PracticeQuizActivity.QuizReviewItem; a different element type only fails later, when
        // getView assigns an item.
        List<PracticeQuizActivity.QuizReviewItem> reviewItems = (List<PracticeQuizActivity.QuizReviewItem>)
                getIntent().getSerializableExtra("ReviewItems");

        ArrayAdapter<PracticeQuizActivity.QuizReviewItem> adapter =
                new ArrayAdapter<PracticeQuizActivity.QuizReviewItem>(
                        PQuizResultActivity.this,
                        R.layout.item_quiz_review,
                        reviewItems)
                {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Inflate the layout for each review item
                        if (convertView == null) {
                            // A row is inflated only when the ListView passes no recycled view. A
                            // reused row keeps its children and just receives new text below, so
                            // every TextView must be set on every call or stale text from an
                            // earlier question would show.
                            convertView = getLayoutInflater().inflate(R.layout.item_quiz_review, parent, false);
                        }

                        // Get the review item for this position
                        PracticeQuizActivity.QuizReviewItem reviewItem = getItem(position);

                        // Populate the TextViews
                        TextView questionText = convertView.findViewById(R.id.question_text);
                        TextView choicesText = convertView.findViewById(R.id.choices_text);
                        TextView userAnswerText = convertView.findViewById(R.id.user_answer_text);
                        TextView correctAnswerText = convertView.findViewById(R.id.correct_answer_text);
                        TextView pointsText = convertView.findViewById(R.id.points_text);

                        // Ensure the reviewItem is not null
                        assert reviewItem != null;
                        questionText.setText(reviewItem.getQuestion());
                        // The choices are joined with a comma and a space, so choices a, b and c
                        // appear as "Choices: a, b, c".
                        choicesText.setText("Choices: " + String.join(", ", reviewItem.getChoices()));
                        userAnswerText.setText("Your Answer: " + reviewItem.getUserAnswer());
                        correctAnswerText.setText("Correct Answer: " + reviewItem.getCorrectAnswer());
                        pointsText.setText("Points: " + reviewItem.getPoints()); // Set points

                        return convertView;
                    }

                };
        historyListView.setAdapter(adapter); // Set the adapter to the ListView
    }

    private void restartQuiz() {
        // Create an intent to restart the quiz
        Intent intent = new Intent(this, LanguageSelector.class);
        // Because this screen finishes right after LanguageSelector starts, pressing Back from the
        // language screen skips the old result page.
        startActivity(intent);
        finish(); // Finish the current activity
    }

    private void goToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
