/*
 * Lets a user recover a password by answering stored questions. verifyAnswers collects the trimmed
 * username and the five answers, reads the Firestore recoveryOptions document with that username
 * as its ID, and compares the answers with its questions field. On a match, openLoginWithPassword
 * queries the users collection by username and hands the first result to LoginActivity. Both reads
 * are asynchronous, so every outcome is handled inside their completion listeners.
 */
package com.example.cp1;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.List;

/**
 * Recovers an account with the five answers saved in RecoveryOptionActivity. When they match, the
 * login screen opens with the username and password filled in.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    private FirebaseFirestore db;
    private EditText inputUsername;
    /**
     * Five answer inputs, indexed in the order the stored list must follow.
     */
    private EditText[] answerFields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        db = FirebaseFirestore.getInstance();
        inputUsername = findViewById(R.id.inputUsername);
        // Same order as RecoveryOptionActivity saves them
        answerFields = new EditText[]{
                findViewById(R.id.question1),
                findViewById(R.id.question2),
                findViewById(R.id.question3),
                findViewById(R.id.question4),
                findViewById(R.id.question5)
        };
        Button verifyButton = findViewById(R.id.verifyButton);
        ImageView backButton = findViewById(R.id.backButton);

        // Closes the screen without checking anything.
        backButton.setOnClickListener(v -> finish());
        verifyButton.setOnClickListener(v -> verifyAnswers());
    }

    private void verifyAnswers() {
        String username = inputUsername.getText().toString().trim();
        List<String> answers = new ArrayList<>();
        for (EditText field : answerFields) {
            answers.add(field.getText().toString().trim());
        }

        // Each answer was trimmed, so contains("") also catches answers made only of spaces.
        if (username.isEmpty() || answers.contains("")) {
            Toast.makeText(this, "Please fill out all fields.", Toast.LENGTH_SHORT).show();
            return;
        }

        // The recovery document's ID is the username
        db.collection("recoveryOptions").document(username).get().addOnCompleteListener(task -> {
            // A failed read and a null result get the same message; a missing document still
            // counts as a success and is handled by the exists check below.
            if (!task.isSuccessful() || task.getResult() == null) {
                Toast.makeText(this, "Failed to verify. Please try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            DocumentSnapshot document = task.getResult();
            // The answers are compared using List.equals against the questions field. This needs
            // the same size and equal strings in the same positions, matched case-sensitively. So
            // [a, b, c, d, e] does not match [b, a, c, d, e], and a field that is missing or is
            // not a list never matches.
            if (!document.exists()) {
                Toast.makeText(this, "No recovery options found for this username.", Toast.LENGTH_SHORT).show();
            } else if (answers.equals(document.get("questions"))) {
                // All five answers match in order
                openLoginWithPassword(username);
            } else {
                Toast.makeText(this, "Incorrect answers. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openLoginWithPassword(String username) {
        // The password is taken from the users collection, not the recovery document. If several
        // accounts share this username, the first returned document is used.
        db.collection("users")
                .whereEqualTo("username", username)
                .get()
                .addOnCompleteListener(task -> {
                    // A failed query, a null result and no matching user all show the same
                    // message.
                    if (task.isSuccessful() && task.getResult() != null && !task.getResult().isEmpty()) {
                        DocumentSnapshot document = task.getResult().getDocuments().get(0);
                        Intent intent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                        intent.putExtra("username", username);
                        // getString returns null when the field is absent, so LoginActivity can
                        // receive a null password.
                        intent.putExtra("password", document.getString("password"));
                        startActivity(intent);
                        // Finishing removes this screen, so Back from the login screen does not
                        // return to it.
                        finish();
                    } else {
                        Toast.makeText(this, "User not found.", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
