/*
 * Lets a player find waiting duel games in Firestore, join one, and wait until the host starts it.
 * Scanning fills the list view and the gameIds list in the same order. Tapping a row updates that
 * game document with this player's username and status ready. A snapshot listener then watches the
 * document until its status becomes started, when startGame removes the listener and opens
 * DuelQuizActivity in the client role.
 */
package com.example.cp1;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;

import java.util.ArrayList;
import java.util.List;

public class ClientLobbyActivity extends AppCompatActivity {
    private static final String TAG = "ClientLobbyActivity";

    private FirebaseFirestore db;
    private ArrayAdapter<String> adapter;
    private String selectedGameId;
    private String username;
    /**
     * Holds game document IDs at the same positions as the adapter's display strings.
     * discoverHosts clears and refills both together, so a row index maps to its game.
     */
    private final List<String> gameIds = new ArrayList<>();
    /**
     * Set only after a successful join; startGame relies on it being non-null when it runs.
     */
    private ListenerRegistration gameListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_lobby);

        // Retrieve the username from SharedPreferences
        username = getSharedPreferences("LoginPrefs", MODE_PRIVATE).getString("username", "client-username");

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView hostListView = findViewById(R.id.lvHosts);
        hostListView.setAdapter(adapter);

        Button scanButton = findViewById(R.id.btnScan);

        db = FirebaseFirestore.getInstance();

        scanButton.setOnClickListener(v -> discoverHosts());

        // For example, tapping the second row reads gameIds.get(1) and joins that game under the
        // stored username.
        hostListView.setOnItemClickListener((parent, view, position, id) -> {
            String selectedHostInfo = adapter.getItem(position);
            if (selectedHostInfo != null) {
                // The game document's ID, listed beside the host information string
                selectedGameId = gameIds.get(position);
                joinGame(selectedGameId, username);
            }
        });
    }

    /**
     * Lists only games whose status is waiting, and shows the document ID when displayName is
     * absent. A failure is only logged and leaves the old list in place.
     */
    private void discoverHosts() {
        db.collection("games")
                .whereEqualTo("status", "waiting")
                .get()
                .addOnSuccessListener(queryDocumentSnapshots -> {
                    adapter.clear();
                    gameIds.clear();
                    for (DocumentSnapshot document : queryDocumentSnapshots) {
                        // The document ID identifies the game
                        String gameId = document.getId();
                        // Optionally, get the display name if needed
                        String displayName = document.getString("displayName");
                        String displayText = "Host: " + (displayName != null ? displayName : gameId);
                        adapter.add(displayText);
                        gameIds.add(gameId);
                    }
                    adapter.notifyDataSetChanged();
                    Toast.makeText(ClientLobbyActivity.this, "Hosts discovered", Toast.LENGTH_SHORT).show();
                })
                .addOnFailureListener(e -> Log.e(TAG, "Error discovering hosts: ", e));
    }

    /**
     * Sets both fields in one update. The start listener is attached only after Firestore confirms
     * the write; a failed update is only logged.
     */
    private void joinGame(String gameId, String username) {
        db.collection("games").document(gameId)
                .update("clientUsername", username, "status", "ready")
                .addOnSuccessListener(unused -> {
                    Toast.makeText(ClientLobbyActivity.this, "Joined game with host: " + gameId, Toast.LENGTH_SHORT).show();
                    listenForGameStart(gameId);
                })
                .addOnFailureListener(e -> Log.e(TAG, "Error joining game room: ", e));
    }

    private void listenForGameStart(String gameId) {
        final DocumentReference docRef = db.collection("games").document(gameId);
        // Fires on every change to the document, including the ready status written by joinGame;
        // only a status of started acts. A document that no longer exists is ignored.
        gameListener = docRef.addSnapshotListener((snapshot, e) -> {
            if (e != null) {
                Log.w(TAG, "Listen failed.", e);
                return;
            }

            if (snapshot != null && snapshot.exists()) {
                String status = snapshot.getString("status");
                if ("started".equals(status)) {
                    String difficulty = snapshot.getString("difficulty"); // Use a local variable
                    if (difficulty == null) {
                        difficulty = "default"; // Set a default value if null
                    }
                    startGame(gameId, difficulty);
                }
            }
        });
    }

    /**
     * Passes the game ID, difficulty and username as extras along with playerRole client. finish
     * removes the lobby, so back from the quiz does not return here.
     */
    private void startGame(String gameId, String difficulty) {
        gameListener.remove(); // Later updates of the game document start no other quiz
        // Start the game activity for the client
        Intent intent = new Intent(ClientLobbyActivity.this, DuelQuizActivity.class);
        intent.putExtra("gameId", gameId);  // Pass the gameId
        intent.putExtra("playerRole", "client");  // Indicate this user is the client
        intent.putExtra("difficulty", difficulty);  // Pass the difficulty level
        intent.putExtra("username", username);  // Pass the username
        startActivity(intent);
        finish(); // End the lobby activity
    }
}
