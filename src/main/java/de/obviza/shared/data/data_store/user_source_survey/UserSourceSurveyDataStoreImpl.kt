/*
 * Serves the user-source survey: it supplies the answer options, records through the app settings
 * that the survey was shown, and sends a chosen option's id to the remote data manager. Each
 * suspend method wraps its work in try/catch, so a thrown error comes back as a failed Result and
 * is not rethrown.
 */
package de.obviza.shared.data.data_store.user_source_survey

import de.obviza.shared.data.data_manager.survey.UserSourceSurveyRemoteDataManager
import de.obviza.shared.domain.data_store.user_source_survey.UserSourceSurveyDataStore
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.user_source_survey.UserSourceSurveyOptionModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class UserSourceSurveyDataStoreImpl(
    private val userSourceSurveyRemoteDataManager: UserSourceSurveyRemoteDataManager,
    private val appSettingsManager: AppSettingsManager
) : UserSourceSurveyDataStore {

    /**
     * Shuffled once, when the instance is created, so repeated calls on the same instance return
     * the options in the same order.
     */
    private val shuffledOptions =
        listOf(
            UserSourceSurveyOptionModel.AppStores,
            UserSourceSurveyOptionModel.School,
            UserSourceSurveyOptionModel.PrintMedia,
            UserSourceSurveyOptionModel.SocialMedia,
            UserSourceSurveyOptionModel.FriendsAndFamily,
            UserSourceSurveyOptionModel.TVAndRadio,
            UserSourceSurveyOptionModel.SearchEngine,
        ).shuffled()

    override suspend fun setSurveyWasShown(): Result<Unit> {
        return try {
            appSettingsManager.setShowUserSourceSurvey(false)
            Result.success(value = Unit)
        } catch (throwable: Throwable) {
            Result.failure(exception = throwable)
        }
    }

    override suspend fun getSurveyOptions(): Result<List<UserSourceSurveyOptionModel>> {
        return try {
            // The shuffled options come first, and Other and DoNotParticipate are always appended
            // last, unshuffled, giving nine items.
            val items = buildList {
                addAll(shuffledOptions)
                add(UserSourceSurveyOptionModel.Other)
                add(UserSourceSurveyOptionModel.DoNotParticipate)
            }
            Result.success(items)
        } catch (throwable: Throwable) {
            Result.failure(exception = throwable)
        }
    }

    override suspend fun selectSurveyOption(option: UserSourceSurveyOptionModel): Result<Unit> {
        return try {
            // The send runs in a separate coroutine, so success is returned before the request
            // finishes, and runCatching discards any error from the send.
            GlobalScope.launch {
                runCatching {
                    userSourceSurveyRemoteDataManager.sendUserSourceSurveyResult(option.optionId)
                }
            }
            Result.success(value = Unit)
        } catch (throwable: Throwable) {
            Result.failure(exception = throwable)
        }
    }
}
