/*
 * Holds one multiple-choice question. Firebase builds it from a database node through the
 * no-argument constructor and getters, and the quiz screens read the text, the four choices and
 * the answer from it.
 */
package com.example.cp1;

/**
 * A multiple-choice question stored under PracQuizSet/<language> or 1v1BattleSet/<difficulty>.
 * The id equals the question's node key.
 */
public class PracQuizQuestion {
    private String id;
    private String question;
    private String choice1;
    private String choice2;
    private String choice3;
    private String choice4;
    /**
     * The correct choice as text. The quiz compares it with the tapped button's label using
     * equals, so it must match one choice exactly.
     */
    private String answer;

    // Default constructor required for calls to DataSnapshot.getValue(PracQuizQuestion.class)
    public PracQuizQuestion() {
    }

    public PracQuizQuestion(String id, String question, String choice1, String choice2, String choice3, String choice4, String answer) {
        this.id = id;
        this.question = question;
        this.choice1 = choice1;
        this.choice2 = choice2;
        this.choice3 = choice3;
        this.choice4 = choice4;
        this.answer = answer;
    }

    public String getId() {
        return id;
    }

    /**
     * The only setter, so id can be filled in after the other fields are mapped.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public String getChoice1() {
        return choice1;
    }

    public String getChoice2() {
        return choice2;
    }

    public String getChoice3() {
        return choice3;
    }

    public String getChoice4() {
        return choice4;
    }

    public String getAnswer() {
        return answer;
    }
}
