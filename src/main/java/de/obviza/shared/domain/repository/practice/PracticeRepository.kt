/*
 * Provides a subject's practice model as a flow, logs a cancelled practice session, and sends a
 * user's report about a card's content. Only the report suspends and returns a Result. The cancel
 * log returns nothing, so callers get no success or failure back from it.
 */
package de.obviza.shared.domain.repository.practice

import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.practice.common.PracticeCommonSubjectModel
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow

interface PracticeRepository {

    fun getPracticeSubjectModelFlow(subjectId: String): Flow<PracticeCommonSubjectModel>

    fun logEventCancelPractice(
        practiceMode: String,
        cardsCount: Int,
        learningDirections: String,
    )

    suspend fun reportCardContent(
        message: String,
        subjectId: String,
        subjectName: TextRes?,
        unitName: TextRes?,
        unitId: String,
        question: HtmlSource,
        answer: HtmlSource,
        userAnswer: String,
        cardId: String,
    ): Result<Unit>
}
