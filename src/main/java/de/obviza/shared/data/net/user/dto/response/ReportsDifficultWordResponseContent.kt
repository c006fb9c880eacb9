/*
 * Holds one question and answer pair with an integer counter, read and written through
 * kotlinx.serialization.
 */
package de.obviza.shared.data.net.user.dto.response

import kotlinx.serialization.Serializable

@Serializable
data class ReportsDifficultWordResponseContent(
    val question: String,
    val answer: String,
    val counter: Int
)
