/*
 * A DataBundle carrying a nullable question, the source and target language ISO codes, and a
 * word-selection flag.
 */
package de.obviza.shared.domain.model.dictionary.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle

data class DictionaryDataBundle(
    val question: String?,
    val sourceLanguageIso: String,
    val targetLanguageIso: String,
    val isSelectWordWithResult: Boolean,
) : DataBundle()
