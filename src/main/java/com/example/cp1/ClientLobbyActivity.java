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
    private String selectedHostUsername;
    private String username;
    private final List<String> gameIds = new ArrayList<>();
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

        hostListView.setOnItemClickListener((parent, view, position, id) -> {
            String selectedHostInfo = adapter.getItem(position);
            if (selectedHostInfo != null) {
                // The game document's ID, listed beside the host information string
                selectedHostUsername = gameIds.get(position);
                joinGame(selectedHostUsername, username);
            }
        });
    }

    private void discoverHosts() {
        db.collection("games")
                .whereEqualTo("status", "waiting")
                .get()
                .addOnSuccessListener(queryDocumentSnapshots -> {
                    adapter.clear();
                    gameIds.clear();
                    for (DocumentSnapshot document : queryDocumentSnapshots) {
                        // Use the document ID (username of the host) as the host identifier
                        String hostUsername = document.getId();
                        // Optionally, get the display name if needed
                        String displayName = document.getString("displayName");
                        String displayText = "Host: " + (displayName != null ? displayName : hostUsername);
                        adapter.add(displayText);
                    gameIds.add(hostUsername);
                    }
                    adapter.notifyDataSetChanged();
                    Toast.makeText(ClientLobbyActivity.this, "Hosts discovered", Toast.LENGTH_SHORT).show();
                })
                .addOnFailureListener(e -> Log.e(TAG, "Error discovering hosts: ", e));
    }

    private void joinGame(String hostUsername, String username) {
        db.collection("games").document(hostUsername)
                .update("clientUsername", username, "status", "ready")
                .addOnSuccessListener(unused -> {
                    Toast.makeText(ClientLobbyActivity.this, "Joined game with host: " + hostUsername, Toast.LENGTH_SHORT).show();
                    listenForGameStart(hostUsername);
                })
                .addOnFailureListener(e -> Log.e(TAG, "Error joining game room: ", e));
    }

    private void listenForGameStart(String hostUsername) {
        final DocumentReference docRef = db.collection("games").document(hostUsername);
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
                    startGame(hostUsername, difficulty);
                }
            }
        });
    }

    private void startGame(String hostUsername, String difficulty) {
        gameListener.remove(); // Later updates of the game document start no other quiz
        // Start the game activity for the client
        Intent intent = new Intent(ClientLobbyActivity.this, DuelQuizActivity.class);
        intent.putExtra("gameId", hostUsername);  // Pass the gameId
        intent.putExtra("playerRole", "client");  // Indicate this user is the client
        intent.putExtra("difficulty", difficulty);  // Pass the difficulty level
        intent.putExtra("username", username);  // Pass the username
        startActivity(intent);
        finish(); // End the lobby activity
    }
}
