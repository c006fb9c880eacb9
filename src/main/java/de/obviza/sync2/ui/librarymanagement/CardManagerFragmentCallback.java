/*
 * Declares callbacks to change learn direction, subject or unit, and to delete cards.
 */
package de.obviza.sync2.ui.librarymanagement;

import de.obviza.sync2.dto.LearnDirection;

public interface CardManagerFragmentCallback {

    void changeProgressDirection(LearnDirection pos);

    void changeSubject(String subjectId);

    void changeUnit(String unitId);

    void deleteCards();
}
