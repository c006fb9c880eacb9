/*
 * Immutable value describing one library subject and its card count; the image, both languages and
 * the expiration may be null.
 */
package de.obviza.data

data class LibrarySubjectData(
    val id: String,
    val name: String,
    val imageId: String?,
    val primaryLang: String?,
    val secondaryLang: String?,
    val ownerId: String,
    val expirationDate: Long?,
    val cardsCount: Long
)
