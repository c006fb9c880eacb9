/*
 * Plain class rather than a data class, so it has no generated equals, copy or toString; it
 * extends the subject-selection fields with a required subjectId and an isFromSelectSubject flag.
 */
package de.obviza.shared.domain.model.input.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

class InputSelectUnitDataBundle(
    val subjectId: String,
    val question: String?,
    val answer: String?,
    val questionLanguageIso: String?,
    val answerLanguageIso: String?,
    val selectWithResult: Boolean,
    val isFromSelectSubject: Boolean
) : DataBundle()
