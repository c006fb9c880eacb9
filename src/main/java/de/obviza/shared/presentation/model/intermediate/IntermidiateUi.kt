/*
 * Immutable display state combining a title, guide name, optional practice chance, activation
 * flag, word summaries, two word counts and a source.
 */
package de.obviza.shared.presentation.model.intermediate

data class IntermediateUi(
    val title: String,
    val guideName: String,
    val practiceChance: Float?,
    val isActivated: Boolean,
    val words: List<WordSummarizedUi>,
    val wordsCount: Int,
    val unitWordsCount: Int,
    val source: IntermediateSourceUi
)
