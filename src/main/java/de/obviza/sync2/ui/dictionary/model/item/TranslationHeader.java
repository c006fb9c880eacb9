/*
 * A word-class heading row in the translation list. It is a TranslationItem holding only its
 * header text and an empty example list. Its title is that header text, and it always reports
 * isClassWord as true. The loader fills in its headword later.
 */
package de.obviza.sync2.ui.dictionary.model.item;

import java.util.ArrayList;

public class TranslationHeader extends TranslationItem implements TranslationExample {

    public TranslationHeader(String header) {
        super(null, header, null, null, new ArrayList<>());
    }

    @Override
    public String getTitle() {
        return getHeader();
    }

    @Override
    public String getHeadword() {
        return super.getHeadword();
    }

    @Override
    public void setHeadword(String headword) {
        super.setHeadword(headword);
    }

    @Override
    public boolean isClassWord() {
        return true;
    }
}
