/*
 * DataBundle with optional question and answer texts and language codes, plus a required
 * selectWithResult flag.
 */
package de.obviza.shared.domain.model.input.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

data class InputSelectSubjectDataBundle (
    val question: String?,
    val answer: String?,
    val questionLanguageIso: String?,
    val answerLanguageIso: String?,
    val selectWithResult: Boolean
) : DataBundle()
