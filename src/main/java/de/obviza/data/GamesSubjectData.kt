/*
 * Immutable subject record: image, both languages and expiration date may be null, while
 * cardsCount never is.
 */
package de.obviza.data

data class GamesSubjectData(
    val id: String,
    val name: String,
    val imageId: String?,
    val primaryLang: String?,
    val secondaryLang: String?,
    val ownerId: String,
    val expirationDate: Long?,
    val cardsCount: Long,
)
