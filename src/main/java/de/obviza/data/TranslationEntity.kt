/*
 * Holds one translation row; the translation text may be null.
 */
package de.obviza.data

public data class TranslationEntity(
  public val id: String,
  public val languageIsoCode: String,
  public val translation: String?,
)
