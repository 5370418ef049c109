/*
 * Lets an admin enter a word in four fields (Kapampangan, Tagalog, English and meaning), store it
 * under the "SearchWordContent" node of Firebase Realtime Database, and see every stored entry in
 * a list sorted by its Kapampangan field. onCreate wires the views, builds the adapter over
 * entriesList and then calls displayEntries, which loads the node once. The loader and the adapter
 * share that one list object, so the screen changes only when the list is changed in place and
 * notifyDataSetChanged is called. addEntry validates the fields, asks for confirmation and rejects
 * an existing Kapampangan word. Only then does it write a new child, clear the fields and reload
 * the list.
 */
package com.example.cp1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class ManageSearchWord extends AppCompatActivity {

    /**
     * Input fields read by addEntry and emptied by clearFields, which runs only after a successful
     * write.
     */
    private EditText editTextKapampangan, editTextTagalog, editTextEnglish, editTextMeaning;
    /**
     * The "SearchWordContent" node; the list read, the duplicate query and the new write all go
     * through it.
     */
    private DatabaseReference databaseReference;
    /**
     * Owned by the activity and handed to the adapter by reference, so displayEntries must change
     * it in place and never reassign it.
     */
    private List<SearchWord> entriesList;
    private SearchWordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_search_word);

        // Initialize UI elements
        editTextKapampangan = findViewById(R.id.editTextKapampangan);
        editTextTagalog = findViewById(R.id.editTextTagalog);
        editTextEnglish = findViewById(R.id.editTextEnglish);
        editTextMeaning = findViewById(R.id.editTextMeaning);
        ImageView backButton = findViewById(R.id.backButton);
        ListView entriesListView = findViewById(R.id.word_list);
        Button addButton = findViewById(R.id.add_button);

        // Initialize Firebase Database
        databaseReference = FirebaseDatabase.getInstance().getReference("SearchWordContent");

        // Redirect back to ManageKQuiz
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManageSearchWord.this, ManageKQuiz.class);
                startActivity(intent);
            }
        });

        // Add a new entry to Firebase
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addEntry();
            }
        });

        // Initialize the list and adapter
        entriesList = new ArrayList<>();
        // The adapter's getView reads rows from this same list instance through its entries field,
        // so clearing or filling entriesList and then calling notifyDataSetChanged redraws the
        // ListView.
        adapter = new SearchWordAdapter(this, entriesList);
        entriesListView.setAdapter(adapter);

        // Display all entries
        displayEntries();
    }

    /**
     * Starts ManageKQuiz and then finishes, so this screen is removed rather than left on the back
     * stack beneath it.
     */
    @Override
    public void onBackPressed() {
        // Redirect to ManageKQuiz
        Intent intent = new Intent(this, ManageKQuiz.class);
        startActivity(intent);
        finish(); // Close the current activity
    }

    // Method to display all entries from Firebase
    private void displayEntries() {
        // Cleared at call time and the adapter told, so the list is empty until the read returns.
        entriesList.clear();
        adapter.notifyDataSetChanged();
        // A one-time read ordered by the kapampangan child. The in-memory sort below uses
        // compareToIgnoreCase, so "apu" is placed before "Bale", whereas a plain character-code
        // comparison puts the uppercase B first.
        databaseReference.orderByChild("kapampangan").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // When the node has no data, only a toast is shown and the list keeps the state
                // displayEntries left it in.
                if (!snapshot.exists()) {
                    Toast.makeText(ManageSearchWord.this, "No entries found", Toast.LENGTH_SHORT).show();
                    return;
                }

                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    // Each child is mapped to SearchWord through its no-argument constructor and
                    // setters; a child that maps to null is skipped.
                    SearchWord entry = dataSnapshot.getValue(SearchWord.class);
                    if (entry != null) {
                        entriesList.add(entry);
                    }
                }

                // Sort the entries alphabetically
                entriesList.sort((entry1, entry2) -> entry1.getKapampangan().compareToIgnoreCase(entry2.getKapampangan()));
                // Notifies only once, after every child has been added and the list sorted.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On a failed or denied read the only feedback is this toast.
                Toast.makeText(ManageSearchWord.this, "Error fetching entries", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Method to add a new entry with a confirmation dialog
    private void addEntry() {
        // Trimming means a field holding only spaces counts as empty in the check below, and
        // stored words carry no surrounding whitespace.
        String kapampanganWord = editTextKapampangan.getText().toString().trim();
        String tagalogWord = editTextTagalog.getText().toString().trim();
        String englishWord = editTextEnglish.getText().toString().trim();
        String meaning = editTextMeaning.getText().toString().trim();

        // Any empty field stops here, before the dialog is built, so nothing is queried or
        // written.
        if (kapampanganWord.isEmpty() || tagalogWord.isEmpty() || englishWord.isEmpty() || meaning.isEmpty()) {
            Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show();
            return;
        }

        // Show confirmation dialog
        new AlertDialog.Builder(this)
                .setTitle("Confirm Entry")
                .setMessage("Are you sure you want to add this entry?")
                .setPositiveButton("Yes", (dialog, which) -> {
                    // Runs only after "Yes". The query matches the kapampangan child exactly and
                    // case-sensitively, so an existing "Apu" does not block adding "apu".
                    databaseReference.orderByChild("kapampangan").equalTo(kapampanganWord)
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    if (snapshot.exists()) {
                                        Toast.makeText(ManageSearchWord.this, "Entry already exists!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // push() only generates a new unique key on the client;
                                        // nothing reaches the database until setValue on that
                                        // child below.
                                        String id = databaseReference.push().getKey();
                                        SearchWord entry = new SearchWord(kapampanganWord, tagalogWord, englishWord, meaning);
                                        // If no key is produced, nothing is written and no message
                                        // is shown.
                                        if (id != null) {
                                            databaseReference.child(id).setValue(entry).addOnCompleteListener(task -> {
                                                if (task.isSuccessful()) {
                                                    Toast.makeText(ManageSearchWord.this, "Entry added successfully", Toast.LENGTH_SHORT).show();
                                                    // The fields are cleared and the list reloaded only
                                                    // when the write succeeded; on failure the typed
                                                    // values stay for another try.
                                                    clearFields();
                                                    displayEntries(); // Refresh the list
                                                } else {
                                                    Toast.makeText(ManageSearchWord.this, "Error adding entry to Firebase", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {
                                    // A failed duplicate query ends the add without writing
                                    // anything.
                                    Toast.makeText(ManageSearchWord.this, "Error checking for duplicates", Toast.LENGTH_SHORT).show();
                                }
                            });
                })
                .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                .show();
    }

    // Clear input fields after adding
    private void clearFields() {
        editTextKapampangan.setText("");
        editTextTagalog.setText("");
        editTextEnglish.setText("");
        editTextMeaning.setText("");
    }

    // Data class for searchwords
    public static class SearchWord {
        /**
         * These names give the child keys kapampangan, tagalog, english and meaning that Firebase
         * maps through the getters and setters. The kapampangan key is also the one displayEntries
         * orders by and addEntry queries on.
         */
        private String kapampangan;
        private String tagalog;
        private String english;
        private String meaning;

        // Default constructor required for Firebase
        public SearchWord() {
        }

        /**
         * Used by addEntry to build the object written under the pushed key.
         */
        public SearchWord(String kapampangan, String tagalog, String english, String meaning) {
            this.kapampangan = kapampangan;
            this.tagalog = tagalog;
            this.english = english;
            this.meaning = meaning;
        }

        // Getters and Setters
        public String getKapampangan() {
            return kapampangan;
        }

        public void setKapampangan(String kapampangan) {
            this.kapampangan = kapampangan;
        }

        public String getTagalog() {
            return tagalog;
        }

        public void setTagalog(String tagalog) {
            this.tagalog = tagalog;
        }

        public String getEnglish() {
            return english;
        }

        public void setEnglish(String english) {
            this.english = english;
        }

        public String getMeaning() {
            return meaning;
        }

        public void setMeaning(String meaning) {
            this.meaning = meaning;
        }
    }

    // Adapter for displaying entries in a ListView
    public static class SearchWordAdapter extends ArrayAdapter<SearchWord> {
        private final Context context;
        /**
         * The same list instance as the activity's entriesList; getView reads it by position.
         */
        private final List<SearchWord> entries;

        public SearchWordAdapter(Context context, List<SearchWord> entries) {
            // Passing entries to ArrayAdapter lets its getCount follow the size of the shared list
            // as it is cleared and refilled.
            super(context, R.layout.list_item_search_word, entries);
            this.context = context;
            this.entries = entries;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; only a null convertView is inflated. attachToRoot is
            // false because the ListView adds the row itself.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_search_word, parent, false);
            }

            SearchWord entry = entries.get(position);

            TextView kapampanganTextView = convertView.findViewById(R.id.kapampanganTextView);
            TextView tagalogTextView = convertView.findViewById(R.id.tagalogTextView);
            TextView englishTextView = convertView.findViewById(R.id.englishTextView);
            TextView meaningTextView = convertView.findViewById(R.id.meaningTextView);

            // Each label is joined to its value, for example "English: water". A null field is
            // printed as "null" by String.format.
            kapampanganTextView.setText(String.format("Kapampangan: %s", entry.getKapampangan()));
            tagalogTextView.setText(String.format("Tagalog: %s", entry.getTagalog()));
            englishTextView.setText(String.format("English: %s", entry.getEnglish()));
            meaningTextView.setText(String.format("Meaning: %s", entry.getMeaning()));

            return convertView;
        }
    }
}
