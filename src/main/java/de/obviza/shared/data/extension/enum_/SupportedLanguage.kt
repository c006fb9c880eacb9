/*
 * Maps a language code to a SupportedLanguage and to its cover image, flag image or full-name text
 * resource. Each lookup accepts either the isoCode or the iso639Code field and falls back to OTHER
 * when the code is null or matches no entry.
 */
package de.obviza.shared.data.extension.enum_

import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

/**
 * An entry matches when either field equals the code, and the first match in declaration order
 * wins.
 */
fun SupportedLanguage.Companion.fromIsoCode(code: String?): SupportedLanguage =
    SupportedLanguage.entries
        .firstOrNull { (it.isoCode == code) or (it.iso639Code == code) }
        ?: SupportedLanguage.OTHER

fun SupportedLanguage.Companion.getDefaultSubjectCover(
    code: String?
): ImageRes? {
    var value: SupportedLanguage? = null
    // A null code skips the search and leaves value null, so the OTHER fallback applies.
    code?.let { isoCode ->
        value = SupportedLanguage
            .entries
            .firstOrNull { (it.isoCode == isoCode) or (it.iso639Code == isoCode) }
    }
    return value?.cover ?: SupportedLanguage.OTHER.cover
}

fun SupportedLanguage.Companion.getCardFlagCovers(
    code: String?
): ImageRes? {
    var value: SupportedLanguage? = null
    code?.let { isoCode ->
        value = SupportedLanguage
            .entries
            .firstOrNull { (it.isoCode == isoCode) or (it.iso639Code == isoCode) }
    }
    // Same lookup as getDefaultSubjectCover, but returns the flag instead of the cover.
    return value?.flag ?: SupportedLanguage.OTHER.flag
}

fun SupportedLanguage.Companion.getLangFullName(
    code: String?
): TextRes? {
    var value: SupportedLanguage? = null
    code?.let { isoCode ->
        value = SupportedLanguage
            .entries
            .firstOrNull { (it.isoCode == isoCode) or (it.iso639Code == isoCode) }
    }
    // Same lookup again, but returns the full-name text resource.
    return value?.fullName ?: SupportedLanguage.OTHER.fullName
}
