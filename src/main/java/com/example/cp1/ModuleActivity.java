/*
 * Shows a menu of thirteen module buttons. Each button opens ModuleContents with its own fixed
 * title string in the MODULE_TITLE extra, and ModuleContents uses that string to look up the
 * module's content. The back image starts HomeActivity.
 */
package com.example.cp1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class  ModuleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);

        setupButtonListeners();

        // Initialize the Back Button
        ImageView backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigate back to HomeActivity
                Intent intent = new Intent(ModuleActivity.this, HomeActivity.class);
                // Starts HomeActivity without finishing, so this screen stays on the back stack
                // beneath it.
                startActivity(intent);
            }
        });
    }

    private void setupButtonListeners() {
        // Find each button by its ID and open the matching module
        findViewById(R.id.button1).setOnClickListener(v -> openModuleContent("Actions"));
        findViewById(R.id.button2).setOnClickListener(v -> openModuleContent("Animals"));
        findViewById(R.id.button3).setOnClickListener(v -> openModuleContent("CommonExpressions"));
        findViewById(R.id.button4).setOnClickListener(v -> openModuleContent("FamilialTitles"));
        findViewById(R.id.button5).setOnClickListener(v -> openModuleContent("Describe"));
        findViewById(R.id.button6).setOnClickListener(v -> openModuleContent("Directions"));
        findViewById(R.id.button7).setOnClickListener(v -> openModuleContent("HumanAnatomy"));
        findViewById(R.id.button8).setOnClickListener(v -> openModuleContent("HumanConcepts"));
        findViewById(R.id.button9).setOnClickListener(v -> openModuleContent("HumanTools"));
        findViewById(R.id.button10).setOnClickListener(v -> openModuleContent("StrangeNewWords"));
        findViewById(R.id.button11).setOnClickListener(v -> openModuleContent("Places"));
        findViewById(R.id.button12).setOnClickListener(v -> openModuleContent("NaturalWorld"));
        findViewById(R.id.button13).setOnClickListener(v -> openModuleContent("TimeDate"));
    }

    /**
     * Each call starts a new ModuleContents and passes only the title extra; no other state moves
     * between the screens.
     */
    private void openModuleContent(String title) {
        Intent intent = new Intent(this, ModuleContents.class);
        intent.putExtra("MODULE_TITLE", title);
        startActivity(intent);
    }
}
