/*
 * One sense under a translation header: its indices, HTML header, words and an expanded flag.
 */
package de.obviza.shared.domain.model.dictionary

import de.obviza.shared.domain.model.common.HtmlSource

data class DictionaryTranslationSenseItemModel(
    val id: String,
    val headerIndex: Int,
    val senseIndex: Int,
    val header: HtmlSource,
    val words: List<DictionaryTranslationWordItemModel>,
    val expanded: Boolean
)
