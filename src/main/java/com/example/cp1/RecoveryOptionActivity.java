/*
 * Lets a logged-in user enter five recovery questions. The fields are prefilled from a Firestore
 * document keyed by the username in SharedPreferences, and saved back to it on demand. onCreate
 * reads the username once, and both the load call and the save listener use that value. With no
 * username nothing loads and the save button does nothing. Saving checks connectivity first, then
 * writes a map of the username and the five trimmed answers. On success it clears the fields,
 * opens SettingsActivity and closes this screen.
 */
package com.example.cp1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecoveryOptionActivity extends AppCompatActivity {

    /**
     * Firestore handle set in onCreate and shared by the load and save paths; it is null until
     * onCreate has run.
     */
    private FirebaseFirestore db;
    /**
     * This activity only reads these preferences, so the username must already be stored under
     * this file and key for anything to load or save.
     */
    private static final String PREFS_NAME = "LoginPrefs";
    private static final String PREFS_USERNAME = "username";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery_option);
        Log.d("RecoveryOptionActivity", "onCreate called");

        db = FirebaseFirestore.getInstance();
        EditText question1 = findViewById(R.id.question1);
        EditText question2 = findViewById(R.id.question2);
        EditText question3 = findViewById(R.id.question3);
        EditText question4 = findViewById(R.id.question4);
        EditText question5 = findViewById(R.id.question5);
        Button saveButton = findViewById(R.id.saveButton);
        ImageView backButton = findViewById(R.id.backButton);

        // Retrieve the username from SharedPreferences
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Null when no username is stored, which disables both loading and saving below.
        String username = sharedPreferences.getString(PREFS_USERNAME, null);

        // Back only finishes this activity; nothing is saved or cleared.
        backButton.setOnClickListener(v -> finish());

        Log.d("RecoveryOptionActivity", "Username: " + username);
        if (username != null) {
            // Load existing recovery options
            loadExistingRecoveryOptions(username, question1, question2, question3, question4, question5);
        } else {
            Toast.makeText(this, "Username not found. Please log in again.", Toast.LENGTH_SHORT).show();
        }

        // The listener captures the username read in onCreate, so a username stored later is not
        // seen until the activity is recreated; with a null username a tap is ignored without
        // feedback.
        saveButton.setOnClickListener(v -> {
            if (username != null) {
                // Answers are trimmed before checking and saving, so a field of only spaces counts
                // as empty; list order follows fields 1 to 5, which loading relies on when it
                // writes values back by index.
                List<String> questions = Arrays.asList(
                        question1.getText().toString().trim(),
                        question2.getText().toString().trim(),
                        question3.getText().toString().trim(),
                        question4.getText().toString().trim(),
                        question5.getText().toString().trim()
                );

                // contains compares with equals, so one blank answer blocks the save; for example
                // four filled fields and one holding "   " trims to "" and shows the prompt.
                if (questions.contains("")) {
                    Toast.makeText(this, "Please fill out all questions.", Toast.LENGTH_SHORT).show();
                } else {
                    // Save the answers to Firestore
                    saveRecoveryOptions(username, questions, question1, question2, question3, question4, question5);
                }
            }
        });
    }

    /**
     * Reads recoveryOptions/<username> once and fills the five fields from its questions array. A
     * failed read, missing document, missing field or list whose size is not exactly 5 leaves the
     * fields untouched. The result arrives asynchronously and overwrites anything typed before it
     * comes.
     */
    private void loadExistingRecoveryOptions(String username, EditText question1, EditText question2, EditText question3, EditText question4, EditText question5) {
        DocumentReference docRef = db.collection("recoveryOptions").document(username);
        docRef.get().addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult() != null) {
                DocumentSnapshot document = task.getResult();
                if (document.exists()) {
                    // Unchecked cast of the stored array; element i goes to field i+1, mirroring
                    // the order used when saving.
                    List<String> savedQuestions = (List<String>) document.get("questions");
                    if (savedQuestions != null && savedQuestions.size() == 5) {
                        question1.setText(savedQuestions.get(0));
                        question2.setText(savedQuestions.get(1));
                        question3.setText(savedQuestions.get(2));
                        question4.setText(savedQuestions.get(3));
                        question5.setText(savedQuestions.get(4));
                    }
                }
            }
        });
    }

    /**
     * questionFields are used only to clear the inputs after a successful write; the questions
     * list holds the values actually stored.
     */
    private void saveRecoveryOptions(String username, List<String> questions, EditText... questionFields) {
        // set is only called with an active connection, so no write is started while offline.
        if (isNetworkAvailable()) {
            Map<String, Object> recoveryOptionsMap = new HashMap<>();
            recoveryOptionsMap.put("username", username);
            recoveryOptionsMap.put("questions", questions);

            // set replaces the whole document, so each save overwrites earlier answers instead of
            // merging; the id equals the username, the same path loadExistingRecoveryOptions
            // reads.
            db.collection("recoveryOptions").document(username).set(recoveryOptionsMap)
                    .addOnSuccessListener(aVoid -> {
                        Toast.makeText(this, "Recovery options saved successfully!", Toast.LENGTH_SHORT).show();
                        // Fields are cleared only on success; after a failure the entered answers
                        // stay in place for another try.
                        clearFields(questionFields);
                        redirectToSettings();
                    })
                    .addOnFailureListener(e -> {
                        Log.e("RecoveryOptionActivity", "Failed to save recovery options", e);
                        Toast.makeText(this, "Failed to save recovery options.", Toast.LENGTH_SHORT).show();
                    });
        } else {
            Toast.makeText(this, "You are offline. Please connect to the internet to save recovery options.", Toast.LENGTH_SHORT).show();
        }
    }

    private void clearFields(EditText... fields) {
        for (EditText field : fields) {
            field.setText("");
        }
    }

    /**
     * Finishing after starting SettingsActivity means Back from settings does not return to this
     * form.
     */
    private void redirectToSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
        finish();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network as well as when it exists but is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
