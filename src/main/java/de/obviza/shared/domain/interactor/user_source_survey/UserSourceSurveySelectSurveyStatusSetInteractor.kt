/*
 * Forwards the chosen survey option to the user source survey data store and returns its Result
 * unchanged.
 */
package de.obviza.shared.domain.interactor.user_source_survey

import de.obviza.shared.domain.data_store.user_source_survey.UserSourceSurveyDataStore
import de.obviza.shared.domain.model.user_source_survey.UserSourceSurveyOptionModel

class UserSourceSurveySelectSurveyStatusSetInteractor(
    private val userSourceSurveyDataStore: UserSourceSurveyDataStore
) {
    suspend fun exec(option: UserSourceSurveyOptionModel) : Result<Unit> {
        // No error mapping happens here; failures stay inside the returned Result.
        return userSourceSurveyDataStore.selectSurveyOption(option)
    }
}
