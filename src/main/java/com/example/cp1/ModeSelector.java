/*
 * Lets the host pick a difficulty for a game held in Firestore and then opens DuelQuizActivity in
 * the host role. gameId and hostUsername come from the launching intent. Each of the three buttons
 * calls redirectToDuelQuiz, which writes difficulty and status "started" to games/gameId in a
 * single update. Only when that succeeds does it pass the game id, role, username and difficulty
 * on and close this screen. On failure the error is logged, a toast is shown and the screen stays
 * open for another choice.
 */
package com.example.cp1;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.firestore.FirebaseFirestore;

public class ModeSelector extends AppCompatActivity {

    private String gameId;
    private String hostUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_selector);

        gameId = getIntent().getStringExtra("gameId");
        hostUsername = getIntent().getStringExtra("hostUsername"); // Retrieve the hostUsername

        Button btnEasy = findViewById(R.id.button_easy);
        Button btnMedium = findViewById(R.id.button_medium);
        Button btnHard = findViewById(R.id.button_hard);

        btnEasy.setOnClickListener(v -> redirectToDuelQuiz("Easy"));
        btnMedium.setOnClickListener(v -> redirectToDuelQuiz("Medium"));
        btnHard.setOnClickListener(v -> redirectToDuelQuiz("Hard"));
    }

    private void redirectToDuelQuiz(String mode) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        // Firestore's update fails when the document does not exist, so the game document must
        // already exist when this screen is opened.
        db.collection("games").document(gameId)
                .update("difficulty", mode, "status", "started")
                .addOnSuccessListener(aVoid -> {
                    Intent intent = new Intent(ModeSelector.this, DuelQuizActivity.class);
                    intent.putExtra("gameId", gameId);
                    intent.putExtra("playerRole", "host");
                    intent.putExtra("username", hostUsername); // Pass the username as an extra
                    intent.putExtra("difficulty", mode);
                    startActivity(intent);
                    finish(); // Close this activity
                })
                .addOnFailureListener(e -> {
                    Log.e("ModeSelector", "Error updating game: ", e);
                    Toast.makeText(ModeSelector.this, "Failed to start game.", Toast.LENGTH_SHORT).show();
                });
    }
}
