/*
 * Immutable DataBundle that holds a card's ids, question and answer texts, language codes, notes,
 * two mode enums and a modified flag.
 */
package de.obviza.shared.domain.model.input.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.CardEditInputMode
import de.obviza.shared.domain.model.enums.CardInputTypeMode

/**
 * Only subjectId, unitId, both modes and isModified are non-null; cardId and every text, language
 * and note field may be null.
 */
data class InputEditCardDataBundle(
    val subjectId: String,
    val unitId: String,
    val cardId: String?,
    val question: String?,
    val answer: String?,
    val questionLanguageIso: String?,
    val answerLanguageIso: String?,
    val questionNote: String?,
    val answerNote: String?,
    val cardEditInputMode: CardEditInputMode,
    val cardInputTypeMode: CardInputTypeMode,
    val isModified: Boolean,
) : DataBundle()
