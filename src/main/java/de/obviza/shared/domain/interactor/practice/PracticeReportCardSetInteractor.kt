/*
 * Submits a user's report on a card's content by handing the message to the practice repository's
 * reportCardContent, along with the subject, unit and card ids, the question and answer HTML and
 * the user's answer.
 */
package de.obviza.shared.domain.interactor.practice

import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.repository.practice.PracticeRepository
import de.obviza.shared.domain.res.TextRes

class PracticeReportCardSetInteractor(
    private val practiceRepository: PracticeRepository
) {

    /**
     * Subject and unit names may be null, and the suspend call returns whatever reportCardContent
     * returns.
     */
    suspend fun exec(
        message: String,
        subjectId: String,
        subjName: TextRes?,
        unitName: TextRes?,
        unitId: String,
        question: HtmlSource,
        answer: HtmlSource,
        userAnswer: String,
        cardId: String,
    ) = practiceRepository.reportCardContent(
        message,
        subjectId,
        subjName,
        unitName,
        unitId,
        question,
        answer,
        userAnswer,
        cardId,
    )
}
