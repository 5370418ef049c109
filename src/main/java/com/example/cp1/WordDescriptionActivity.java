/*
 * Shows one dictionary entry passed in by the caller. The Kapampangan, Tagalog and English words
 * and the meaning are read from the intent extras "kapampangan", "tagalog", "english" and
 * "meaning" and placed into four text views. The starting activity must put these keys.
 */
package com.example.cp1;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class WordDescriptionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_description);

        TextView tvKapampangan = findViewById(R.id.kapampangan_value);
        TextView tvTagalog = findViewById(R.id.tagalog_value);
        TextView tvEnglish = findViewById(R.id.english_value);
        TextView tvDescription = findViewById(R.id.meaning_text_view);

        // A missing extra gives null, and TextView shows null as empty text.
        String kapampanganWord = getIntent().getStringExtra("kapampangan");
        String tagalogWord = getIntent().getStringExtra("tagalog");
        String englishWord = getIntent().getStringExtra("english");
        String description = getIntent().getStringExtra("meaning");

        tvKapampangan.setText(kapampanganWord);
        tvTagalog.setText(tagalogWord);
        tvEnglish.setText(englishWord);
        tvDescription.setText(description);
    }
}
