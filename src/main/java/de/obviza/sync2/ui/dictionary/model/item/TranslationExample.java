/*
 * Common view of a translation list row: a title, the headword shown with it, and whether the row
 * is a word-class heading.
 */
package de.obviza.sync2.ui.dictionary.model.item;

public interface TranslationExample {

    String getTitle();

    String getHedWordForTitle();

    boolean isClassWord();
}
