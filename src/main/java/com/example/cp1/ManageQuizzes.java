/*
 * Menu screen that opens the practice-quiz or dual-battle management screens and returns to
 * ManageKQuiz.
 */
package com.example.cp1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class ManageQuizzes extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_quizzes);

        ImageView backButton = findViewById(R.id.backButton);
        Button btnPracticeQuiz = findViewById(R.id.button_practice_quiz);
        Button btnDualBattle = findViewById(R.id.button_dual_battle);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManageQuizzes.this, ManageKQuiz.class);
                startActivity(intent);
            }
        });

        btnPracticeQuiz.setOnClickListener(v -> {
            Intent intent = new Intent(ManageQuizzes.this, ManagePracticeQuiz.class);
            startActivity(intent);
        });

        btnDualBattle.setOnClickListener(v -> {
            Intent intent = new Intent(ManageQuizzes.this, ManageDualBattle.class);
            startActivity(intent);
        });
    }

    @Override
    public void onBackPressed() {
        // System back starts ManageKQuiz and finishes this screen, so it leaves the back stack.
        // The back image only starts ManageKQuiz and leaves this screen in place.
        Intent intent = new Intent(this, ManageKQuiz.class);
        startActivity(intent);
        finish();
    }
}
