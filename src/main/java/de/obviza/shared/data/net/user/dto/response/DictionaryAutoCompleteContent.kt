/*
 * Serializable autocomplete payload: a list of words plus a revision number.
 */
package de.obviza.shared.data.net.user.dto.response

import kotlinx.serialization.Serializable

@Serializable
data class DictionaryAutoCompleteContent(
    val words: List<Word>,
    val revisionNumber: Int
) {
    /**
     * All three fields lack defaults, so decoding fails when any is missing.
     */
    @Serializable
    data class Word(
        val word: String,
        val lang: String,
        val mediaId: String
    )
}
