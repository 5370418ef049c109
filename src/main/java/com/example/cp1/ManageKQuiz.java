/*
 * Admin menu that opens the quiz, module, search-word and speech-recognition management screens
 * from four text items. Those screens are started on top of this one without finishing it, so
 * returning from them comes back here. The back button and system back both lead to HomeAdmin.
 */
package com.example.cp1;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ManageKQuiz extends AppCompatActivity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_manage_kquiz);

            // Initialize the TextViews
            TextView quizzes = findViewById(R.id.manage_quizzes);
            TextView modules = findViewById(R.id.manage_modules);
            TextView searchWord = findViewById(R.id.manage_search_word);
            TextView speechRecognition = findViewById(R.id.manage_speech_recognition);
            Button backButton = findViewById(R.id.back_button);

            // Set OnClickListener for the "Manage Quizzes" TextView
            quizzes.setOnClickListener(v -> redirectToManageQuizzes());
            modules.setOnClickListener(v -> redirectToManageModules());
            searchWord.setOnClickListener(v -> redirectToManageSearchWord());
            speechRecognition.setOnClickListener(v -> redirectToManageSpeechRecognition());
            backButton.setOnClickListener(v -> redirectToBackButton());
        }

        @Override
        public void onBackPressed() {
            // System back starts HomeAdmin explicitly instead of popping the stack, then finishes
            // so this menu is not left underneath.
            Intent intent = new Intent(ManageKQuiz.this, HomeAdmin.class);
            startActivity(intent);
            finish();
        }

        private void redirectToManageQuizzes() {
            Intent intent = new Intent(ManageKQuiz.this, ManageQuizzes.class);
            startActivity(intent);
        }
        private void redirectToManageModules() {
        Intent intent = new Intent(ManageKQuiz.this, ManageModules.class);
        startActivity(intent);
        }

    private void redirectToManageSearchWord() {
        Intent intent = new Intent(ManageKQuiz.this, ManageSearchWord.class);
        startActivity(intent);
    }

    private void redirectToManageSpeechRecognition() {
        Intent intent = new Intent(ManageKQuiz.this, ManageSpeechRecognition.class);
        startActivity(intent);
    }

    private void redirectToBackButton() {
        // Unlike onBackPressed, this does not finish the menu, so it stays on the back stack under
        // HomeAdmin.
        Intent intent = new Intent(ManageKQuiz.this, HomeAdmin.class);
        startActivity(intent);
    }


}
