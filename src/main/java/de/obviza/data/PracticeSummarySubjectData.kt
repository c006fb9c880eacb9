/*
 * Value holder pairing a subject name with an optional expiration timestamp and inAppId.
 */
package de.obviza.data

data class PracticeSummarySubjectData(
    val name: String,
    val expirationDate: Long?,
    val inAppId: String?
)
