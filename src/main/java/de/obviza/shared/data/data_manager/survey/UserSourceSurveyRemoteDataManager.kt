package de.obviza.shared.data.data_manager.survey

import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.request.UserCameFromSurveyRequest
import de.obviza.shared.domain.model.enums.UserSourceSurveyOptionId

/**
 * Manager which sends the user source survey answer to the backend.
 */
internal class UserSourceSurveyRemoteDataManager(private val userApi: UserApi) {

    /**
     * Function to send user source survey result
     */
    suspend fun sendUserSourceSurveyResult(
        surveyOptionId: UserSourceSurveyOptionId
    ) {
        // Only the option's optionId is sent. Errors from the API call are not caught here and
        // reach the caller.
        userApi.sendUserSourceSurveyResult(
            UserCameFromSurveyRequest(surveyOptionId.optionId)
        )
    }
}
