/*
 * Maps a library subject row into a LibrarySubjectModel, resolving its cover, languages, ownership
 * and trial state. SubjectManager computes the trial status from the row's expiration date. Every
 * other field comes from the row and the caller's user id and optional cover path.
 */
package de.obviza.shared.data.mapper.library

import de.obviza.data.LibrarySubjectData
import de.obviza.shared.data.db.util.SubjectManager
import de.obviza.shared.data.extension.enum_.fromIsoCode
import de.obviza.shared.data.extension.enum_.getDefaultSubjectCover
import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.library.LibrarySubjectModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class LibrarySubjectModelMapper(
    private val subjectManager: SubjectManager,
) {
    fun toModel(
        dataModel: LibrarySubjectData,
        userId: String,
        coverPath: String?,
    ): LibrarySubjectModel {
        // A null expiration date is passed to isSubjectExpired as 0, while getSubjectTrialStatus
        // receives the raw nullable value.
        val trialStatus = subjectManager.getSubjectTrialStatus(
            expirationDate = dataModel.expirationDate,
            isSubjectExpired = subjectManager.isSubjectExpired(dataModel.expirationDate ?: 0),
        )

        // The cover is chosen in this order: the given cover path, then the default cover for the
        // secondary language, then the cover of SupportedLanguage.OTHER.
        return LibrarySubjectModel(
            id = dataModel.id,
            name = TextRes.Raw(dataModel.name),
            cover = coverPath?.let { ImageRes.Raw(it) }
                ?: (SupportedLanguage.getDefaultSubjectCover(dataModel.secondaryLang) ?: SupportedLanguage.OTHER.cover),
            primaryLang = SupportedLanguage.fromIsoCode(dataModel.primaryLang),
            secondaryLang = SupportedLanguage.fromIsoCode(dataModel.secondaryLang),
            isSelfCreatedContent = dataModel.ownerId == userId,
            trialStatus = trialStatus,
            cardsCount = TextRes.LibraryHomeSubjectCardsCount(dataModel.cardsCount.toInt()),
        )
    }
}
