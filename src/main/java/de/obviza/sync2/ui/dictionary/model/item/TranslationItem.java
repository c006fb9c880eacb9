/*
 * Both the header and the headword feed the row title, and headword is the only field that can
 * change after construction.
 */
package de.obviza.sync2.ui.dictionary.model.item;

import java.util.List;

import de.obviza.sync2.ui.dictionary.model.pons_response.Example;

/**
 * A meaning row in the translation list: its language and header, the main translation pair
 * (parent) and the further pairs shown below it (children).
 */
public class TranslationItem implements TranslationExample {

    /**
     * All fields except headword are final and set once in the constructor.
     */
    private final String language;
    private final String header;
    private final Example parent;
    private String headword;
    private final List<Example> children;

    public TranslationItem(String language, String header, Example parent, String headword, List<Example> children) {
        this.language = language;
        this.header = header;
        this.parent = parent;
        this.headword = headword;
        this.children = children;
    }

    public String getLanguage() {
        return language;
    }

    public String getHeader() {
        return header;
    }

    public Example getParent() {
        return parent;
    }

    /**
     * Returns the list passed to the constructor, not a copy.
     */
    public List<Example> getChildren() {
        return children;
    }

    public String getHeadword() {
        return headword;
    }

    public void setHeadword(String headword) {
        this.headword = headword;
    }

    /**
     * The header serves as the title.
     */
    @Override
    public String getTitle() {
        return header;
    }

    /**
     * A missing headword becomes "", so title code can use the result without a null check.
     */
    @Override
    public String getHedWordForTitle() {
        return headword != null ? headword : "";
    }

    /**
     * Always false: a meaning row never counts as a word-class row.
     */
    @Override
    public boolean isClassWord() {
        return false;
    }
}
