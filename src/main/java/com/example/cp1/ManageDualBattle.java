/*
 * Admin screen for adding multiple-choice questions to the Realtime Database under "1v1BattleSet".
 * The add button checks that all six fields are filled and that the answer matches one of the four
 * choices, then wraps them in a PracQuizQuestion with no id and asks for a level.
 * saveQuestionToDatabase queries that level's node for the same question text and writes a new
 * child under a pushed key only when none exists. The show button instead asks for a level and
 * opens ShowQuestionActivity with it as the "difficulty" extra.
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

public class ManageDualBattle extends AppCompatActivity {

    /**
     * The add button reads these and clearFields empties them; values are read trimmed, so the
     * stored text never has outer spaces.
     */
    private EditText questionEditText, choice1EditText, choice2EditText, choice3EditText, choice4EditText, answerEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_dual_battle);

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
            public void onClick(View view) {
                // Navigate back to ManageQuizzes
                Intent intent = new Intent(ManageDualBattle.this, ManageQuizzes.class);
                // The back arrow opens ManageQuizzes without finishing this screen, unlike the
                // system back handling below.
                startActivity(intent);
            }
        });

        showButton.setOnClickListener(view -> {
            // Show the difficulty selection dialog
            showDifficultyDialog();
        });

        addButton.setOnClickListener(view -> {
            // Get the text from each EditText
            String question = questionEditText.getText().toString().trim();
            String choice1 = choice1EditText.getText().toString().trim();
            String choice2 = choice2EditText.getText().toString().trim();
            String choice3 = choice3EditText.getText().toString().trim();
            String choice4 = choice4EditText.getText().toString().trim();
            String answer = answerEditText.getText().toString().trim();


            // Check if any fields are empty
            if (question.isEmpty() || choice1.isEmpty() || choice2.isEmpty() || choice3.isEmpty() || choice4.isEmpty() || answer.isEmpty()) {
                Toast.makeText(this, "Please fill in all fields.", Toast.LENGTH_SHORT).show();
                return;
            }

            // Check if the answer is one of the choices
            if (!(answer.equals(choice1) || answer.equals(choice2) || answer.equals(choice3) || answer.equals(choice4))) {
                Toast.makeText(this, "Answer must be one of the choices.", Toast.LENGTH_SHORT).show();
                return;
            }


            // The id is left null here and is filled with the pushed key only when the question is
            // saved.
            PracQuizQuestion newQuestion = new PracQuizQuestion(null, question, choice1, choice2, choice3, choice4, answer);


            // Nothing is written until a level is picked; cancelling the dialog keeps the fields
            // filled.
            showModeLevelDialog(newQuestion);
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ManageDualBattle.this, ManageQuizzes.class);
        startActivity(intent);
        finish();
    }
    private void showDifficultyDialog() {
        // Create an AlertDialog to select difficulty level
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Difficulty Level")
                .setItems(new CharSequence[]{"Easy", "Medium", "Hard"}, (dialog, which) -> {
                    // Handle the user's selection
                    String selectedDifficulty;
                    switch (which) {
                        case 0:
                            selectedDifficulty = "Easy";
                            break;
                        case 1:
                            selectedDifficulty = "Medium";
                            break;
                        case 2:
                            selectedDifficulty = "Hard";
                            break;
                        default:
                            // Any other index opens nothing.
                            return;
                    }

                    // Navigate to ShowQuestionActivity with the selected difficulty level
                    Intent intent = new Intent(ManageDualBattle.this, ShowQuestionActivity.class);
                    // The value matches the level names that saving uses as node keys.
                    intent.putExtra("difficulty", selectedDifficulty);
                    startActivity(intent);
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss(); // Dismiss the dialog if the user cancels
                })
                .create()
                .show();
    }

    private void showModeLevelDialog(PracQuizQuestion question) {
        // Create an AlertDialog to select mode level
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Mode Level")
                .setItems(new CharSequence[]{"Easy", "Medium", "Hard"}, (dialog, which) -> {
                    String modeLevel;
                    switch (which) {
                        case 0:
                            modeLevel = "Easy";
                            break;
                        case 1:
                            modeLevel = "Medium";
                            break;
                        case 2:
                            modeLevel = "Hard";
                            break;
                        default:
                            modeLevel = "Easy";  // Default to Easy if nothing is selected
                            break;
                    }

                    // Now that the mode level is selected, call saveQuestionToDatabase
                    saveQuestionToDatabase(modeLevel, question);
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();  // Dismiss the dialog if the user cancels
                })
                .create()
                .show();
    }


    private void saveQuestionToDatabase(String modeLevel, PracQuizQuestion question) {
        // Each level is its own node, so the duplicate check and the write only see questions at
        // that level; the same text under another level is not detected.
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("1v1BattleSet").child(modeLevel);
        String trimmedQuestion = question.getQuestion().trim();  // Trim any extra spaces

        // Check if the question already exists in the selected mode level
        databaseReference.orderByChild("question").equalTo(trimmedQuestion).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // Check if the answer already exists for the question
                    boolean answerExists = false;
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        PracQuizQuestion existingQuestion = ds.getValue(PracQuizQuestion.class);
                        // Stored answers are compared as saved, without trimming, against the
                        // trimmed new answer.
                        if (existingQuestion != null && existingQuestion.getAnswer().equals(question.getAnswer().trim())) {
                            answerExists = true;
                            break;
                        }
                    }
                    // In either branch the question is not saved again; a matching question text
                    // blocks the save whatever its answer.
                    if (answerExists) {
                        Toast.makeText(ManageDualBattle.this, "This question already exists with the same answer!", Toast.LENGTH_SHORT).show();
                    } else {
                        // If the question exists but the answer is different, clear the fields
                        clearFields(); // Clear fields if question exists but answer differs
                        Toast.makeText(ManageDualBattle.this, "This question already exists!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Save the question if it doesn't exist in the selected mode level
                    String questionId = databaseReference.push().getKey(); // Generate a unique ID for the new question
                    if (questionId != null) {
                        // The object carries the same key as the node it is written under.
                        question.setId(questionId); // Set the generated ID

                        // Push the question to the selected mode level
                        databaseReference.child(questionId).setValue(question)
                                .addOnCompleteListener(task -> {
                                    if (task.isSuccessful()) {
                                        Toast.makeText(ManageDualBattle.this, "Question added successfully!", Toast.LENGTH_SHORT).show();
                                        // Fields stay filled on failure, so the admin can retry.
                                        clearFields();  // Clear fields after successful save
                                    } else {
                                        Toast.makeText(ManageDualBattle.this, "Failed to add question.", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Shown when the read is refused or fails; no write is attempted.
                Toast.makeText(ManageDualBattle.this, "Database error: " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Method to clear all input fields
    private void clearFields() {
        // Used after a successful save and when the question text exists with a different answer,
        // but not when the exact question and answer pair already exists.
        questionEditText.setText("");
        choice1EditText.setText("");
        choice2EditText.setText("");
        choice3EditText.setText("");
        choice4EditText.setText("");
        answerEditText.setText("");
    }


}
