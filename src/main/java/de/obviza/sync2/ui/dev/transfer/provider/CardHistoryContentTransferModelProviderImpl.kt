/*
 * Builds the card-history part of a content transfer from every stored card history entry,
 * converting each old entity and its embedded JSON into shared transfer models. provide reads all
 * entries through the DAO, and cardHistoryToTransferModel converts them one by one. It parses the
 * learning-progress and card-metadata JSON with one shared Gson instance. The private helpers turn
 * the old enums into the shared enums, re-key direction maps from LearnDirection to
 * LearningDirection, and turn Date values into ISO-8601 strings through DateUtil.
 */
package de.obviza.sync2.ui.dev.transfer.provider

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import de.obviza.shared.data.net.user.dto.common.CardLearningProgressDto
import de.obviza.shared.data.net.user.dto.common.CardMetadataDto
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.UserInputType
import de.obviza.shared.domain.transfer.model.content.CardHistoryTransferModel
import de.obviza.shared.domain.transfer.transfer_manager.helper.ContentTransferType
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.CardHistoryContentTransferModelProvider
import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.db.content.entity.CardHistoryEntryEntity
import de.obviza.sync2.dto.CardContentMetadata
import de.obviza.sync2.dto.CardHistoryEntry
import de.obviza.sync2.dto.CardLearningProgress
import de.obviza.sync2.dto.CardMetadata
import de.obviza.sync2.dto.ChangeReason
import de.obviza.sync2.dto.LearnDirection
import de.obviza.sync2.request.DateTypeAdapter
import de.obviza.sync2.util.DateUtil
import java.util.Date

class CardHistoryContentTransferModelProviderImpl : CardHistoryContentTransferModelProvider {
    /**
     * Loads every history entry, not only those of the given user, and converts them all in one
     * pass; userDnsId becomes the owner of each resulting model.
     */
    override fun provide(userDnsId: String): ContentTransferType.CardHistory {
        val cardsHistory = ContentDAOFactory.getCardHistoryEntryDAO().queryForAll()
        val cardsHistoryTransferModel = cardHistoryToTransferModel(cardsHistory, userDnsId)

        return ContentTransferType.CardHistory(cardsHistoryTransferModel)
    }

    private fun cardHistoryToTransferModel(
        histories: List<CardHistoryEntryEntity>,
        userDnsId: String
    ): List<CardHistoryTransferModel> {
        // One Gson with the custom Date adapter is created per call and reused for every entry, so
        // dates in the stored JSON are read the same way for the card metadata and both
        // learning-progress fields.
        val gsonDate: Gson = GsonBuilder()
            .registerTypeAdapter(Date::class.java, DateTypeAdapter())
            .create()

        // Entries without a card are dropped, because the card id is read from the card; the list
        // that comes back can therefore be shorter than the input.
        return histories.filter {
            it.getmCard() != null
        }.map {
            // modifiedOn and eventTime both take the entry's event time, and ownerId is the passed
            // user id, whatever the entry stores.
            CardHistoryTransferModel(
                id = it.getId(),
                cardId = it.getmCard().getCardId(),
                questionAnswerId = it.getmQuestionAnswerId(),
                subjectId = it.getmSubject().getId(),
                dueDate = it.getmDueDate(),
                newPhase = it.getmNewPhase(),
                oldPhase = it.getmOldPhase(),
                studentAnswer = it.getmStudentAnswer(),
                changeReason = getChangeReason(it.getmChangeReason()),
                learningDirection = it.getmLearnDirection().getLearningDirection(),
                inputType = getInputType(it.getmUserInputControl()),
                learningProgressNormal = buildCardLearningProgressTransferDtoModel(
                    it.buildLearningProgress(gsonDate, it.learningProgressNormal)
                ),
                learningProgressOpposite = buildCardLearningProgressTransferDtoModel(
                    it.buildLearningProgress(gsonDate, it.learningProgressOpposite)
                ),
                cardMetadata = buildCardMetadataDto(
                    gsonDate.fromJson(
                        it.cardMetadata,
                        CardMetadata::class.java
                    )
                ),
                modifiedOn = it.getmEventTime(),
                eventTime = it.getmEventTime(),
                ownerId = userDnsId,
                practiceSessionId = it.getmPracticeSessionId()
            )
        }
    }

    /**
     * A null input type maps to UNDEFINED; each of the three old types maps to the shared type of
     * the same name, and because the when has no else branch, a new old constant needs its own
     * branch here before the code compiles.
     */
    private fun getInputType(oldInputType: CardHistoryEntry.Type?): UserInputType {
        if (oldInputType == null) return UserInputType.UNDEFINED

        return when (oldInputType) {
            CardHistoryEntry.Type.NORMAL -> UserInputType.NORMAL
            CardHistoryEntry.Type.I_WAS_RIGHT -> UserInputType.I_WAS_RIGHT
            CardHistoryEntry.Type.I_WAS_WRONG -> UserInputType.I_WAS_WRONG
        }
    }

