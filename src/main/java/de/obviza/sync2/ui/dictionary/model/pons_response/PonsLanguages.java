package de.obviza.sync2.ui.dictionary.model.pons_response;

import java.util.List;
import java.util.Map;

/**
 * The dictionary entries for one language, grouped by word class.
 */
public class PonsLanguages {

    private String language;
    private Map<String, List<Sense>> wordClasses;

    public String getLanguage() {
        return language;
    }

    public Map<String, List<Sense>> getWordClasses() {
        return wordClasses;
    }
}
