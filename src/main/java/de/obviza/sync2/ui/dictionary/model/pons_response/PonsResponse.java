/*
 * Holds the translation response as a list of per-language results, which the loader walks to
 * build the list rows.
 */
package de.obviza.sync2.ui.dictionary.model.pons_response;

import java.util.List;

public class PonsResponse {

    private List<PonsLanguages> languages;

    public PonsResponse() {
    }

    public PonsResponse(List<PonsLanguages> languages) {
        this.languages = languages;
    }

    public List<PonsLanguages> getLanguages() {
        return languages;
    }

    public void setLanguages(List<PonsLanguages> languages) {
        this.languages = languages;
    }

    @Override
    public String toString() {
        // Prints only the list size, or null when no list is set, which keeps log output short.
        return "PonsResponse{" +
                "languages size - " + (languages != null ? String.valueOf(languages.size()) : "null") +
                '}';
    }
}
