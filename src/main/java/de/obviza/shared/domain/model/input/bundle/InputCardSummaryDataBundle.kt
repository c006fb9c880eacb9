/*
 * Gathers a card's input mode, subject, unit and card ids, question and answer texts with notes
 * and language codes, and a modified flag into one DataBundle.
 */
package de.obviza.shared.domain.model.input.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.CardInputTypeMode

/**
 * Every field except cardInputTypeMode and isModified is nullable, so any id, text, note or
 * language code may be absent.
 */
data class InputCardSummaryDataBundle(
    val cardInputTypeMode: CardInputTypeMode,
    val subjectId: String?,
    val unitId: String?,
    val cardId: String?,
    val question: String?,
    val questionNote: String?,
    val answer: String?,
    val answerNote: String?,
    val questionLanguageIso: String?,
    val answerLanguageIso: String?,
    val isModified: Boolean
) : DataBundle()
