/*
 * Builds a ReportCardRequest for reporting a card. The user's email and name pass through
 * unchanged, while the user's message and the subject, unit, question, answer and card details are
 * flattened into one labelled plain-text body by buildMessage.
 */
package de.obviza.shared.data.factory

import de.obviza.shared.data.net.user.dto.request.ReportCardRequest
import de.obviza.shared.domain.model.common.HtmlSource

class ReportCardRequestFactory {

    fun generateReportCardRequestFactory(
        userEmail: String,
        userName: String,
        message: String,
        subjectId: String,
        subjectName: String,
        unitName: String,
        unitId: String,
        question: HtmlSource,
        answer: HtmlSource,
        userAnswer: String?,
        cardId: String
    ): ReportCardRequest {
        // Arguments are positional, so the order email, name, message must match the
        // ReportCardRequest constructor.
        return ReportCardRequest(
            userEmail,
            userName,
            buildMessage(
                message,
                subjectId,
                subjectName,
                unitName,
                unitId,
                question.toString(),
                answer.toString(),
                userAnswer,
                cardId
            )
        )
    }

    private fun buildMessage(
        userMessage: String,
        subjectId: String,
        subjectName: String,
        unitName: String,
        unitId: String,
        question: String,
        expectedAnswer: String,
        userAnswer: String?,
        cardId: String
    ): String {
        // Each field becomes one line of the form "Label: value \n", with a space before the
        // newline.
        val detailMessage = "User Message: $userMessage \n"
        val subjectNameMessage = "Subject name: $subjectName \n"
        val subjectIdMessage = "Subject Id: $subjectId \n"
        val unitNameMessage = "Unit name: $unitName \n"
        val unitIdMessage = "Unit Id: $unitId \n"
        val questionMessage = "Question: $question \n"
        val expectedAnswerMessage = "Answer: $expectedAnswer \n"
        // A null userAnswer is interpolated as the literal text, giving "User Answer: null \n".
        val userAnswerMessage = "User Answer: $userAnswer \n"
        val cardIdMessage = "Card Id: $cardId \n"
        // The body order is fixed and differs from the parameter order: message, subject name,
        // subject id, unit name, unit id, question, answer, user answer, card id.
        return detailMessage +
                subjectNameMessage +
                subjectIdMessage +
                unitNameMessage +
                unitIdMessage +
                questionMessage +
                expectedAnswerMessage +
                userAnswerMessage +
                cardIdMessage
    }
}
