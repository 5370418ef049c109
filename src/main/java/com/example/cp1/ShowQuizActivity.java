/*
 * Lists practice quiz questions for the language passed as the "language" Intent extra. They are
 * read once from the Realtime Database, and one item view is inflated per question into a
 * container. onCreate sets the layout from getLayoutId, and loadQuestions asks
 * getQuestionsReference for the node, so a subclass can change both and keep the loading and
 * display code. Children are appended in the order the snapshot returns them. A missing node shows
 * a dialog instead, and a cancelled read shows the database error message.
 */
package com.example.cp1;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class ShowQuizActivity extends AppCompatActivity {

    /**
     * Parent for the inflated question views; the layout from getLayoutId must contain
     * quizContainer or findViewById returns null.
     */
    private LinearLayout quizContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        quizContainer = findViewById(R.id.quizContainer);

        // Retrieve the language from Intent
        String language = getIntent().getStringExtra("language");

        // Load questions based on the selected language
        loadQuestions(language);
    }

    // Layout and node to list; ShowQuestionActivity overrides both
    protected int getLayoutId() {
        return R.layout.activity_show_quiz;
    }

    protected DatabaseReference getQuestionsReference(String language) {
        // Resolves PracQuizSet/<language>, using the extra as a path segment exactly as given.
        return FirebaseDatabase.getInstance().getReference("PracQuizSet").child(language);
    }

    private void loadQuestions(String language) {
        // Reference the node for the selected language
        DatabaseReference databaseReference = getQuestionsReference(language);

        // A single-value listener reads once and detaches, so later database changes are not
        // shown.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        PracQuizQuestion question = snapshot.getValue(PracQuizQuestion.class);
                        // Children whose value maps to null are skipped; every other child adds
                        // one view.
                        if (question != null) {
                            displayQuestion(question);
                        }
                    }
                } else {
                    showNoDataDialog();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                showErrorDialog(databaseError.getMessage());
            }
        });
    }

    private void displayQuestion(PracQuizQuestion question) {
        // Inflated with no parent, so the item root's layout params are not applied before
        // addView.
        View questionView = getLayoutInflater().inflate(R.layout.item_quiz_question, null);

        TextView questionText = questionView.findViewById(R.id.questionText);
        TextView choice1Text = questionView.findViewById(R.id.choice1Text);
        TextView choice2Text = questionView.findViewById(R.id.choice2Text);
        TextView choice3Text = questionView.findViewById(R.id.choice3Text);
        TextView choice4Text = questionView.findViewById(R.id.choice4Text);
        TextView answerText = questionView.findViewById(R.id.answerText);

        questionText.setText(question.getQuestion());
        // Choices are labelled 1 to 4 in order; the answer is shown as stored, with no link to the
        // numbering.
        choice1Text.setText("1. " + question.getChoice1());
        choice2Text.setText("2. " + question.getChoice2());
        choice3Text.setText("3. " + question.getChoice3());
        choice4Text.setText("4. " + question.getChoice4());
        answerText.setText("Correct Answer: " + question.getAnswer());

        quizContainer.addView(questionView);
    }

    private void showNoDataDialog() {
        new AlertDialog.Builder(this)
                .setTitle("No Questions Found")
                .setMessage("There are no questions available for the selected language.")
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void showErrorDialog(String message) {
        new AlertDialog.Builder(this)
                .setTitle("Error")
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
