/*
 * Declares the survey steps: fetch the options, record the chosen one, and mark the survey as
 * shown, each returning a Result.
 */
package de.obviza.shared.domain.data_store.user_source_survey

import de.obviza.shared.domain.model.user_source_survey.UserSourceSurveyOptionModel

interface UserSourceSurveyDataStore {

    suspend fun getSurveyOptions(): Result<List<UserSourceSurveyOptionModel>>

    suspend fun selectSurveyOption(option: UserSourceSurveyOptionModel): Result<Unit>

    suspend fun setSurveyWasShown(): Result<Unit>
}
