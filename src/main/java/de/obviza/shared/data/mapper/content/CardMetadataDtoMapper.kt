/*
 * Builds the card metadata DTO, which pairs a card's normal and opposite learning directions. One
 * overload takes separate progress and activation entities for each direction plus an explicit
 * modification time. The other takes a list of activation statuses and derives the directions,
 * question-answer ids and latest modification time from it. Both pass the activation data through
 * getCardContentMetadata, whose helpers each return a two-entry map keyed by NORMAL and OPPOSITE.
 */
package de.obviza.shared.data.mapper.content

import de.obviza.data.CardActivationStatusEntity
import de.obviza.data.CardLearningProgressEntity
import de.obviza.shared.data.net.user.dto.common.CardMetadataDto
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.model.enums.LearningDirection

class CardMetadataDtoMapper(
    private val dateTimeManager: DateTimeManager,
) {
    /**
     * The learning progress map and oppositeQAId come from the progress entities. Activation,
     * practice dates and repeat flags come from the status entities, and the caller's
     * modificationDate is formatted as given.
     */
    fun toDto(
        cardId: String,
        subjectId: String,
        learningProgressNormal: CardLearningProgressEntity,
        learningProgressOpposite: CardLearningProgressEntity,
        activationStatusesNormal: CardActivationStatusEntity,
        activationStatusesOpposite: CardActivationStatusEntity,
        modificationDate: Long,
    ): CardMetadataDto {
        return CardMetadataDto(
            modificationDate =
                dateTimeManager.getFormattedDate(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    modificationDate,
                ),
            oppositeQAId = learningProgressOpposite.questionAnswerId,
            learningProgress =
                getDirectionToProgressIdMap(
                    learningProgressNormal.questionAnswerId,
                    learningProgressOpposite.questionAnswerId,
                ),
            activationStatus =
                getCardContentMetadata(
                    cardId,
                    subjectId,
                    activationStatusesNormal,
                    activationStatusesOpposite,
                ),
        )
    }

    /**
     * Precondition: statuses holds at least two entries, one per direction. Fewer entries throw
     * IndexOutOfBoundsException, and entries past index 1 are ignored. Only statuses[0] has its
     * direction checked, so when it is not NORMAL, statuses[1] is taken as the normal status
     * without checking its direction.
     */
    fun toDto(
        cardId: String,
        statuses: List<CardActivationStatusEntity>,
    ): CardMetadataDto {
        val normalStatus =
            if (statuses[0].learningDirection == LearningDirection.NORMAL) {
                statuses[0]
            } else {
                statuses[1]
            }
        val oppositeStatus =
            if (statuses[0].learningDirection == LearningDirection.NORMAL) {
                statuses[1]
            } else {
                statuses[0]
            }

        // Takes the newer of the two modification times. For example, normal 1500 and opposite
        // 2000 yield 2000; equal values yield that same value.
        val latestModifiedOn =
            if (normalStatus.modifiedOn > oppositeStatus.modifiedOn) {
                normalStatus.modifiedOn
            } else {
                oppositeStatus.modifiedOn
            }
        // With no progress rows at hand, the learning progress map is filled from the
        // question-answer ids on the status entities themselves. The subject id comes from the
        // normal status.
        return CardMetadataDto(
            modificationDate =
                dateTimeManager.getFormattedDate(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    latestModifiedOn,
                ),
            oppositeQAId = oppositeStatus.questionAnswerId,
            learningProgress =
                mapOf(
                    LearningDirection.NORMAL to normalStatus.questionAnswerId,
                    LearningDirection.OPPOSITE to oppositeStatus.questionAnswerId,
                ),
            activationStatus =
                getCardContentMetadata(
                    cardId,
                    normalStatus.subjectId,
                    normalStatus,
                    oppositeStatus,
                ),
        )
    }

    /**
     * Returns a one-element list, and both directions of the single card are folded into that
     * entry. Card and subject owners are read from the normal status only. The opposite status
     * contributes just its active, activePreviously, practicedDate and shouldRepeat values.
     */
    private fun getCardContentMetadata(
        cardId: String,
        subjectId: String,
        activationStatusesNormal: CardActivationStatusEntity,
        activationStatusesOpposite: CardActivationStatusEntity,
    ) = listOf(
        CardMetadataDto.CardContentMetadata(
            cardContentId =
                IdToOwner(
                    cardId,
                    activationStatusesNormal.cardOwnerId,
                ),
            subjectId =
                IdToOwner(
                    subjectId,
                    activationStatusesNormal.subjectOwnerId,
                ),
            activation =
                getDirectionToActivationStatusMap(
                    activationStatusesNormal.active,
                    activationStatusesOpposite.active,
                ),
            activationPrevious =
                getDirectionToActivationStatusMap(
                    activationStatusesNormal.activePreviously,
                    activationStatusesOpposite.activePreviously,
                ),
            lastPracticeDate =
                getDirectionToPracticeDateMap(
                    activationStatusesNormal.practicedDate,
                    activationStatusesOpposite.practicedDate,
                ),
            shouldRepeat = getRepeatStatus(activationStatusesNormal, activationStatusesOpposite),
        ),
    )

    /**
     * This helper and the map helpers below put the normal value under NORMAL and the opposite
     * value under OPPOSITE. Swapping the arguments at a call site swaps the directions silently.
     */
    private fun getRepeatStatus(
        activationStatusesNormal: CardActivationStatusEntity,
        activationStatusesOpposite: CardActivationStatusEntity,
    ): Map<LearningDirection, Boolean> {
        return mapOf(
            LearningDirection.NORMAL to activationStatusesNormal.shouldRepeat,
            LearningDirection.OPPOSITE to activationStatusesOpposite.shouldRepeat,
        )
    }

    private fun getDirectionToProgressIdMap(
        questionAnswerIdNormal: String,
        questionAnswerIdOpposite: String,
    ): Map<LearningDirection, String> {
        return mapOf(
            LearningDirection.NORMAL to questionAnswerIdNormal,
            LearningDirection.OPPOSITE to questionAnswerIdOpposite,
        )
    }

    private fun getDirectionToActivationStatusMap(
        activateNormal: Boolean,
        activateOpposite: Boolean,
    ): Map<LearningDirection, Boolean> {
        return mapOf(
            LearningDirection.NORMAL to activateNormal,
            LearningDirection.OPPOSITE to activateOpposite,
        )
    }

    /**
     * Practice dates are formatted per direction with the shared pattern, so lastPracticeDate
     * holds strings, not raw numbers.
     */
    private fun getDirectionToPracticeDateMap(
        normalPracticeDate: Long,
        oppositePracticeDate: Long,
    ): Map<LearningDirection, String> {
        return mapOf(
            LearningDirection.NORMAL to
                dateTimeManager.getFormattedDate(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    normalPracticeDate,
                ),
            LearningDirection.OPPOSITE to
                dateTimeManager.getFormattedDate(
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                    oppositePracticeDate,
                ),
        )
    }
}
