/*
 * Builds a subject entry for card input. It adds the SubjectManager's expiry and trial status, a
 * cover fallback chain, and a check of whether the subject's language pair matches a requested
 * pair, regardless of which side is which.
 */
package de.obviza.shared.data.mapper.input

import de.obviza.data.InputSubjectData
import de.obviza.shared.data.db.util.SubjectManager
import de.obviza.shared.data.extension.enum_.fromIsoCode
import de.obviza.shared.data.extension.enum_.getDefaultSubjectCover
import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.input.InputSubjectModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class InputSubjectItemModelMapper(
    private val subjectManager: SubjectManager,
) {

    /**
     * Both language arguments default to null, which turns the language check off. isDeleteAllowed
     * defaults to true and is passed through as isDeletable.
     */
    fun toModel(
        dataModel: InputSubjectData,
        primaryLangIso: String? = null,
        secondaryLangIso: String? = null,
        userId: String,
        coverPath: String?,
        isDeleteAllowed: Boolean = true,
    ): InputSubjectModel {
        // A missing date counts as 0L for the expiry check, but the raw nullable date goes to the
        // trial status.
        val subjectExpired = subjectManager.isSubjectExpired(dataModel.expirationDate ?: 0L)
        val trialStatus = subjectManager.getSubjectTrialStatus(dataModel.expirationDate, subjectExpired)

        return InputSubjectModel(
            id = dataModel.id,
            name = TextRes.Raw(dataModel.name),
            cover = coverPath?.let { ImageRes.Raw(it) } ?: (SupportedLanguage.getDefaultSubjectCover(dataModel.secondaryLang) ?: SupportedLanguage.OTHER.cover),
            primaryLang = SupportedLanguage.fromIsoCode(dataModel.primaryLang),
            secondaryLang = SupportedLanguage.fromIsoCode(dataModel.secondaryLang),
            isSelfCreatedContent = dataModel.ownerId == userId,
            isCorrectLanguage = if (primaryLangIso != null && secondaryLangIso != null) {
                isLanguageCorrect(
                    primaryLangIso = dataModel.primaryLang,
                    secondaryLangIso = dataModel.secondaryLang,
                    sourceLangIso = primaryLangIso,
                    targetLanguageIso = secondaryLangIso,
                )
            } else {
                true
            },
            trialStatus = trialStatus,
            isDeletable = isDeleteAllowed,
        )
    }

    /**
     * Accepts the pair in either order. Example: for source "de" and target "en", a subject de/en
     * and a subject en/de both match, but de/fr does not. A null subject language never equals a
     * non-null code, so that pair fails.
     */
    private fun isLanguageCorrect(
        primaryLangIso: String?,
        secondaryLangIso: String?,
        sourceLangIso: String,
        targetLanguageIso: String
    ): Boolean {
        return (primaryLangIso == sourceLangIso && secondaryLangIso == targetLanguageIso)
                || (secondaryLangIso == sourceLangIso && primaryLangIso == targetLanguageIso)
    }

}
