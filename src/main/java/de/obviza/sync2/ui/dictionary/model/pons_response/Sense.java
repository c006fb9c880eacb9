package de.obviza.sync2.ui.dictionary.model.pons_response;

import java.util.List;

/**
 * One meaning of a word: its header, headword and translation pairs, the first being the main one.
 */
public class Sense {

    private String header;
    private String headword;
    private List<Example> examples;

    public String getHeader() {
        return header;
    }

    public String getHeadword() {
        return headword;
    }

    public List<Example> getExamples() {
        return examples;
    }
}
