/*
 * Sends a user's report about a card's content through the remote report data manager. Text
 * resources are resolved to plain strings and free-text input is trimmed first. Both methods
 * return Result, so any failure arrives as a value.
 */
package de.obviza.shared.data.repository.practice.operator

import de.obviza.shared.data.data_manager.card.ReportCardRemoteDataManager
import de.obviza.shared.domain.manager.ResourcesManager
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.practice.common.PracticeCommonReportContentComponentDataBundle
import de.obviza.shared.domain.res.TextRes

class PracticeReportCardOperator(
    private val reportCardRemoteDataManager: ReportCardRemoteDataManager,
    private val resourcesManager: ResourcesManager,
) {
    fun getReportContentDataBundle() =
        kotlin.runCatching {
            PracticeCommonReportContentComponentDataBundle()
        }

    /**
     * Exceptions from resolving the names or from the remote call are caught by runCatching and
     * returned as a failed Result.
     */
    suspend fun reportCardContent(
        message: String,
        subjectId: String,
        subjectName: TextRes,
        unitName: TextRes,
        unitId: String,
        question: HtmlSource,
        answer: HtmlSource,
        userAnswer: String,
        cardId: String
    ): Result<Unit> = runCatching {
        reportCardRemoteDataManager.reportCardContent(
            message = message.trim(),
            subjectId = subjectId,
            subjectName = resourcesManager.getString(subjectName),
            unitName = resourcesManager.getString(unitName),
            unitId = unitId,
            question = question,
            answer = answer,
            userAnswer = userAnswer.trim(),
            cardId = cardId,
        )
        // Makes the block yield Unit whatever the remote call returns.
        Unit
    }
}
