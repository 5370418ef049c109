package com.example.cp1;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Lists every duel question of one difficulty, answers included, read once from
 * 1v1BattleSet/<difficulty>. The listing itself is ShowQuizActivity's.
 */
public class ShowQuestionActivity extends ShowQuizActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_question;
    }

    @Override
    protected DatabaseReference getQuestionsReference(String language) {
        // There is no language here; the "difficulty" extra picks the node
        return FirebaseDatabase.getInstance().getReference("1v1BattleSet").child(getIntent().getStringExtra("difficulty"));
    }
}
