/*
 * Keeps the signed-in user's account model in one state flow that the other members read and
 * update. loadUserData must run first: it collects the current user's data stream, maps each item
 * with an avatar path resolved from its media id, and pushes the result into that state.
 * getUserDataFlow exposes the state, while setSavePassword and checkIsOptionAccessible read its
 * latest value to refuse actions for restricted users. Refusals throw a message-carrying
 * exception, and every operation wraps its errors in a Result.
 */
package de.obviza.shared.data.data_store.settings

import de.obviza.data.UserDataModel
import de.obviza.shared.data.data_manager.logout.LogoutDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.mapper.acount.UserAccountModelMapper
import de.obviza.shared.domain.data_store.settings.MyAccountDataStore
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.account.UserAccountModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

internal class MyAccountDataStoreImpl(
    private val userAccountModelMapper: UserAccountModelMapper,
    private val userDataManager: UserDataManager,
    private val appSettingsManager: AppSettingsManager,
    private val logoutDataManager: LogoutDataManager,
    private val mediaDataManager: MediaDataManager,
) : MyAccountDataStore {

    /**
     * Starts as null, which means no user data has been mapped yet.
     */
    private val userDataFlow = MutableStateFlow<UserAccountModel?>(null)

    // Keeps collecting user data updates and mirrors them into userDataFlow
    override suspend fun loadUserData(): Result<Unit> = runCatching {
        val userId = appSettingsManager.requireCurrentUserId()
        // The collect call suspends until the upstream flow ends or the caller is cancelled, so
        // the Result only arrives then; a failing id lookup or mapping ends collection as a
        // failure.
        userDataManager.getUserDataModelFlow(userId).collect { data: UserDataModel ->
            val userData = userAccountModelMapper.toModel(
                data = data,
                avatarMediaPath = data.avatarMediaId?.let {
                    // The path is looked up only for a non-null media id; otherwise the mapper
                    // gets a null avatar path.
                    mediaDataManager.getAchievementMediaPath(mediaId = it)
                }
            )

            emitUserData(userData)
        }
    }

    /**
     * Collectors receive nothing until loadUserData has emitted its first model.
     */
    override fun getUserDataFlow(): Flow<UserAccountModel> =
        userDataFlow.filterNotNull()

    override suspend fun logout(): Result<Unit> = runCatching {
        logoutDataManager.logoutUser()
    }

    override suspend fun setSavePassword(savePassword: Boolean): Result<Unit> = runCatching {
        // If no user is loaded yet, this fails with an IllegalStateException before any check or
        // write happens.
        val currentData = userDataFlow.value ?: error("User not loaded")

        // Strict mode is checked first, so a user who is both strict and unconfirmed gets the
        // strict-mode message.
        when {
            currentData.isInStrictMode -> throw MessageInfoException(
                messageInfo = MessageInfo(
                    title = TextRes.CommonMsgStrictFunctionalityMessageTitle,
                    subtitle = TextRes.CommonMsgStrictFunctionalityMessageSubtitle,
                    ico = ImageRes.IcoDataProtectionOn1,
                    type = MessageInfo.Type.DEFAULT
                )
            )
            currentData.isUnconfirmedUser -> throw MessageInfoException(
                messageInfo = MessageInfo(
                    title = TextRes.MyAccountMsgEmailUnverifiedTitle,
                    subtitle = TextRes.MyAccountMsgEmailUnverifiedSubtitle,
                    ico = ImageRes.IcoMail,
                    type = MessageInfo.Type.DEFAULT
                )
            )
        }

        val userId = appSettingsManager.requireCurrentUserId()
        // The value is persisted before local state changes, so a throwing write leaves the flow
        // untouched.
        userDataManager.setSavePassword(
            savePassword = savePassword,
            userId = userId
        )

        val updatedData = currentData.copy(
            savePassword = savePassword
        )

        emitUserData(updatedData)
    }

    override suspend fun checkIsOptionAccessible(data: SettingsDataModel): Result<Unit> =
        runCatching {
            val userData = userDataFlow.value
            // A user who is not loaded yet reads as null here, so the check passes and returns
            // success.
            if (userData?.isInStrictMode == true) {
                throw MessageInfoException(
                    messageInfo = MessageInfo(
                        title = TextRes.CommonMsgStrictFunctionalityMessageTitle,
                        subtitle = TextRes.CommonMsgStrictFunctionalityMessageSubtitle,
                        ico = ImageRes.IcoDataProtectionOn1,
                        type = MessageInfo.Type.DEFAULT
                    )
                )
            }
        }

    private suspend fun emitUserData(data: UserAccountModel) {
        // A StateFlow skips values equal to the current one, so re-emitting identical data does
        // not notify collectors again.
        userDataFlow.emit(data)
    }
}
