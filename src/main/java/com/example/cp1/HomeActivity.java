/*
 * Runs the learner home screen. Its buttons open other activities, the search bar looks up a word
 * in the Firebase Realtime Database, and each onCreate copies the module content tree into
 * DatabaseHelper. searchWord queries SearchWordContent by the kapampangan child and opens
 * WordDescriptionActivity for the first entry that maps. syncModuleContent reads ModuleContent
 * once, treats each child key as a category title, and gives that category's entries to
 * replaceModuleContent. ModuleContentItem is the entry type shared by the sync and the local
 * database.
 */
package com.example.cp1;

import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen for learners. It opens the learning features, looks up a Kapampangan word, and
 * copies the module content into the local database on start.
 */
public class HomeActivity extends AppCompatActivity {

    private EditText searchBar;
    /**
     * Created before the sync starts, so it is set by the time the Firebase callback uses it.
     */
    private DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        databaseHelper = new DatabaseHelper(this);
        searchBar = findViewById(R.id.search_bar);

        findViewById(R.id.module_button).setOnClickListener(v -> open(ModuleActivity.class));
        findViewById(R.id.practice_quiz_button).setOnClickListener(v -> open(LanguageSelector.class));
        findViewById(R.id.duel_battle_button).setOnClickListener(v -> open(PopDialaog.class));
        findViewById(R.id.speech_recognition_button).setOnClickListener(v -> open(SpeechRecognitionActivity.class));
        findViewById(R.id.settings_icon).setOnClickListener(v -> open(SettingsActivity.class));

        // Search runs from the keyboard's search action
        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            // Any other editor action returns false, so the keyboard handles it as usual.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchWord(searchBar.getText().toString().trim());
                return true;
            }
            return false;
        });

        // Runs on every onCreate, including when the activity is recreated, so the local cache is
        // rewritten each time.
        syncModuleContent();
    }

    /**
     * Starts the activity above this one; HomeActivity stays in the back stack, so Back returns
     * here.
     */
    private void open(Class<?> activity) {
        startActivity(new Intent(HomeActivity.this, activity));
    }

    // Exact, case-sensitive match on the kapampangan field
    private void searchWord(String word) {
        if (word.isEmpty()) {
            Toast.makeText(this, "Please enter a word to search", Toast.LENGTH_SHORT).show();
            return;
        }

        // A single-value listener fires once with every child whose kapampangan value equals word,
        // then detaches.
        FirebaseDatabase.getInstance().getReference("SearchWordContent")
                .orderByChild("kapampangan").equalTo(word)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Only the first child that maps to a SearchWord is shown; the loop
                        // returns after starting one activity, so any duplicate entries are not
                        // shown.
                        for (DataSnapshot child : snapshot.getChildren()) {
                            ManageSearchWord.SearchWord entry = child.getValue(ManageSearchWord.SearchWord.class);
                            if (entry != null) {
                                Intent intent = new Intent(HomeActivity.this, WordDescriptionActivity.class);
                                intent.putExtra("kapampangan", entry.getKapampangan());
                                intent.putExtra("tagalog", entry.getTagalog());
                                intent.putExtra("english", entry.getEnglish());
                                intent.putExtra("meaning", entry.getMeaning());
                                startActivity(intent);
                                return;
                            }
                        }
                        // Reached when no child matched, or when none of the matches could be
                        // mapped.
                        Toast.makeText(HomeActivity.this, "Word not found", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Toast.makeText(HomeActivity.this, "Error searching for the word", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // Reads ModuleContent once and replaces each category's local rows with its entries
    private void syncModuleContent() {
        // A single read: later changes in Firebase are not copied until the activity is created
        // again.
        FirebaseDatabase.getInstance().getReference("ModuleContent").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Example: ModuleContent/Animals with two children becomes two local rows titled
                // Animals, after the old Animals rows are deleted. Categories missing from
                // Firebase keep their local rows.
                for (DataSnapshot category : snapshot.getChildren()) {
                    List<ModuleContentItem> items = new ArrayList<>();
                    for (DataSnapshot child : category.getChildren()) {
                        // Children that cannot be mapped come back as null and are skipped
                        ModuleContentItem item = child.getValue(ModuleContentItem.class);
                        if (item != null) {
                            items.add(item);
                        }
                    }
                    // Each category is replaced in its own transaction; a category with no
                    // mappable children ends up with no local rows.
                    databaseHelper.replaceModuleContent(category.getKey(), items);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On failure, the local tables stay as they were, so earlier cached content
                // remains readable.
                Toast.makeText(HomeActivity.this, "Failed to load module content", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A module entry as read by CustomAdapter and ModuleContents; same fields as
     * ManageModules.ModuleContent.
     */
    public static class ModuleContentItem extends ManageModules.ModuleContent {

        public ModuleContentItem() {
            // Default constructor required for calls to DataSnapshot.getValue(ModuleContentItem.class)
        }

        /**
         * Passes everything to ManageModules.ModuleContent; this class adds no fields of its own.
         */
        public ModuleContentItem(String kapampanganWord, String englishWord, String syllabication) {
            super(kapampanganWord, englishWord, syllabication);
        }
    }
}
