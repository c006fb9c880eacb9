/*
 * Builds one UserTransferModel for each user the user DAO returns, in the DAO's order. The global
 * GDPR status is read once from shared preferences, defaulting to REQUIRED, and is applied to
 * every user except strict ones, who always get REQUIRED. Role strings are filtered down to those
 * that match a known UserRole. The current P6P token is attached only to the user whose userDnsId
 * equals lastSignedUserId.
 */
package de.obviza.sync2.ui.dev.transfer.provider

import android.content.Context
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.transfer.model.user.UserTransferModel
import de.obviza.shared.domain.transfer.transfer_manager.provider.UserTransferModelProvider
import de.obviza.sync2.db.common.CommonDAOFactory
import de.obviza.sync2.db.common.entity.UserEntity
import de.obviza.sync2.dto.GdprStatusType
import de.obviza.util.SharedPreferencesUtils

class UserTransferModelProviderImpl(
    private val context: Context,
    private val lastSignedUserId: String?
) : UserTransferModelProvider {

    override fun provide(): List<UserTransferModel> {
        val allUsers = CommonDAOFactory.getUserDAO().all
        // This status is read once and shared by all users. When no value is stored it falls back
        // to GdprStatusType.REQUIRED.status.
        val originStatus = SharedPreferencesUtils.getString(
            context,
            "global_gdpr_status",
            GdprStatusType.REQUIRED.status
        )
        return usersToTransferModel(allUsers, originStatus)
    }

    private fun usersToTransferModel(
        users: List<UserEntity>,
        originGdprStatus: String
    ): List<UserTransferModel> {
        return mutableListOf<UserTransferModel>().apply {
            users.forEach {
                // Other users get a null token because only the current session's token is stored.
                val currentP6pToken: String? =
                    if (it.userDnsId == lastSignedUserId) {
                        SharedPreferencesUtils.getCurrentUserP6pToken(context)
                    } else null

                val roles = it.roleArray.toList()
                // Role strings with no matching UserRole roleName are dropped, and matches map
                // back to their roleName. For example, ["a","x"] where only "a" is known gives
                // ["a"]. Duplicate known roles are kept.
                val userRoles = roles.mapNotNull { role ->
                    UserRole.values().firstOrNull { userRole ->
                        userRole.roleName == role
                    }
                }.map { role -> role.roleName }
                // The strict check runs on the filtered names, so an unknown role string can never
                // make a user strict.
                val isUserStrict = userRoles.contains(UserRole.STRICT.roleName)

                //  Strict user gdpr statuses are always required
                val gdprStatus = if (isUserStrict) {
                    GdprStatusType.REQUIRED.status
                } else {
                    originGdprStatus
                }

                // The entity fields, including password and session id, are copied as stored. Only
                // roles, token and gdprStatus are derived above.
                add(
                    UserTransferModel(
                        userDnsId = it.userDnsId,
                        email = it.email,
                        firstName = it.firstName,
                        lastName = it.lastName,
                        jossoSessionId = it.jossoSessionId,
                        p6pSessionToken = currentP6pToken,
                        lastSyncRevision = it.lastSyncRevision,
                        password = it.password,
                        roles = userRoles,
                        savePassword = it.savePassword,
                        shopFreeContentsCounts = it.shopFreeContentsCounts,
                        premiumExpirationDate = it.premiumExpirationDate,
                        gdprStatus = gdprStatus
                    )
                )
            }
        }
    }
}
