package de.obviza.shared.data.db.factory

import de.obviza.data.CardLearningProgressEntity
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.DateTimeUnit

/**
 * Builds learning progress rows. The row id is always the question answer id, so there is one
 * progress row per question answer. The repeat date is stored as flashcardDueDate.
 */
class CardLearningProgressFactory(
    private val dateTimeManager: DateTimeManager
) {

    /**
     * Generates a learning progress for a question answer
     * @param questionAnswerId - ID of the question answer
     * @param dueDate - Due date
     * @param practicedDate - Date of last practice
     * @param modifiedOn - Last modified on value
     */
    fun generateLearningProgress(
        questionAnswerId: String,
        dueDate: Long,
        practicedDate: Long,
        phase: Int,
        modifiedOn: Long,
        ownerId: String?,
        repeatDate: Long,
    ): CardLearningProgressEntity =
        CardLearningProgressEntity(
            id = questionAnswerId,
            questionAnswerId = questionAnswerId,
            dueDate = dueDate,
            practicedDate = practicedDate,
            phase = phase,
            ownerId = ownerId,
            modifiedOn = modifiedOn,
            repeatDate = repeatDate,
        )

    /**
     * Generates a learning progress
     * @param questionAnswerId - ID of the question answer
     * @param currentTime - Current time
     * @param currentPhase - Current phase
     * @param ownerId - Student DNS ID
     * @param currentDueDate
     */
    fun generateLearningProgressForActivation(
        questionAnswerId: String,
        currentTime: Long,
        currentPhase: Int,
        ownerId: String?,
        currentDueDate: Long,
        repeatDate: Long,
    ): CardLearningProgressEntity {

        // Activation clears the practiced date. A phase of zero or below is raised to 1 and made
        // due from today.
        return generateLearningProgress(
            questionAnswerId = questionAnswerId,
            modifiedOn = currentTime,
            dueDate = getDueDateForCardActivation(currentDueDate, currentTime, currentPhase),
            practicedDate = 0L,
            phase = getPhaseOrDefault(currentPhase),
            ownerId = ownerId,
            repeatDate = repeatDate
        )
    }

    /**
     * A card already in a phase keeps its due date, moved to midnight. An unstarted card becomes
     * due at midnight of the current time.
     */
    private fun getDueDateForCardActivation(
        currentDueDate: Long,
        currentTime: Long,
        currentPhase: Int
    ): Long {
        // For example, phase 0 gives midnight of currentTime, while phase 3 gives midnight of
        // currentDueDate.
        return if (currentPhase > 0) {
            dateTimeManager.getMidnight(currentDueDate)
        } else {
            dateTimeManager.getMidnight(currentTime)
        }
    }

    /**
     * Generates a progress entity with updated values
     * @param questionAnswerId - ID of the question answer
     * @param currentTime - Current time
     * @param phase - Phase to go to
     * @param phaseDuration - Duration of the furthest phase for the subject
     * @param ownerId - Student DNS ID
     */
    fun generateUpdatedProgress(
        questionAnswerId: String,
        currentTime: Long,
        phase: Int,
        phaseDuration: Int,
        ownerId: String?,
        repeatDate: Long,
        practicedDate: Long,
        keepCardDue: Boolean
    ): CardLearningProgressEntity {
        // A kept-due card gets the raw current time, not midnight. Otherwise the due date is
        // midnight of the day phaseDuration days later; for example, phaseDuration 3 gives the
        // midnight three days after currentTime.
        return generateLearningProgress(
            questionAnswerId = questionAnswerId,
            modifiedOn = currentTime,
            dueDate = if (keepCardDue) {
                // keep the card due
                currentTime
            } else {
                // Unlike the kept-due branch, this value is always normalized to midnight.
                nextDueDate(currentTime, phaseDuration)
            },
            practicedDate = practicedDate,
            phase = phase,
            ownerId = ownerId,
            repeatDate = repeatDate,
        )
    }

    /**
     * Generates a progress entity with updated values for card edit/creation in dev settings
     * @param questionAnswerId - ID of the question answer
     * @param currentTime - Current time
     * @param phase - Phase to go to
     * @param phaseDuration - Duration of the furthest phase for the subject
     * @param isDueToday - Whether the card is due today
     *
     *
     * Date value is the current time midnight
     */
    fun generateUpdatedProgressForCardContentDevSettings(
        questionAnswerId: String,
        currentTime: Long,
        phase: Int,
        phaseDuration: Int,
        isDueToday: Boolean,
        ownerId: String?,
    ): CardLearningProgressEntity {
        // Computed even when the card is not due today, but used only in the due-today branch.
        val midnight = dateTimeManager.getMidnight(currentTime)
        return generateLearningProgress(
            questionAnswerId = questionAnswerId,
            modifiedOn = currentTime,
            dueDate = if (!isDueToday) {
                // not necessary to keep the card due
                nextDueDate(currentTime, phaseDuration)
            } else {
                // Practiced and repeat dates below are always reset to 0 for this dev-settings
                // path.
                midnight
            },
            practicedDate = 0L,
            phase = phase,
            ownerId = ownerId,
            repeatDate = 0L
        )
    }

    /**
     * Generates a progress entity with due values for entering a phase
     * @param questionAnswerId - ID of the question answer
     * @param currentTime - Current time
     * @param phase - Phase to enter
     * @param ownerId - Student DNS ID
     */
    fun generateDueProgressForPhase(
        questionAnswerId: String,
        currentTime: Long,
        phase: Int,
        ownerId: String?,
        repeatDate: Long,
    ): CardLearningProgressEntity {
        // Due, practiced and modified dates all take the same currentTime, so the card is due at
        // once.
        return generateLearningProgress(
            questionAnswerId = questionAnswerId,
            modifiedOn = currentTime,
            dueDate = currentTime,
            practicedDate = currentTime,
            phase = phase,
            ownerId = ownerId,
            repeatDate = repeatDate,
        )
    }

    /**
     * Calculates next due date (midnight of the day that lies the given number of days after the current time)
     */
    private fun nextDueDate(currentTime: Long, maxPhaseDuration: Int) =
        dateTimeManager.getMidnight(
            dateTimeManager.addDateTimeUnit(currentTime, DateTimeUnit.DAY, maxPhaseDuration.toLong())
        )

    /**
     * Zero and negative phases both map to phase 1. Positive phases pass through unchanged.
     */
    private fun getPhaseOrDefault(currentPhase: Int): Int {
        return if (currentPhase <= 0) {
            1
        } else {
            currentPhase
        }
    }

    /**
     * Unlike activation, the phase is stored as given, without the zero-to-1 default. The due date
     * becomes midnight of now, and practiced and repeat dates reset to 0.
     */
    fun generateLearningProgressForCardEdit(
        questionAnswerId: String,
        currentTime: Long,
        currentPhase: Int,
        ownerId: String?
    ): CardLearningProgressEntity {
        // A card edit always makes the card due today, whatever its previous due date.
        return generateLearningProgress(
            questionAnswerId = questionAnswerId,
            modifiedOn = currentTime,
            dueDate = dateTimeManager.getMidnight(currentTime),
            practicedDate = 0L,
            phase = currentPhase,
            ownerId = ownerId,
            repeatDate = 0L
        )
    }
}
