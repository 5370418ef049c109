/*
 * Offers a choice between a Tagalog and an English practice quiz, starting PracticeQuizActivity or
 * PracticeQuizEnglish, and returns to the previous screen through the back arrow.
 */
package com.example.cp1;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class LanguageSelector extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selector);

        // Bind buttons
        ImageView backButton = findViewById(R.id.backButton);
        Button btnTagalog = findViewById(R.id.button_tagalog);
        Button btnEnglish = findViewById(R.id.button_english);

        // Set click listeners for back button and language buttons
        backButton.setOnClickListener(v -> onBackPressed()); // Go back to the previous screen
        // This screen is not finished when a quiz starts, so backing out of the quiz returns here.
        btnTagalog.setOnClickListener(v -> startActivity(new Intent(LanguageSelector.this, PracticeQuizActivity.class)));
        btnEnglish.setOnClickListener(v -> startActivity(new Intent(LanguageSelector.this, PracticeQuizEnglish.class)));
    }
}
