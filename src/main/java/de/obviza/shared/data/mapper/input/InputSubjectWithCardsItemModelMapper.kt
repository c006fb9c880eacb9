/*
 * Builds the subject header for the card-input list. It uses the same expiry, trial, cover and
 * language rules as the other subject mappers, and it always returns an empty card list.
 */
package de.obviza.shared.data.mapper.input

import de.obviza.data.InputSubjectWithCardsData
import de.obviza.shared.data.db.util.SubjectManager
import de.obviza.shared.data.extension.enum_.fromIsoCode
import de.obviza.shared.data.extension.enum_.getDefaultSubjectCover
import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.input.InputSubjectWithCardsModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class InputSubjectWithCardsItemModelMapper(
    private val subjectManager: SubjectManager,
) {

    fun toModel(dataModel: InputSubjectWithCardsData, userId: String, coverPath: String?): InputSubjectWithCardsModel {
        // A null expiration date becomes 0L for the expiry check only, and the trial status
        // receives the raw date.
        val subjectExpired = subjectManager.isSubjectExpired(dataModel.expirationDate ?: 0L)
        val trialStatus = subjectManager.getSubjectTrialStatus(dataModel.expirationDate, subjectExpired)

        return InputSubjectWithCardsModel(
            id = dataModel.id,
            name = TextRes.Raw(dataModel.name),
            cover = coverPath?.let { ImageRes.Raw(it) } ?: (SupportedLanguage.getDefaultSubjectCover(dataModel.secondaryLang) ?: SupportedLanguage.OTHER.cover),
            primaryLang = SupportedLanguage.fromIsoCode(dataModel.primaryLang),
            secondaryLang = SupportedLanguage.fromIsoCode(dataModel.secondaryLang),
            isSelfCreatedContent = dataModel.ownerId == userId,
            trialStatus = trialStatus,
            cards = emptyList()
        )
    }

}
