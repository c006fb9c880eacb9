/*
 * Carries a name plus three nullable values: imageId, secondaryLang and expirationDate.
 */
package de.obviza.data

data class SubjectCompactInfo(
  val name: String,
  val imageId: String?,
  val secondaryLang: String?,
  val expirationDate: Long?,
)
