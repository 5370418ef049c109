/*
 * Collects a practice-quiz question with four choices and an answer, checks them, asks which
 * language set it belongs to, and writes it under PracQuizSet/<language> in Firebase Realtime
 * Database. Saving first queries that language node for a question with identical text and skips
 * the write if one exists. Otherwise it creates a push key, stores that key in the question's id,
 * and writes the question at that key. A separate show button asks for a language and opens
 * ShowQuizActivity with the chosen label as the "language" extra.
 */
package com.example.cp1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class ManagePracticeQuiz extends AppCompatActivity {

    private EditText questionEditText, choice1EditText, choice2EditText, choice3EditText, choice4EditText, answerEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_practice_quiz);

        ImageView backButton = findViewById(R.id.backButton);
        Button addButton = findViewById(R.id.add_button);
        Button showButton = findViewById(R.id.show_button);

        questionEditText = findViewById(R.id.question);
        choice1EditText = findViewById(R.id.choice1);
        choice2EditText = findViewById(R.id.choice2);
        choice3EditText = findViewById(R.id.choice3);
        choice4EditText = findViewById(R.id.choice4);
        answerEditText = findViewById(R.id.answer);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManagePracticeQuiz.this, ManageQuizzes.class);
                startActivity(intent);
            }
        });

        showButton.setOnClickListener(v -> {
            showLanguageSelectionDialogForShow();
        });

        addButton.setOnClickListener(v -> {
            String questionText = questionEditText.getText().toString().trim();
            String choice1 = choice1EditText.getText().toString().trim();
            String choice2 = choice2EditText.getText().toString().trim();
            String choice3 = choice3EditText.getText().toString().trim();
            String choice4 = choice4EditText.getText().toString().trim();
            String answer = answerEditText.getText().toString().trim();

            // Every field is trimmed first, so a field holding only spaces counts as empty and
            // fails this check.
            if (questionText.isEmpty() || choice1.isEmpty() || choice2.isEmpty() || choice3.isEmpty() || choice4.isEmpty() || answer.isEmpty()) {
                Toast.makeText(ManagePracticeQuiz.this, "Please fill in all fields.", Toast.LENGTH_SHORT).show();
            } else if (!answer.equals(choice1) && !answer.equals(choice2) && !answer.equals(choice3) && !answer.equals(choice4)) {
                Toast.makeText(ManagePracticeQuiz.this, "Answer must be one of the choices.", Toast.LENGTH_SHORT).show();
            } else {
                // Create a new PracQuizQuestion object
                PracQuizQuestion question = new PracQuizQuestion(null, questionText, choice1, choice2, choice3, choice4, answer);
                // The question starts with a null id, which is filled in only after a push key
                // exists. The language picked in the dialog decides which node it is stored under.
                showLanguageSelectionDialog(question);
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, ManageQuizzes.class);
        startActivity(intent);
        finish();
    }

    private void showLanguageSelectionDialog(PracQuizQuestion question) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Language")
                .setItems(new CharSequence[]{"Tagalog", "English"}, (dialog, which) -> {
                    // Index 0 maps to Tagalog and any other index to English. The label is used
                    // verbatim as the database child name.
                    String language = (which == 0) ? "Tagalog" : "English";
                    saveQuestionToDatabase(language, question);
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    private void showLanguageSelectionDialogForShow() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Language")
                .setItems(new CharSequence[]{"Tagalog", "English"}, (dialog, which) -> {
                    String language = (which == 0) ? "Tagalog" : "English";
                    Intent intent = new Intent(ManagePracticeQuiz.this, ShowQuizActivity.class);
                    // Passes the chosen label under the extra key "language".
                    intent.putExtra("language", language);
                    startActivity(intent);
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    private void saveQuestionToDatabase(String language, PracQuizQuestion question) {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("PracQuizSet").child(language);

        // Duplicates are matched by exact question text within the chosen language only, so the
        // same question can be stored once per language.
        databaseReference.orderByChild("question").equalTo(question.getQuestion()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // On a duplicate the form is cleared before the toast, so the entered question
                    // and choices are discarded.
                    clearFields();
                    Toast.makeText(ManagePracticeQuiz.this, "This question already exists.", Toast.LENGTH_SHORT).show();
                } else {
                    String questionId = databaseReference.push().getKey();
                    if (questionId != null) {
                        // The id is set before setValue, so the object written to the database
                        // already carries its own push key.
                        question.setId(questionId);
                        databaseReference.child(questionId).setValue(question)
                                .addOnCompleteListener(task -> {
                                    if (task.isSuccessful()) {
                                        Toast.makeText(ManagePracticeQuiz.this, "Question added successfully!", Toast.LENGTH_SHORT).show();
                                        clearFields();
                                    } else {
                                        Toast.makeText(ManagePracticeQuiz.this, "Failed to add question.", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(ManagePracticeQuiz.this, "Error checking for existing question: " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Resets only the six text inputs; no other state is kept between additions.
     */
    private void clearFields() {
        questionEditText.setText("");
        choice1EditText.setText("");
        choice2EditText.setText("");
        choice3EditText.setText("");
        choice4EditText.setText("");
        answerEditText.setText("");
    }
}
