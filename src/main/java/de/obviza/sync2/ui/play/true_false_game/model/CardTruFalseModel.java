package de.obviza.sync2.ui.play.true_false_game.model;

/**
 * One card of the true/false game: its question and answer, the answer the game suggests, and
 * whether that suggestion is the card's own answer.
 */
public class CardTruFalseModel {

    private final String id;
    private final String answer;
    private final String question;
    private String sugestedAnswer;
    private boolean translationCorrect;

    public CardTruFalseModel(String id, String answer, String question) {
        this.id = id;
        this.answer = answer;
        this.question = question;
    }

    public String getId() {
        return id;
    }

    public String getAnswer() {
        return answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getSugestedAnswer() {
        return sugestedAnswer;
    }

    public void setSugestedAnswer(String sugestedAnswer) {
        this.sugestedAnswer = sugestedAnswer;
    }

    public boolean isTranslationCorrect() {
        return translationCorrect;
    }

    public void setTranslationCorrect(boolean translationCorrect) {
        this.translationCorrect = translationCorrect;
    }
}
