/*
 * Data holder for a practice subject's name, optional image and secondary language, owner and
 * relentless flag.
 */
package de.obviza.data

public data class PracticeSubjectInfo(
  public val name: String,
  public val imageId: String?,
  public val secondaryLang: String?,
  public val ownerId: String,
  public val relentless: Boolean,
)
