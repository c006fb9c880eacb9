/*
 * Holds a subject's name plus its optional image id and primary and secondary languages.
 */
package de.obviza.data

public data class SummarySubjectInfo(
    public val name: String,
    public val imageId: String?,
    public val primaryLang: String?,
    public val secondaryLang: String?,
)
