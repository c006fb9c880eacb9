/*
 * Pairs a subject's primary and secondary language, either of which may be null.
 */
package de.obviza.data

public data class SubjectLanguages(
    public val primaryLang: String?,
    public val secondaryLang: String?,
)
