/*
 * Wraps a dictionary translation result as a DataBundle; translation is nullable, so receivers
 * must handle a missing result.
 */
package de.obviza.shared.domain.model.input.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationWordInfoModel

data class DictionaryResultDataBundle(
    val translation: DictionaryTranslationWordInfoModel?
) : DataBundle()
