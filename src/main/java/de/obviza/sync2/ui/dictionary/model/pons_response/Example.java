package de.obviza.sync2.ui.dictionary.model.pons_response;

/**
 * One translation pair of a dictionary entry: source text and target text.
 */
public class Example {

    private String source;
    private String target;

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }
}