    /**
     * Each date is passed to DateUtil as its millisecond time and comes back as an ISO-8601
     * string; the question-answer id and phase are copied as they are.
     */
    private fun buildCardLearningProgressTransferDtoModel(progress: CardLearningProgress): CardLearningProgressDto {
        return CardLearningProgressDto(
            questionAnswerId = progress.questionAnswerId,
            dueDate = DateUtil.dateToIso8601Format(progress.dueDate.time),
            practicedDate = DateUtil.dateToIso8601Format(progress.practicedDate.time),
            phase = progress.phase,
            modificationDate = DateUtil.dateToIso8601Format(progress.modifiedTime.time)
        )
    }

    /**
     * The seven named reasons map by name to the shared enum; any other old reason becomes
     * UNSPECIFIED instead of failing.
     */
    private fun getChangeReason(oldReason: ChangeReason): de.obviza.shared.domain.model.enums.ChangeReason {
        return when (oldReason) {
            ChangeReason.ANSWERED_CORRECTLY -> de.obviza.shared.domain.model.enums.ChangeReason.ANSWERED_CORRECTLY
            ChangeReason.ANSWERED_INCORRECTLY -> de.obviza.shared.domain.model.enums.ChangeReason.ANSWERED_INCORRECTLY
            ChangeReason.RE_LEARNED -> de.obviza.shared.domain.model.enums.ChangeReason.RE_LEARNED
            ChangeReason.SET_TO_LEARNED -> de.obviza.shared.domain.model.enums.ChangeReason.SET_TO_LEARNED
            ChangeReason.ACTIVATED -> de.obviza.shared.domain.model.enums.ChangeReason.ACTIVATED
            ChangeReason.ACTIVATION_CHANGE -> de.obviza.shared.domain.model.enums.ChangeReason.ACTIVATION_CHANGE
            ChangeReason.PREPARE_FOR_TEST -> de.obviza.shared.domain.model.enums.ChangeReason.PREPARE_FOR_TEST
            else -> de.obviza.shared.domain.model.enums.ChangeReason.UNSPECIFIED
        }
    }

    /**
     * The modification date becomes an ISO-8601 string, the opposite question-answer id is copied,
     * and the progress and activation data are re-keyed by learning direction.
     */
    private fun buildCardMetadataDto(oldMetadata: CardMetadata): CardMetadataDto {
        val modificationDate = DateUtil.dateToIso8601Format(oldMetadata.modificationDate.time)
        val oppositeQAId = oldMetadata.oppositeQAId
        val learningProgress = oldMetadata.learningProgress.getProgressForHistory()
        val activationStatus = oldMetadata.activationStatus.getActivationStatusForHistory()

        return CardMetadataDto(
            modificationDate = modificationDate,
            oppositeQAId = oppositeQAId,
            learningProgress = learningProgress,
            activationStatus = activationStatus
        )
    }

    /**
     * shouldRepeat is always written as false for both NORMAL and OPPOSITE, whatever the stored
     * state.
     */
    private fun List<CardContentMetadata>.getActivationStatusForHistory(): List<CardMetadataDto.CardContentMetadata> {
        // Both ids are unwrapped with !!, so a stored cardContentId or subjectId with a null id
        // throws instead of being skipped.
        return this.map {
            CardMetadataDto.CardContentMetadata(
                cardContentId = IdToOwner(
                    id = it.cardContentId.id!!,
                    ownerId = it.cardContentId.ownerId
                ),
                subjectId = IdToOwner(it.subjectId.id!!, it.subjectId.ownerId),
                activation = it.activation.getActivations(),
                activationPrevious = it.activationPrevious.getActivations(),
                lastPracticeDate = it.lastPracticeDate.getLastPracticedDate(),
                shouldRepeat = mapOf(LearningDirection.NORMAL to false, LearningDirection.OPPOSITE to false)
            )
        }
    }

    /**
     * Keys are converted one to one, so no two entries merge in toMap; each date becomes an
     * ISO-8601 string from its millisecond time.
     */
    private fun Map<LearnDirection, Date>.getLastPracticedDate(): Map<LearningDirection, String> {
        return this.map {
            it.key.getLearningDirection() to DateUtil.dateToIso8601Format(it.value.time)
        }.toMap()
    }

    /**
     * Only the keys change; the progress strings are copied unchanged.
     */
    private fun Map<LearnDirection, String>.getProgressForHistory(): Map<LearningDirection, String> {
        return this.map {
            it.key.getLearningDirection() to it.value
        }.toMap()
    }

    /**
     * Only the keys change; each activation flag keeps its value.
     */
    private fun Map<LearnDirection, Boolean>.getActivations(): Map<LearningDirection, Boolean> {
        return this.map {
            it.key.getLearningDirection() to it.value
        }.toMap()
    }

    /**
     * Maps each of the three old directions to the shared direction of the same name; the when is
     * exhaustive, so a new LearnDirection constant needs a branch here.
     */
    private fun LearnDirection.getLearningDirection(): LearningDirection {
        return when (this) {
            LearnDirection.NORMAL -> LearningDirection.NORMAL
            LearnDirection.OPPOSITE -> LearningDirection.OPPOSITE
            LearnDirection.BOTH -> LearningDirection.BOTH
        }
    }
}
