/*
 * Builds the subject summary shown for activation: its name, cover image, and the flag and full
 * name of both languages. Every visual field has a fallback, so no field of the model is left
 * null.
 */
package de.obviza.shared.data.mapper.activation.summary

import de.obviza.data.SummarySubjectInfo
import de.obviza.shared.data.extension.enum_.getCardFlagCovers
import de.obviza.shared.data.extension.enum_.getDefaultSubjectCover
import de.obviza.shared.data.extension.enum_.getLangFullName
import de.obviza.shared.domain.model.activation.summary.SummarySubjectDataModel
import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class SummarySubjectModelMapper {

    fun toModel(
        summarySubjectInfo: SummarySubjectInfo,
        coverPath: String?
    ): SummarySubjectDataModel {
        // Cover order: the given coverPath as a raw image, then the default cover for the
        // secondary language, then SupportedLanguage.OTHER's cover. Each flag and name lookup
        // falls back to OTHER the same way. Example: with coverPath null and a secondaryLang the
        // lookup doesn't know, the cover, the secondary flag and the secondary name all come from
        // OTHER.
        return SummarySubjectDataModel(
            name = TextRes.Raw(summarySubjectInfo.name),
            cover = coverPath?.let { ImageRes.Raw(it) }
                ?: (SupportedLanguage.getDefaultSubjectCover(summarySubjectInfo.secondaryLang) ?: SupportedLanguage.OTHER.cover),
            primaryLangFlag = (SupportedLanguage.getCardFlagCovers(summarySubjectInfo.primaryLang) ?: SupportedLanguage.OTHER.flag),
            secondaryLangFlag = (SupportedLanguage.getCardFlagCovers(summarySubjectInfo.secondaryLang) ?: SupportedLanguage.OTHER.flag),
            primaryLang = (SupportedLanguage.getLangFullName(summarySubjectInfo.primaryLang) ?: SupportedLanguage.OTHER.fullName),
            secondaryLang = (SupportedLanguage.getLangFullName(summarySubjectInfo.secondaryLang) ?: SupportedLanguage.OTHER.fullName)
        )
    }
}
