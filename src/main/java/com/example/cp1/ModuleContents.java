/*
 * Lists the content of one module. The title from the MODULE_TITLE extra goes to
 * DatabaseHelper.getModuleContentByTitle, and the returned items are shown through CustomAdapter.
 */
package com.example.cp1;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class ModuleContents extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_contents);

        ListView contentListView = findViewById(R.id.contentListView);
        ImageView backButton = findViewById(R.id.backButton);

        DatabaseHelper databaseHelper = new DatabaseHelper(this);
        // Null when the screen is started without the extra; that value is passed to the lookup as
        // is.
        String moduleTitle = getIntent().getStringExtra("MODULE_TITLE");

        List<HomeActivity.ModuleContentItem> contentItems = databaseHelper.getModuleContentByTitle(moduleTitle);

        CustomAdapter adapter = new CustomAdapter(this, contentItems);
        contentListView.setAdapter(adapter);

        // Set up back button functionality
        backButton.setOnClickListener(v -> {
            // Navigate to the previous activity
            finish();
        });
    }
}
