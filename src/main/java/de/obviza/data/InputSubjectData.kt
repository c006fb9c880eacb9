/*
 * Immutable subject record; image, languages and expiration date may be null.
 */
package de.obviza.data

data class InputSubjectData(
    val id: String,
    val name: String,
    val imageId: String?,
    val primaryLang: String?,
    val secondaryLang: String?,
    val ownerId: String,
    val expirationDate: Long?
)
