/*
 * Lets an admin add Kapampangan words with their syllabication under the "Easy" child of the
 * "SpeechContent" Realtime Database node, list them, and edit a listed word. The add button opens
 * a confirmation dialog whose "Yes" handler validates both fields and calls addContentToFirebase.
 * That method rejects a word already stored under "Easy" before pushing a new child.
 * displaySentences reads one difficulty child once, sorts it by kapampangan and fills the wordList
 * LinearLayout with one inflated row per entry. Tapping a row opens showUpdateDialog, which
 * overwrites that entry at difficulty/id and reloads the list.
 */
package com.example.cp1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class ManageSpeechRecognition extends AppCompatActivity {

    /**
     * Inputs for a new entry; they are cleared only after a successful add.
     */
    private EditText editTextKapampangan, editTextSyllabication;
    private DatabaseReference databaseReference;
    /**
     * Rows are built by hand in displaySentences rather than through an adapter, so removeAllViews
     * is the only way old rows are dropped.
     */
    private LinearLayout wordList;  // Using LinearLayout for custom list items
    private TextView savedTextTitle; // TextView to show the current difficulty section

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_speech_recognition);

        // Initialize UI elements
        editTextKapampangan = findViewById(R.id.editTextKapampangan);
        editTextSyllabication = findViewById(R.id.editTextSyllabication);
        Button addButton = findViewById(R.id.add_button);
        ImageView back = findViewById(R.id.backButton);
        wordList = findViewById(R.id.word_list);
        // The title is loaded only when the easy button is pressed or after a successful add or
        // update; onCreate itself loads nothing.
        savedTextTitle = findViewById(R.id.saved_text_title); // TextView to show current difficulty

        // Initialize Firebase Database
        databaseReference = FirebaseDatabase.getInstance().getReference("SpeechContent");

        // Set up the add button to trigger the add confirmation dialog
        addButton.setOnClickListener(v -> showAddConfirmationDialog());

        // Set up display buttons for each difficulty
        findViewById(R.id.button_easy).setOnClickListener(v -> displaySentences("Easy"));

        // Redirect back to ManageKQuiz
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManageSpeechRecognition.this, ManageKQuiz.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Starts ManageKQuiz and then finishes, so this screen leaves the back stack.
     */
    @Override
    public void onBackPressed() {
        // Redirect to ManageKQuiz
        Intent intent = new Intent(this, ManageKQuiz.class);
        startActivity(intent);
        finish(); // Close the current activity
    }

    /**
     * The fields are read and checked inside the "Yes" handler, so a blank entry is reported only
     * after the user has confirmed.
     */
    private void showAddConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add New Content")
                .setMessage("Do you want to add this content in Easy mode?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    String kapampanganWord = editTextKapampangan.getText().toString().trim();
                    String syllabication = editTextSyllabication.getText().toString().trim();

                    // Both values must be non-empty after trimming; otherwise a toast is shown and
                    // nothing is queried.
                    if (!kapampanganWord.isEmpty() && !syllabication.isEmpty()) {
                        addContentToFirebase(kapampanganWord, syllabication);
                    } else {
                        Toast.makeText(this, "Please enter a Kapampangan word and syllabication.", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // Method to add content to Firebase under the "Easy" node
    private void addContentToFirebase(String kapampanganWord, String syllabication) {
        // The duplicate check covers only the "Easy" child and matches kapampangan exactly and
        // case-sensitively, so "Apu" does not block "apu".
        databaseReference.child("Easy").orderByChild("kapampangan").equalTo(kapampanganWord)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            Toast.makeText(ManageSpeechRecognition.this, "This word already exists.", Toast.LENGTH_SHORT).show();
                        } else {
                            // The pushed key is also stored inside the object as its id. This lets
                            // showUpdateDialog write back to the same path, Easy/id, later.
                            String id = databaseReference.child("Easy").push().getKey();
                            SpeechSentence sentence = new SpeechSentence(id, kapampanganWord, syllabication, "Easy");
                            if (id != null) {
                                databaseReference.child("Easy").child(id).setValue(sentence).addOnCompleteListener(task -> {
                                    if (task.isSuccessful()) {
                                        Toast.makeText(ManageSpeechRecognition.this, "Added: " + kapampanganWord + " with difficulty: Easy", Toast.LENGTH_SHORT).show();
                                        editTextKapampangan.setText("");
                                        editTextSyllabication.setText("");
                                        // Reloads "Easy" so the new word appears in its sorted
                                        // place.
                                        displaySentences("Easy");
                                    } else {
                                        Toast.makeText(ManageSpeechRecognition.this, "Error adding entry", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Toast.makeText(ManageSpeechRecognition.this, "Error checking for duplicates", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // Method to display all sentences for the selected difficulty
    private void displaySentences(String difficulty) {
        // Clearing before the asynchronous read leaves the list empty while the read is pending.
        // It stays empty when the node has no data.
        wordList.removeAllViews();  // Clear the LinearLayout before adding new items
        databaseReference.child(difficulty).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (!snapshot.exists()) {
                    // With no data, the early return leaves the title unchanged and builds no
                    // rows.
                    Toast.makeText(ManageSpeechRecognition.this, "No sentences found for " + difficulty, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Update the title to show the current difficulty
                savedTextTitle.setText("Saved Text - " + difficulty);

                // Create a list of sentences
                List<SpeechSentence> sentencesList = new ArrayList<>();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    // Children that map to null are skipped rather than shown.
                    SpeechSentence sentence = dataSnapshot.getValue(SpeechSentence.class);
                    if (sentence != null) {
                        sentencesList.add(sentence);
                    }
                }

                // Sort the sentences alphabetically by the 'kapampangan' field
                sentencesList.sort((s1, s2) -> s1.getKapampangan().compareToIgnoreCase(s2.getKapampangan()));

                wordList.removeAllViews(); // Rows of an earlier read that also returned are replaced
                // Add each sentence to the LinearLayout as an inflated item view
                for (SpeechSentence sentence : sentencesList) {
                    // The parent is given for layout parameters, but attachToRoot is false;
                    // addView below attaches the row.
                    View itemView = getLayoutInflater().inflate(R.layout.item_sentence, wordList, false);
                    TextView textView = itemView.findViewById(R.id.text_sentence);
                    // A row shows only the Kapampangan word; the syllabication is shown in the
                    // update dialog.
                    textView.setText(sentence.getKapampangan());

                    // Click listener for each item to show the update dialog
                    itemView.setOnClickListener(v -> showUpdateDialog(sentence));

                    // Rows are added in sorted order, for example "apu" before "Bale", because the
                    // sort ignores case.
                    wordList.addView(itemView);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(ManageSpeechRecognition.this, "Error fetching sentences", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Method to show the dialog for updating a sentence
    private void showUpdateDialog(SpeechSentence sentence) {
        // Builds the edit form in code: a vertical LinearLayout holding two EditTexts, prefilled
        // from the tapped entry.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Update Sentence");

        // Create a LinearLayout to hold the input fields
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText inputKapampangan = new EditText(this);
        inputKapampangan.setText(sentence.getKapampangan());
        inputKapampangan.setHint("Kapampangan");

        final EditText inputSyllabication = new EditText(this);
        inputSyllabication.setText(sentence.getSyllabication());
        inputSyllabication.setHint("Syllabication");

        layout.addView(inputKapampangan);
        layout.addView(inputSyllabication);
        builder.setView(layout);

        builder.setPositiveButton("Update", (dialog, which) -> {
            String newKapampangan = inputKapampangan.getText().toString().trim();
            String newSyllabication = inputSyllabication.getText().toString().trim();

            if (!newKapampangan.isEmpty() && !newSyllabication.isEmpty()) {
                // Keeps the entry's id and difficulty, so the write below replaces the object at
                // its original path, difficulty/id, instead of creating a new child.
                SpeechSentence updatedSentence = new SpeechSentence(sentence.getId(), newKapampangan, newSyllabication, sentence.getDifficulty());
                // setValue replaces the whole child, so every field is written from
                // updatedSentence.
                databaseReference.child(sentence.getDifficulty()).child(sentence.getId()).setValue(updatedSentence)
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                Toast.makeText(this, "Sentence updated!", Toast.LENGTH_SHORT).show();
                                // Reloads the same difficulty so an edited word moves to its new
                                // sorted position.
                                displaySentences(sentence.getDifficulty());
                            } else {
                                Toast.makeText(this, "Error updating sentence", Toast.LENGTH_SHORT).show();
                            }
                        });
            } else {
                // The dialog closes on the button press anyway, so after this toast the edit must
                // be started again from the row.
                Toast.makeText(this, "Please enter both kapampangan and syllabication.", Toast.LENGTH_SHORT).show();
            }
        });

        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        builder.show();
    }

    /**
     * One stored entry. id equals the key it was pushed under, and difficulty names the child node
     * that holds it; together they form the path that updates write to.
     */
    public static class SpeechSentence {
        private String id;
        private String kapampangan;
        private String syllabication;
        private String difficulty;

        // Default constructor required for Firebase
        public SpeechSentence() {}

        public SpeechSentence(String id, String kapampangan, String syllabication, String difficulty) {
            this.id = id;
            this.kapampangan = kapampangan;
            this.syllabication = syllabication;
            this.difficulty = difficulty;
        }

        public String getId() {
            return id;
        }

        public String getKapampangan() {
            return kapampangan;
        }

        public String getSyllabication() {
            return syllabication;
        }

        public String getDifficulty() {
            return difficulty;
        }
    }
}
