/*
 * Builds the subject entry shown when choosing a game. It combines the subject row with the
 * SubjectManager's expiry and trial checks, a cover chosen through a chain of fallbacks, the two
 * languages, an ownership flag, and a card-count check that depends on the game type.
 */
package de.obviza.shared.data.mapper.games

import de.obviza.data.GamesSubjectData
import de.obviza.shared.data.db.util.SubjectManager
import de.obviza.shared.data.extension.enum_.fromIsoCode
import de.obviza.shared.data.extension.enum_.getDefaultSubjectCover
import de.obviza.shared.domain.model.enums.GameType
import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.games.GamesSubjectModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

internal class GameSubjectItemModelMapper(
    private val subjectManager: SubjectManager,
) {

    fun toModel(
        dataModel: GamesSubjectData,
        userId: String,
        coverPath: String?,
        gameType: GameType,
        wordMatchCardsCount: Int,
    ): GamesSubjectModel {
        // A missing expiration date is passed to the expiry check as 0L. The trial status below
        // still receives the raw nullable date together with the computed expiry.
        val subjectExpired = subjectManager.isSubjectExpired(dataModel.expirationDate ?: 0L)
        val trialStatus = subjectManager.getSubjectTrialStatus(dataModel.expirationDate, subjectExpired)

        // The cover comes from the given path if there is one. Otherwise it is the default cover
        // for the secondary language, and failing that the OTHER cover.
        return GamesSubjectModel(
            id = dataModel.id,
            name = TextRes.Raw(dataModel.name),
            cover = coverPath?.let { ImageRes.Raw(it) } ?: (SupportedLanguage.getDefaultSubjectCover(dataModel.secondaryLang) ?: SupportedLanguage.OTHER.cover),
            primaryLang = SupportedLanguage.fromIsoCode(dataModel.primaryLang),
            secondaryLang = SupportedLanguage.fromIsoCode(dataModel.secondaryLang),
            isSelfCreatedContent = dataModel.ownerId == userId,
            isEnoughCards = if (gameType == GameType.WORD_MATCH) dataModel.cardsCount >= wordMatchCardsCount else dataModel.cardsCount > 0L,
            trialStatus = trialStatus,
        )
    }

}
