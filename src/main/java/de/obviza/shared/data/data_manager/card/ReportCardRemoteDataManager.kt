/*
 * Sends a user's report about a card to the server. It looks up the current user's stored data,
 * then lets ReportCardRequestFactory combine that user's email and first name with the card,
 * subject, unit and answer details. The finished request is posted through UserApi and the
 * server's BaseResponse is returned unchanged.
 */
package de.obviza.shared.data.data_manager.card

import de.obviza.shared.data.db.user.UserDao
import de.obviza.shared.data.factory.ReportCardRequestFactory
import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.HtmlSource

class ReportCardRemoteDataManager(
    private val userApi: UserApi,
    private val userDao: UserDao,
    private val appSettingsManager: AppSettingsManager,
    private val reportCardRequestFactory: ReportCardRequestFactory
) {

    suspend fun reportCardContent(
        message: String,
        subjectId: String,
        subjectName: String,
        unitName: String,
        unitId: String,
        question: HtmlSource,
        answer: HtmlSource,
        userAnswer: String,
        cardId: String
    ): BaseResponse<String> {
        // This relies on AppSettingsManager having a current user id. The email and first name
        // sent with the report come from the stored user row, not from the caller's arguments.
        val userDataModel = userDao.getUserDataModel(appSettingsManager.requireCurrentUserId())
        val reportCardRequest = reportCardRequestFactory.generateReportCardRequestFactory(
            userEmail = userDataModel.email,
            userName = userDataModel.firstName,
            message = message,
            subjectId = subjectId,
            subjectName = subjectName,
            unitName = unitName,
            unitId = unitId,
            question = question,
            answer = answer,
            userAnswer = userAnswer,
            cardId = cardId
        )
        return userApi.reportCardContent(reportCardRequest)
    }
}
