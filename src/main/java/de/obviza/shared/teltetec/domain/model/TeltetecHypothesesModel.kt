package de.obviza.shared.teltetec.domain.model

/**
 * Contains handwriting recognition results.
 *
 * @property isOutOfDictionary Indicates whether the recognized text is out of dictionary.
 * @property hypos List of recognition hypotheses.
 */
data class TeltetecHypothesesModel(
    val isOutOfDictionary: Boolean,
    val hypos: List<String>
)
