/*
 * Resolves activation-status entities for a card, one per learning direction. The code returns a
 * stored entity where the status DAO has one, and otherwise has the factory generate one from the
 * card's question, answer, subject and owner data. getCardActivationStatuses picks the directions
 * from the card's swappable flag and the requested direction, then resolves each through
 * getCardActivationStatus. getAllCardActivationStatuses always resolves NORMAL and OPPOSITE from
 * data the caller passes in, without a card lookup. markAsActiveAndReturn turns an already
 * resolved map into active copies.
 */
package de.obviza.shared.data.data_manager.activation_status

import de.obviza.data.CardActivationInfo
import de.obviza.data.CardActivationStatusEntity
import de.obviza.shared.data.db.content.dao.CardActivationStatusDao
import de.obviza.shared.data.db.content.dao.CardDao
import de.obviza.shared.data.db.factory.CardActivationStatusFactory
import de.obviza.shared.domain.model.enums.LearningDirection

class CardActivationStatusDataManager(
    private val cardActivationStatusDao: CardActivationStatusDao,
    private val cardDao: CardDao,
    private val cardActivationStatusFactory: CardActivationStatusFactory,
) {

    /**
     * Returns the activation status for each learning direction the card supports.
     * A card that is not swappable only has the normal direction; missing statuses are generated.
     *
     * There are at most two learning directions per card.
     */
    fun getCardActivationStatuses(
        cardId: String,
        learningDirection: LearningDirection,
        ownerId: String?
    ): Map<LearningDirection, CardActivationStatusEntity> {
        val result = mutableMapOf<LearningDirection, CardActivationStatusEntity>()
        // Loaded once and passed down, so a missing direction reuses it instead of loading the
        // card again.
        val cardActivationInfo = cardDao.getCardActivationInfo(cardId)

        // The learning directions that this card contains
        val learningDirectionList = mutableSetOf<LearningDirection>().apply {
            // A non-swappable card yields NORMAL only, whatever was requested; for example, a
            // request for OPPOSITE still returns just a NORMAL entry.
            if (!cardActivationInfo.swappable) {
                add(LearningDirection.NORMAL)
            } else {
                // A swappable card expands BOTH into two directions; any other requested value is
                // used as is, giving a single entry.
                if (learningDirection == LearningDirection.BOTH) {
                    add(LearningDirection.NORMAL)
                    add(LearningDirection.OPPOSITE)
                } else {
                    add(learningDirection)
                }
            }
        }

        // For each learning direction the stored CardActivationStatusEntity is used;
        // if there is none, a new one is generated
        learningDirectionList.forEach { searchedLearningDirection ->
            result[searchedLearningDirection] = getCardActivationStatus(
                cardId = cardId,
                learningDirection = searchedLearningDirection,
                cardActivationInfo = cardActivationInfo,
                ownerId = ownerId
            )
        }

        // The map has one or two entries, keyed by the directions chosen above, and never contains
        // BOTH as a key.
        return result
    }

    /**
     * A stored entity takes priority. Card activation info is only needed when nothing is stored,
     * and is loaded from the card DAO only if the caller passed null.
     */
    @Suppress("LongParameterList")
    fun getCardActivationStatus(
        cardId: String,
        learningDirection: LearningDirection,
        cardActivationInfo: CardActivationInfo? = null,
        ownerId: String?
    ): CardActivationStatusEntity {
        val cardActivationStatus =
            cardActivationStatusDao.getCardActivationStatus(
                cardId = cardId,
                learningDirection = learningDirection
            )

        return cardActivationStatus ?: run {
            // The generated entity takes the card's own owner id as cardOwnerId, while ownerId is
            // the caller's value.
            val cardActivation = cardActivationInfo ?: cardDao.getCardActivationInfo(cardId)
            generateCardActivationStatus(
                cardId = cardId,
                learningDirection = learningDirection,
                question = cardActivation.question,
                answer = cardActivation.answer,
                cardOwnerId = cardActivation.ownerId,
                subjectId = cardActivation.subjectId,
                subjectOwnerId = cardActivation.subjectOwnerId,
                ownerId = ownerId
            )
        }
    }

    /**
     * Gives one copy per map entry with active set to true, activePreviously set to false and
     * modifiedOn set to currentTime. practicedDate becomes currentTime only when setMaxPhase is
     * true; for example, with practicedDate 500, currentTime 900 and setMaxPhase false, the copy
     * keeps 500 and gets modifiedOn 900. The input entities are left unchanged, and nothing is
     * written to storage here.
     */
    fun markAsActiveAndReturn(
        currentActivationStatuses: Map<LearningDirection, CardActivationStatusEntity>,
        currentTime: Long,
        setMaxPhase: Boolean
    ): List<CardActivationStatusEntity> {
        val result = mutableListOf<CardActivationStatusEntity>()
        currentActivationStatuses.forEach { activationStatus ->
            result.add(
                activationStatus.value.copy(
                    active = true,
                    activePreviously = false,
                    practicedDate = if (setMaxPhase) currentTime else activationStatus.value.practicedDate,
                    modifiedOn = currentTime
                )
            )
        }
        return result
    }

    /**
     * Forwards every argument unchanged to the factory; the card owner, subject owner and ownerId
     * are kept as three separate values.
     */
    @Suppress("LongParameterList")
    private fun generateCardActivationStatus(
        cardId: String,
        learningDirection: LearningDirection,
        question: String,
        answer: String,
        cardOwnerId: String?,
        subjectId: String,
        subjectOwnerId: String?,
        ownerId: String?
    ): CardActivationStatusEntity {
        return cardActivationStatusFactory.generateActivationStatusEntity(
            cardId = cardId,
            learningDirection = learningDirection,
            question = question,
            answer = answer,
            cardOwnerId = cardOwnerId,
            subjectId = subjectId,
            subjectOwnerId = subjectOwnerId,
            ownerId = ownerId
        )
    }

    /**
     * Returns an entity for both the normal and the opposite learning direction,
     * generating those that are not stored yet.
     */
    @Suppress("LongParameterList")
    fun getAllCardActivationStatuses(
        cardId: String,
        subjectId: String,
        question: String,
        answer: String,
        cardOwnerId: String,
        subjectOwnerId: String?,
        ownerId: String?
    ): Map<LearningDirection, CardActivationStatusEntity> {
        // Unlike getCardActivationStatuses, this ignores whether the card is swappable.
        val result = mutableMapOf<LearningDirection, CardActivationStatusEntity>()

        // Both learning directions
        val learningDirections = listOf(LearningDirection.NORMAL, LearningDirection.OPPOSITE)

        // For each learning direction the stored CardActivationStatusEntity is used;
        // if there is none, a new one is generated
        learningDirections.forEach { searchedLearningDirection ->
            var cardActivationStatus =
                cardActivationStatusDao.getCardActivationStatus(
                    cardId = cardId,
                    learningDirection = searchedLearningDirection
                )

            // Generation uses the question, answer and owner ids supplied by the caller, so this
            // method never reads the card DAO.
            if (cardActivationStatus == null) {
                cardActivationStatus = generateCardActivationStatus(
                    cardId = cardId,
                    learningDirection = searchedLearningDirection,
                    question = question,
                    answer = answer,
                    cardOwnerId = cardOwnerId,
                    subjectId = subjectId,
                    subjectOwnerId = subjectOwnerId,
                    ownerId = ownerId
                )
            }
            result[searchedLearningDirection] = cardActivationStatus
        }
        // Always holds exactly two entries, NORMAL and OPPOSITE, each either stored or newly
        // generated.
        return result
    }
}
