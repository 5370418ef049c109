/*
 * Lets the user pick a vocabulary module category, list the entries stored for it in Firebase
 * Realtime Database, and add new ones. Entries live under ModuleContent/<category>/<push key>, and
 * the category string is exactly the spinner label. Choosing a category starts a one-time read
 * that refills the shared list and notifies the adapter. Adding goes through a confirmation
 * dialog, then a query on kapampanganWord that rejects duplicates in that category, then a
 * push-keyed write. On success the category is fetched again and the form is reset.
 */
package com.example.cp1;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class ManageModules extends AppCompatActivity {

    private EditText kapampanganEditText, englishEditText, syllabicationEditText;
    private Spinner categorySpinner1;
    /**
     * One list instance shared by reference with moduleContentAdapter. It is changed in place
     * (clear, add, sort) and never reassigned, so the adapter renders the current contents
     * whenever notifyDataSetChanged is called.
     */
    private List<ModuleContent> moduleContentList;
    private ModuleContentAdapter moduleContentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_modules);

        // Initialize views
        categorySpinner1 = findViewById(R.id.category_spinner1);
        kapampanganEditText = findViewById(R.id.editTextKapampangan);
        englishEditText = findViewById(R.id.editTextEnglish);
        syllabicationEditText = findViewById(R.id.editTextSyllabication);
        Button addButton = findViewById(R.id.add_button);
        RecyclerView recyclerView = findViewById(R.id.module_list);
        ImageView back = findViewById(R.id.backButton);

        // Initialize RecyclerView
        moduleContentList = new ArrayList<>();
        // The adapter keeps this exact list object, so later changes to moduleContentList are what
        // it displays.
        moduleContentAdapter = new ModuleContentAdapter(moduleContentList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(moduleContentAdapter);

        // Setup category spinner
        String[] categories = {
                "Select a category", "Actions", "Animals", "CommonExpressions", "Describe", "Directions", "FamilialTitles",
                "HumanAnatomy", "HumanConcepts", "HumanTools", "NaturalWorld", "Places", "StrangeNewWords", "TimeDate"
        };

        // Index 0 is a placeholder that the selection listener and the add button detect by its
        // exact text. The other labels are used verbatim as database child names, so renaming one
        // points it at a different node.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, categories);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner1.setAdapter(adapter);

        categorySpinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Setting the adapter can report an initial selection of position 0, and
                // clearFields also moves back to it. The placeholder check keeps those selections
                // from querying the database.
                String selectedCategory = categorySpinner1.getSelectedItem().toString();
                if (!"Select a category".equals(selectedCategory)) {
                    fetchContentForCategory(selectedCategory);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Add button listener
        addButton.setOnClickListener(v -> {
            String selectedCategory = categorySpinner1.getSelectedItem().toString();
            String kapampanganWord = kapampanganEditText.getText().toString().trim();
            String englishWord = englishEditText.getText().toString().trim();
            String syllabication = syllabicationEditText.getText().toString().trim();

            // Category is checked before the text fields. Because each field is trimmed,
            // whitespace-only input counts as empty and is rejected.
            if ("Select a category".equals(selectedCategory)) {
                Toast.makeText(this, "Select a module category to add content.", Toast.LENGTH_SHORT).show();
            } else if (!kapampanganWord.isEmpty() && !englishWord.isEmpty() && !syllabication.isEmpty()) {
                // Nothing is written unless "Yes" is chosen; "No" has no listener and only
                // dismisses. The values were captured when the add button was clicked, so edits
                // made while the dialog is open are not saved.
                new AlertDialog.Builder(this)
                        .setTitle("Confirm Registration")
                        .setMessage("Do you want to register this content?")
                        .setPositiveButton("Yes", (dialog, which) -> {
                            saveToDatabase(selectedCategory, kapampanganWord, englishWord, syllabication);
                        })
                        .setNegativeButton("No", null)
                        .show();
            } else {
                Toast.makeText(this, "Please fill in all fields.", Toast.LENGTH_SHORT).show();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts ManageKQuiz without finishing, so this screen stays on the back stack,
                // unlike the system back path below.
                Intent intent = new Intent(ManageModules.this, ManageKQuiz.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, ManageKQuiz.class);
        startActivity(intent);
        // Finishing removes this screen, so it is not left on the back stack beneath ManageKQuiz.
        finish();
    }

    /**
     * Reads every child under ModuleContent/<category> once, with no live updates afterwards. Only
     * children that deserialize to a non-null ModuleContent are kept. The list is then sorted
     * case-insensitively by Kapampangan word, so "baka", "Aso", "dalan" become "Aso", "baka",
     * "dalan". On failure the old list is left as it was and only a toast is shown.
     */
    private void fetchContentForCategory(String category) {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("ModuleContent").child(category);
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The list is cleared inside the callback, so the previous category's rows stay
                // visible until the new data arrives.
                moduleContentList.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    ModuleContent moduleContent = snapshot.getValue(ModuleContent.class);
                    if (moduleContent != null) {
                        moduleContentList.add(moduleContent);
                    }
                }
                // Sort the list by Kapampangan word (alphabetically)
                moduleContentList.sort((o1, o2) -> o1.getKapampanganWord().compareToIgnoreCase(o2.getKapampanganWord()));
                moduleContentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(ManageModules.this, "Failed to load content.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The duplicate check covers only the chosen category. It uses equalTo, an exact,
     * case-sensitive match on the stored kapampanganWord, so "Aso" and "aso" are treated as
     * different words. If the check or the write fails, a toast is shown and the form keeps its
     * input.
     */
    private void saveToDatabase(String moduleName, String kapampanganWord, String englishWord, String syllabication) {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("ModuleContent").child(moduleName);

        // Check if the Kapampangan word already exists in the category
        databaseReference.orderByChild("kapampanganWord").equalTo(kapampanganWord).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Kapampangan word already exists
                    Toast.makeText(ManageModules.this, "This Kapampangan word already exists!", Toast.LENGTH_SHORT).show();
                } else {

                    // push().getKey() creates a unique key on the device without writing anything;
                    // setValue then stores the entry at that key. Nothing is saved if getKey
                    // returns null.
                    String contentId = databaseReference.push().getKey();
                    if (contentId != null) {
                        ModuleContent moduleContent = new ModuleContent(kapampanganWord, englishWord, syllabication);

                        databaseReference.child(contentId).setValue(moduleContent).addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                Toast.makeText(ManageModules.this, "Content added successfully!", Toast.LENGTH_SHORT).show();
                                // Reloads the category that was just written to, then clearFields
                                // resets the inputs and the spinner.
                                fetchContentForCategory(moduleName);
                                clearFields();
                            } else {
                                Toast.makeText(ManageModules.this, "Failed to add content.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(ManageModules.this, "Error checking for existing content.", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Moving the spinner to position 0 selects the placeholder, which the selection listener
     * ignores, and the list is emptied here. The fetch started just before this call can fill the
     * list again when its result arrives.
     */
    private void clearFields() {
        kapampanganEditText.setText("");
        englishEditText.setText("");
        syllabicationEditText.setText("");
        categorySpinner1.setSelection(0);  // Reset the spinner selection

        moduleContentList.clear();
        moduleContentAdapter.notifyDataSetChanged();
    }

    // RecyclerView adapter for displaying the saved content
    public static class ModuleContentAdapter extends RecyclerView.Adapter<ModuleContentAdapter.ModuleContentViewHolder> {

        /**
         * Same instance as the activity's moduleContentList, so the item count and binding always
         * read the activity's current data.
         */
        private final List<ModuleContent> moduleContentList;

        public ModuleContentAdapter(List<ModuleContent> moduleContentList) {
            this.moduleContentList = moduleContentList;
        }

        @Override
        public ModuleContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.module_content_item, parent, false);
            return new ModuleContentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ModuleContentViewHolder holder, int position) {
            // Position indexes straight into the shared list; it stays in range as long as every
            // change to the list is followed by notifyDataSetChanged.
            ModuleContent moduleContent = moduleContentList.get(position);
            holder.kapampanganTextView.setText(moduleContent.getKapampanganWord());
            holder.englishTextView.setText(moduleContent.getEnglishWord());
            holder.syllabicationTextView.setText(moduleContent.getSyllabication());
        }

        @Override
        public int getItemCount() {
            return moduleContentList.size();
        }

        /**
         * Looks up the three row TextViews once when a row is inflated, so binding a recycled row
         * does not search its view tree again.
         */
        static class ModuleContentViewHolder extends RecyclerView.ViewHolder {
            TextView kapampanganTextView, englishTextView, syllabicationTextView;

            public ModuleContentViewHolder(View itemView) {
                super(itemView);
                kapampanganTextView = itemView.findViewById(R.id.kapampangan_text_view);
                englishTextView = itemView.findViewById(R.id.english_text_view);
                syllabicationTextView = itemView.findViewById(R.id.syllabication_text_view);
            }
        }
    }
    /**
     * Data object read from and written to the database. Its getter/setter pairs map to the child
     * keys kapampanganWord, englishWord and syllabication, which is why the duplicate query orders
     * by "kapampanganWord".
     */
    public static class ModuleContent {
        private String kapampanganWord;
        private String englishWord;
        private String syllabication;

        public ModuleContent() {
            // Default constructor required for calls to DataSnapshot.getValue(ModuleContent.class)
        }

        /**
         * Used when saving a new entry from the three trimmed form fields.
         */
        public ModuleContent(String kapampanganWord, String englishWord, String syllabication) {
            this.kapampanganWord = kapampanganWord;
            this.englishWord = englishWord;
            this.syllabication = syllabication;
        }

        public String getKapampanganWord() {
            return kapampanganWord;
        }

        public void setKapampanganWord(String kapampanganWord) {
            this.kapampanganWord = kapampanganWord;
        }

        public String getEnglishWord() {
            return englishWord;
        }

        public void setEnglishWord(String englishWord) {
            this.englishWord = englishWord;
        }

        public String getSyllabication() {
            return syllabication;
        }

        public void setSyllabication(String syllabication) {
            this.syllabication = syllabication;
        }
    }

}
