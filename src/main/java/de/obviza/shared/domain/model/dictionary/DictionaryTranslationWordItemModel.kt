/*
 * One source-to-target word pair, located by header, sense and own index, with a selection flag.
 */
package de.obviza.shared.domain.model.dictionary

import de.obviza.shared.domain.model.common.HtmlSource

data class DictionaryTranslationWordItemModel(
    val id: String,
    val headerIndex: Int,
    val senseIndex: Int,
    val index: Int,
    val source: HtmlSource,
    val target: HtmlSource,
    val selected: Boolean
)
