/*
 * Shows the terms before sign-up. Agreeing starts the registration form and closes this screen,
 * and the back arrow just closes it.
 */
package com.example.cp1;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Terms shown before sign-up; agreeing opens the registration form.
 */
public class TermsConditions extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);

        Button agreeButton = findViewById(R.id.agree);
        ImageView backButton = findViewById(R.id.backButton);

        agreeButton.setOnClickListener(v -> {
            startActivity(new Intent(TermsConditions.this, RegisterActivity.class));
            // Closing here keeps the terms off the stack under RegisterActivity.
            finish();
        });
        backButton.setOnClickListener(v -> finish());
    }
}
