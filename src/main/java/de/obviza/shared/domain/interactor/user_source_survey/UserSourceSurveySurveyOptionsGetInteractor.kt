/*
 * Gets the list of survey options from the user source survey data store and passes its Result
 * through as is.
 */
package de.obviza.shared.domain.interactor.user_source_survey

import de.obviza.shared.domain.data_store.user_source_survey.UserSourceSurveyDataStore
import de.obviza.shared.domain.model.user_source_survey.UserSourceSurveyOptionModel

class UserSourceSurveySurveyOptionsGetInteractor(
    private val userSourceSurveyDataStore: UserSourceSurveyDataStore
) {
    suspend fun exec() : Result<List<UserSourceSurveyOptionModel>> {
        return userSourceSurveyDataStore.getSurveyOptions()
    }
}
