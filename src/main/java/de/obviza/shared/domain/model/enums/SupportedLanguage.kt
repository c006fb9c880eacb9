/*
 * Enumerates the languages the platform offers, giving each entry a short isoCode string, an
 * optional iso639Code for when that code differs, a flag and a cover image resource, a
 * display-name text resource and a flag for whether suggestions are offered. The entries carry
 * only constant data and no behavior. Flag, cover and fullName have no defaults, so every new
 * entry must supply them, while iso639Code falls back to null and supportsSuggestions to false.
 * Each isoCode in the list is distinct, so a lookup by that string matches at most one entry.
 */
package de.obviza.shared.domain.model.enums

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

/**
 * Supported different languages on the platform.
 * The ISO639 code is not always the same as the ISO code. In this case,
 * we need to keep an additional field for this purpose.
 */
enum class SupportedLanguage(
    val isoCode: String,
    val iso639Code: String? = null,
    val flag: ImageRes,
    val cover: ImageRes,
    val fullName: TextRes,
    val supportsSuggestions: Boolean = false,
) {
    /**
     * Like most entries, GERMAN leaves iso639Code at its null default, so code reading that field
     * gets null here rather than "de" and must fall back to isoCode itself.
     */
    GERMAN(
        isoCode = "de",
        flag = ImageRes.IcoFlagDe,
        cover = ImageRes.ImgSubjectCoverDe,
        fullName = TextRes.LangDe,
    ),
    ENGLISH(
        isoCode = "en",
        flag = ImageRes.IcoFlagEn,
        cover = ImageRes.ImgSubjectCoverEn,
        fullName = TextRes.LangEn,
    ),
    LATIN(
        isoCode = "la",
        flag = ImageRes.IcoFlagLa,
        cover = ImageRes.ImgSubjectCoverLa,
        fullName = TextRes.LangLa,
    ),
    FRENCH(
        isoCode = "fr",
        flag = ImageRes.IcoFlagFr,
        cover = ImageRes.ImgSubjectCoverFr,
        fullName = TextRes.LangFr,
    ),
    SPANISH(
        isoCode = "es",
        flag = ImageRes.IcoFlagEs,
        cover = ImageRes.ImgSubjectCoverEs,
        fullName = TextRes.LangEs,
    ),
    ITALIAN(
        isoCode = "it",
        flag = ImageRes.IcoFlagIt,
        cover = ImageRes.ImgSubjectCoverIt,
        fullName = TextRes.LangIt,
    ),
    ARABIC(
        isoCode = "ar",
        flag = ImageRes.IcoFlagAr,
        cover = ImageRes.ImgSubjectCoverAr,
        fullName = TextRes.LangAr,
    ),
    BULGARIAN(
        isoCode = "bg",
        flag = ImageRes.IcoFlagBg,
        cover = ImageRes.ImgSubjectCoverBg,
        fullName = TextRes.LangBg,
    ),
    CROATIAN(
        isoCode = "hr",
        flag = ImageRes.IcoFlagHr,
        cover = ImageRes.ImgSubjectCoverHr,
        fullName = TextRes.LangHr,
    ),
    CHINESE(
        isoCode = "zh",
        flag = ImageRes.IcoFlagZh,
        cover = ImageRes.ImgSubjectCoverZh,
        fullName = TextRes.LangZh,
    ),
    CZECH(
        isoCode = "cs",
        flag = ImageRes.IcoFlagCs,
        cover = ImageRes.ImgSubjectCoverCs,
        fullName = TextRes.LangCs,
    ),
    DANISH(
        isoCode = "da",
        flag = ImageRes.IcoFlagDa,
        cover = ImageRes.ImgSubjectCoverDa,
        fullName = TextRes.LangDa,
    ),
    DUTCH(
        isoCode = "nl",
        flag = ImageRes.IcoFlagNl,
        cover = ImageRes.ImgSubjectCoverNl,
        fullName = TextRes.LangNl,
    ),
    ESTONIAN(
        isoCode = "et",
        flag = ImageRes.IcoFlagEt,
        cover = ImageRes.ImgSubjectCoverEt,
        fullName = TextRes.LangEt,
    ),
    FINNISH(
        isoCode = "fi",
        flag = ImageRes.IcoFlagFi,
        cover = ImageRes.ImgSubjectCoverFi,
        fullName = TextRes.LangFi,
    ),
    GREEK(
        isoCode = "el",
        flag = ImageRes.IcoFlagEl,
        cover = ImageRes.ImgSubjectCoverEl,
        fullName = TextRes.LangEl,
    ),
    HUNGARIAN(
        isoCode = "hu",
        flag = ImageRes.IcoFlagHu,
        cover = ImageRes.ImgSubjectCoverHu,
        fullName = TextRes.LangHu,
    ),
    IRISH(
        isoCode = "ga",
        flag = ImageRes.IcoFlagGa,
        cover = ImageRes.ImgSubjectCoverGa,
        fullName = TextRes.LangGa,
    ),
    ICELANDIC(
        isoCode = "is",
        flag = ImageRes.IcoFlagIs,
        cover = ImageRes.ImgSubjectCoverIs,
        fullName = TextRes.LangIs,
    ),
    LATVIAN(
        isoCode = "lv",
        flag = ImageRes.IcoFlagLv,
        cover = ImageRes.ImgSubjectCoverLv,
        fullName = TextRes.LangLv,
    ),
    LITHUANIAN(
        isoCode = "lt",
        flag = ImageRes.IcoFlagLt,
        cover = ImageRes.ImgSubjectCoverLt,
        fullName = TextRes.LangLt,
    ),
    MALTESE(
        isoCode = "mt",
        flag = ImageRes.IcoFlagMt,
        cover = ImageRes.ImgSubjectCoverMt,
        fullName = TextRes.LangMt,
    ),
    POLISH(
        isoCode = "pl",
        flag = ImageRes.IcoFlagPl,
        cover = ImageRes.ImgSubjectCoverPl,
        fullName = TextRes.LangPl,
    ),
    PORTUGUESE(
        isoCode = "pt",
        flag = ImageRes.IcoFlagPt,
        cover = ImageRes.ImgSubjectCoverPt,
        fullName = TextRes.LangPt,
    ),
    ROMANIAN(
        isoCode = "ro",
        flag = ImageRes.IcoFlagRo,
        cover = ImageRes.ImgSubjectCoverRo,
        fullName = TextRes.LangRo,
    ),
    RUSSIAN(
        isoCode = "ru",
        flag = ImageRes.IcoFlagRu,
        cover = ImageRes.ImgSubjectCoverRu,
        fullName = TextRes.LangRu,
    ),
    SLOVAKIAN(
        isoCode = "sk",
        flag = ImageRes.IcoFlagSk,
        cover = ImageRes.ImgSubjectCoverSk,
        fullName = TextRes.LangSk,
    ),
    SLOVENIAN(
        isoCode = "sl",
        flag = ImageRes.IcoFlagSl,
        cover = ImageRes.ImgSubjectCoverSl,
        fullName = TextRes.LangSl,
    ),
    SWEDISH(
        isoCode = "sv",
        flag = ImageRes.IcoFlagSv,
        cover = ImageRes.ImgSubjectCoverSv,
        fullName = TextRes.LangSv,
    ),
    /**
     * This is one of the entries whose iso639Code is set: isoCode is "ua" but iso639Code is "uk",
     * so a caller choosing between the two fields gets different strings for the same language.
     */
    UKRAINIAN(
        isoCode = "ua", iso639Code = "uk",
        flag = ImageRes.IcoFlagUa,
        cover = ImageRes.ImgSubjectCoverUa,
        fullName = TextRes.LangUa,
    ),
    TURKISH(
        isoCode = "tr",
        flag = ImageRes.IcoFlagTr,
        cover = ImageRes.ImgSubjectCoverTr,
        fullName = TextRes.LangTr,
    ),
    /**
     * Here the two codes also differ, "no" versus "nb"; reading iso639Code ?: isoCode yields "nb"
     * for this entry and, for example, "de" for GERMAN.
     */
    NORWEGIAN(
        isoCode = "no", iso639Code = "nb",
        flag = ImageRes.IcoFlagNo,
        cover = ImageRes.ImgSubjectCoverNo,
        fullName = TextRes.LangNo,
    ),
    /**
     * BRAZILIAN has its own entry and its own isoCode, "bp", separate from PORTUGUESE, so the two
     * never share a flag, cover or name resource.
     */
    BRAZILIAN(
        isoCode = "bp",
        flag = ImageRes.IcoFlagBp,
        cover = ImageRes.ImgSubjectCoverBp,
        fullName = TextRes.LangBp,
    ),
    /**
     * An isoCode is not always two letters: this entry uses the whole word "ancientgreek", so code
     * that assumes a fixed code length would miss it. In declaration order it is also the first
     * entry with supportsSuggestions set to true.
     */
    ANCIENT_GREEK(
        isoCode = "ancientgreek",
        flag = ImageRes.IcoFlagAncientgreek,
        cover = ImageRes.ImgSubjectCoverAncientgreek,
        fullName = TextRes.LangAncientgreek,
        supportsSuggestions = true,
    ),
    TIGRINYA(
        isoCode = "ti",
        flag = ImageRes.IcoFlagTi,
        cover = ImageRes.ImgSubjectCoverTi,
        fullName = TextRes.LangTi,
    ),
    FARSI(
        isoCode = "fa",
        flag = ImageRes.IcoFlagFa,
        cover = ImageRes.ImgSubjectCoverFa,
        fullName = TextRes.LangFa,
    ),
    PASHTO(
        isoCode = "ps",
        flag = ImageRes.IcoFlagPs,
        cover = ImageRes.ImgSubjectCoverPs,
        fullName = TextRes.LangPs,
    ),
    /**
     * KOREAN sets an iso639Code of "kr" alongside its isoCode "ko", and also turns
     * supportsSuggestions on.
     */
    KOREAN(
        isoCode = "ko", iso639Code = "kr",
        flag = ImageRes.IcoFlagKo,
        cover = ImageRes.ImgSubjectCoverKo,
        fullName = TextRes.LangKo,
        supportsSuggestions = true,
    ),
    /**
     * JAPANESE follows the same pattern, with "jp" as iso639Code, "ja" as isoCode and suggestions
     * enabled.
     */
    JAPANESE(
        isoCode = "ja", iso639Code = "jp",
        flag = ImageRes.IcoFlagJa,
        cover = ImageRes.ImgSubjectCoverJa,
        fullName = TextRes.LangJa,
        supportsSuggestions = true,
    ),
    /**
     * OTHER is keyed by the word "sonstige" rather than a short language code; together with
     * ANCIENT_GREEK, KOREAN and JAPANESE it is one of only four entries whose supportsSuggestions
     * is true.
     */
    OTHER(
        isoCode = "sonstige",
        flag = ImageRes.IcoFlagOther,
        cover = ImageRes.ImgSubjectCoverOthers,
        fullName = TextRes.LangOthers,
        supportsSuggestions = true,
    );

    /**
     * The empty companion object gives other files a receiver for extension functions declared on
     * SupportedLanguage.Companion.
     */
    companion object
}
