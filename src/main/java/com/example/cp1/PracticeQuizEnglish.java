package com.example.cp1;

/**
 * The practice quiz for PracQuizSet/English; only the layout, the node and the result screen differ
 * from PracticeQuizActivity.
 */
public class PracticeQuizEnglish extends PracticeQuizActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_practice_quiz_eng;
    }

    @Override
    protected String getLanguage() {
        return "English";
    }

    @Override
    protected Class<?> getResultActivity() {
        return PQuizResultEnglishActivity.class;
    }
}
