package de.obviza.sync2.ui.practice;

/**
 * Definition of annotation listener events.
 */
public interface AnnotationListener {

    void onAddAnnotation(final CardSide cardSide);

    /**
     * cardSide says which side of the card the annotation belongs to.
     */
    void onEditAnnotation(final CardSide cardSide, String annotation);

}
