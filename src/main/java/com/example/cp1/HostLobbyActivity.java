/*
 * Hosts a two-player lobby. On creation it writes a new document into the Firestore "games"
 * collection with the host's stored username, a null client and status "waiting". Only after that
 * write succeeds does it attach a snapshot listener to the same document. The listener records any
 * non-empty clientUsername, and the start button opens ModeSelector with the game id only once
 * that name is set. The listener is removed when the activity is destroyed.
 */
package com.example.cp1;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;

import java.util.HashMap;
import java.util.Map;

public class HostLobbyActivity extends AppCompatActivity {
    private static final String TAG = "HostLobbyActivity";

    private ImageView backButton;
    private TextView tvHostInfo, tvClientInfo;
    private FirebaseFirestore db;
    /**
     * Firestore id of the lobby document; it is assigned in createGameInFirestore and passed on to
     * ModeSelector, so it is null until that method runs.
     */
    private String gameId;
    private String hostUsername;
    private String clientUsername;
    private ListenerRegistration clientListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_lobby);

        backButton = findViewById(R.id.btn_back);
        tvHostInfo = findViewById(R.id.tvHostInfo);
        tvClientInfo = findViewById(R.id.tvClientInfo);
        Button btnStartGame = findViewById(R.id.btnStartGame);

        db = FirebaseFirestore.getInstance();

        // Retrieve logged-in user
        SharedPreferences prefs = getSharedPreferences("LoginPrefs", MODE_PRIVATE);
        hostUsername = prefs.getString("username", "Host");
        tvHostInfo.setText("Host: " + hostUsername);

        backButton.setOnClickListener(v -> finish());

        btnStartGame.setOnClickListener(v -> startGameIfClientJoined());

        // Create a new game session and listen for the client
        createGameInFirestore();
    }

    private void listenForClient() {
        // Listen for changes to the game document in Firestore
        DocumentReference gameRef = db.collection("games").document(gameId);
        // The listener fires once for the current state and then on every change; its handle is
        // kept so onDestroy can detach it.
        clientListener = gameRef.addSnapshotListener((snapshot, e) -> {
            if (e != null) {
                Log.w(TAG, "Listen failed.", e);
                return;
            }

            if (snapshot != null && snapshot.exists()) {
                // The field is overwritten on every snapshot, so a later snapshot with the client
                // field cleared sets it back to null and blocks starting again. The toast below
                // also repeats on each snapshot that carries a name.
                clientUsername = snapshot.getString("clientUsername");
                if (clientUsername != null && !clientUsername.isEmpty()) {
                    tvClientInfo.setText("Client joined: " + clientUsername);
                    Toast.makeText(this, "Client has joined!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void startGameIfClientJoined() {
        if (clientUsername != null && !clientUsername.isEmpty()) {
            // Both host and client are present, start the game
            Intent intent = new Intent(HostLobbyActivity.this, ModeSelector.class);
            intent.putExtra("gameId", gameId);
            intent.putExtra("hostUsername", hostUsername);
            startActivity(intent);
            // Closing the lobby once the game screen opens also runs onDestroy, which removes the
            // listener.
            finish();
        } else {
            Toast.makeText(this, "Waiting for client to join...", Toast.LENGTH_SHORT).show();
        }
    }

    private void createGameInFirestore() {
        // Generate a new game session
        gameId = db.collection("games").document().getId();

        Map<String, Object> gameData = new HashMap<>();
        gameData.put("hostUsername", hostUsername);
        gameData.put("clientUsername", null); // Initially no client
        gameData.put("status", "waiting");

        db.collection("games").document(gameId).set(gameData)
                .addOnSuccessListener(aVoid -> {
                    Log.d(TAG, "Game created successfully with ID: " + gameId);
                    Toast.makeText(this, "Game created, waiting for client", Toast.LENGTH_SHORT).show();
                    // Listening begins only after the write succeeds. If the write fails, no
                    // listener is attached, clientUsername stays null and the start button keeps
                    // showing the waiting message.
                    listenForClient(); // Start listening for the client to join
                })
                .addOnFailureListener(e -> {
                    Log.e(TAG, "Error creating game: ", e);
                    Toast.makeText(this, "Error creating game. Please try again.", Toast.LENGTH_SHORT).show();
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (clientListener != null) {
            clientListener.remove(); // The lobby is closed, whether left or started
        }
    }
}
