/*
 * Builds role snapshots for the current user in app settings, either once or as a stream. Both
 * paths read the current user id first. Without an id, the one-shot call gives an empty role list
 * and the flow completes without emitting anything.
 */
package de.obviza.shared.data.data_manager.user

import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.roles.UserRolesSnapshotModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class UserRoleDataManager(
    private val userDataManager: UserDataManager,
    private val appSettingsManager: AppSettingsManager,
) {
    fun getRoles(): UserRolesSnapshotModel {
        // A null current user id falls back to an empty list instead of failing.
        val roles = appSettingsManager.currentUserId?.let {
            userDataManager.getUserRoles(it)
        } ?: listOf()
        return UserRolesSnapshotModel(
            roles = roles
        )
    }

    fun getRolesFlow(): Flow<UserRolesSnapshotModel> {
        return flow {
            // The id is read once, when collection starts, so a later change of user does not
            // switch this flow to the new user's roles.
            appSettingsManager.currentUserId?.let {
                userDataManager.getUserRolesFlow(it).collect { roles ->
                    emit(
                        UserRolesSnapshotModel(
                            roles = roles
                        )
                    )
                }
            }
        }
    }

    /**
     * Builds a new snapshot through getRoles on every call.
     */
    @Deprecated("not use it replace ")
    fun isInStrictMode() = getRoles().isInStrictMode
}
