/*
 * Passes a translation header model unchanged to TranslationHeader, as the background content of a
 * header container.
 */
package de.obviza.ui.node.dictionary.composable

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.dictionary.DictionaryTranslationHeaderModel

@Composable
internal fun HeaderItemBackgroundContent(
    headerItem: DictionaryTranslationHeaderModel
) {
    TranslationHeader(model = headerItem)
}
