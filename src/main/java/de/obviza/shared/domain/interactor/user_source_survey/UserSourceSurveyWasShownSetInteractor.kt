/*
 * Tells the user source survey data store that the survey has been shown, and returns the store's
 * Result directly.
 */
package de.obviza.shared.domain.interactor.user_source_survey

import de.obviza.shared.domain.data_store.user_source_survey.UserSourceSurveyDataStore

class UserSourceSurveyWasShownSetInteractor(
    private val userSourceSurveyDataStore: UserSourceSurveyDataStore
) {
    suspend fun exec() : Result<Unit> {
        return userSourceSurveyDataStore.setSurveyWasShown()
    }
}
