package de.obviza.sync2.ui.dictionary.model;

/**
 * A dictionary word suggested while typing, with the code of its language pair.
 */
public class Suggestion {

    private String word;
    private String code;

    public Suggestion(String word, String code) {
        this.word = word;
        this.code = code;
    }

    public String getWord() {
        return word;
    }

    public String getCode() {
        return code;
    }
}
