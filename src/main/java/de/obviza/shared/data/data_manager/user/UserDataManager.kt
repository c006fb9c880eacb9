package de.obviza.shared.data.data_manager.user

import de.obviza.data.AvatarsUserData
import de.obviza.data.LearnCenterUserData
import de.obviza.data.OnboardingUserData
import de.obviza.data.UserDataModel
import de.obviza.data.UserEntity
import de.obviza.data.UserLoginData
import de.obviza.db.appDb.AppDb
import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.factory.UserFactory
import de.obviza.shared.data.db.user.UserAvatarDao
import de.obviza.shared.data.db.user.UserDao
import de.obviza.shared.data.db.util.tryTransactionWithContext
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.RequestOperationType
import de.obviza.shared.domain.model.enums.UserRole
import kotlinx.coroutines.flow.Flow
import org.koin.core.component.get

/**
 * Data manager user related.
 *
 * @property userDao the injected user dao for db.
 * @property userFactory the injected user factory.
 * @property userAvatarDao the injected user avatar dao for db.
 *
 */
class UserDataManager(
    private val userDao: UserDao,
    private val userFactory: UserFactory,
    private val userAvatarDao: UserAvatarDao,
) {

    companion object {
        /**
         * Email marker that isAnonymousUser looks for to treat a user as anonymous.
         */
        private const val ANONYMOUS_USER_EMAIL_DOMAIN = "@users.example"
    }

    /**
     * This function returns User data model in the form of [Flow] .
     *
     * @param userId required to get [UserDataModel].
     *
     * @return User data model in the form of [Flow].
     */
    fun getUserDataModelFlow(userId: String): Flow<UserDataModel> =
        userDao.getUserDataModelFlow(userId)

    /**
     * This function returns User data model .
     *
     * @param userId required to get [UserDataModel]
     *
     * @return User data model of [UserDataModel].
     */
    fun getUserDataModel(userId: String): UserDataModel = userDao.getUserDataModel(userId)

    /**
     * This function returns list of user roles
     * @param userId required to get user roles.
     */
    fun getUserRoles(userId: String) = userDao.getRoles(userId)

    /**
     * This function returns list of user roles in the form of [Flow].
     * @param userId required to get user roles.
     */
    fun getUserRolesFlow(userId: String): Flow<List<UserRole>> =
        userDao.getRolesFlow(userId)


    /**
     * This function returns userName.
     *
     * @param userId required to get user name.
     * @return userName of type [String]
     */
    fun getUserName(userId: String) = userDao.getUserName(userId)

    /**
     * This function returns email.
     *
     * @param userId required to get user email.
     * @return [String]
     */
    fun getUserEmail(userId: String) = userDao.getUserEmail(userId)

    /**
     * This function returns user free content count.
     *
     * @param userId required to get free content count.
     *
     * @return [Int]
     */
    fun getUserFreeContentCount(userId: String): Int {
        return userDao.getUserFreeContentCount(userId)
    }

    fun getUserFreeContentCountFlow(userId: String): Flow<Int> {
        return userDao.getUserFreeContentCountFlow(userId)
    }

    /**
     * This function returns Pair of current
     * logged in [String] email and [String] password.
     *
     * @param userId required to get user email and password.
     * @return Pair of [String]
     */
    fun getUserEmailAndPassword(userId: String) = userDao.getUserEmailAndPassword(userId)

    /**
     * Counts all stored users, not only the current one.
     */
    fun getUsersCount() = userDao.getUsersCount()

    fun isAnyUserExists(): Boolean {
        // The count is a Long, so it is compared against 0L.
        return getUsersCount() != 0L
    }

    /**
     * This function returns the user with the given dns id.
     *
     * @param userDnsId required to get the user.
     * @return [UserEntity] or null
     */
    fun getUser(userDnsId: String) = userDao.getUserById(userDnsId)


    /**
     * This function returns Flow of Onboarding UserData.
     *
     * @return Flow of Onboarding UserData
     */
    fun getOnboardingUserDataFlow() =
        userDao.getOnboardingUserData()

    /**
     * This function updates premium expiration date
     *
     * @param userId required to update [premiumExpirationDate] of [UserEntity] user.
     * @param premiumExpirationDate required to update [UserEntity].
     */
    fun updatePremiumExpirationDate(userId: String, premiumExpirationDate: Long) {
        userDao.updatePremiumExpirationDate(userId, premiumExpirationDate)
    }

    /**
     * This function returns premium expiration date of current user.
     *
     * @param userId required to get premium expiration date of current user.
     */
    fun getPremiumExpirationDate(userId: String): Long {
        return userDao.getPremiumExpirationDate(userId)
    }


    /**
     * This function updates the Josso session id and p6p session token.
     *
     * @param userId               [String]
     * @param jossoSessionId    [String]
     * @param p6pSessionToken    [String]
     */
    fun updateSession(
        userId: String,
        jossoSessionId: String,
        p6pSessionToken: String,
        roles: List<String>,
        gdprStatus: String
    ) {
        // Roles and GDPR status are written together with the two session values.
        userDao.updateSession(userId, jossoSessionId, p6pSessionToken, roles, gdprStatus)
    }

    /**
     * This function gets last name of the user
     *
     * @param userId user id
     *
     * @return user last name
     * */
    fun getUserLastName(userId: String): String? = userDao.getUserLastName(userId)


    /**
     * getLastSyncRevision
     *
     * @param userId user id
     *
     * @return String
     */
    fun getLastSyncRevision(userId: String) = userDao.getLastSyncRevision(userId)

    /**
     * updateLastSyncRevision
     *
     * @param userDnsId user dnsId
     * @param lastSyncRevision the new lastSyncRevision
     */
    fun updateLastSyncRevision(
        lastSyncRevision: String,
        userDnsId: String
    ) {
        // Named arguments are used because this method takes the revision first and the id second,
        // the reverse of most methods here.
        userDao.updateLastSyncRevision(lastSyncRevision = lastSyncRevision, userDnsId = userDnsId)
    }


    /**
     * This function save userData.
     *
     * @param userDnsId                [String]
     * @param email                  [String]
     * @param firstName              [String]
     * @param lastName               [String]
     * @param jossoSessionId            [String]
     * @param password               [String]
     * @param roles                 List of [String]
     * @param shopFreeContentsCount  [Int]
     * @param premiumExpirationDate  [Long]
     * @param p6pSessionToken         [String]
     */
    fun saveUserData(
        userDnsId: String,
        email: String,
        firstName: String,
        lastName: String?,
        jossoSessionId: String,
        password: String,
        roles: List<String>,
        shopFreeContentsCount: Int,
        premiumExpirationDate: Long,
        p6pSessionToken: String,
        gdprStatus: String
    ) {
        // This is an insert-or-update keyed by userDnsId. Fields not passed in keep their stored
        // values on update.
        val existingUser = userDao.getUserById(userDnsId)
        val userEntity = if (existingUser == null) {
            // A new user always starts with password saving on and no sync revision.
            userFactory.generateUser(
                userDnsId = userDnsId,
                email = email,
                firstName = firstName,
                lastName = lastName,
                jossoSessionId = jossoSessionId,
                p6pSessionToken = p6pSessionToken,
                lastSyncRevision = null,
                password = password,
                roles = roles,
                savePassword = true,
                shopFreeContentsCount = shopFreeContentsCount,
                premiumExpirationDate = premiumExpirationDate,
                gdprStatus = gdprStatus
            )

        } else {
            // An existing user keeps its stored isFreeUser and subscription expiration date.
            existingUser.copy(
                userDnsId = userDnsId,
                password = password,
                email = email,
                firstName = firstName,
                lastName = lastName,
                jossoSessionId = jossoSessionId,
                roles = roles,
                shopFreeContentsCount = shopFreeContentsCount,
                premiumExpirationDate = premiumExpirationDate,
                p6pSessionToken = p6pSessionToken,
                gdprStatus = gdprStatus
            )
        }
        // The same call stores both a newly generated user and an updated copy.
        userDao.saveUser(userEntity)
    }

    /**
     * Updates the stored user in a transaction and removes the pending user info sync job.
     */
    suspend fun saveUserDataSyncJob(
        userDnsId: String,
        email: String,
        firstName: String,
        lastName: String,
        jossoSessionId: String,
        roles: List<String>,
        shopFreeContentsCount: Int,
        premiumExpirationDate: Long,
        mobileGdprStatus: String,
    ): Result<Unit> = _DiInjectorCore.shared.get<AppDb>().tryTransactionWithContext(
        _DiInjectorCore.shared.get<DispatcherProvider>().io
    ) {

        val existingUser = userDao.getUserById(userDnsId)

        // If no user is stored under userDnsId, nothing is saved and the user info sync job is not
        // deleted, so it stays pending.
        if (existingUser != null) {
            // Unlike saveUserData, this copy does not touch password or p6pSessionToken, so both
            // keep their stored values.
            val userEntity = existingUser.copy(
                userDnsId = userDnsId,
                email = email,
                firstName = firstName,
                lastName = lastName,
                jossoSessionId = jossoSessionId,
                roles = roles,
                shopFreeContentsCount = shopFreeContentsCount,
                premiumExpirationDate = premiumExpirationDate,
                gdprStatus = mobileGdprStatus,
            )

            // The save and the job deletion run in the same transaction, so a failure in either
            // rolls back both.
            userDao.saveUser(userEntity)

            // delete sync job for getting user info.
            _DiInjectorCore.shared.get<SyncJobDao>().deleteJob(
                ContentType.JOSSO_INFO.id,
                ContentOperationType.CREATE_UPDATE,
                RequestOperationType.GET,
                ContentType.JOSSO_INFO
            )

        }

        // Nothing runs on commit. Callers learn of success or failure only through the returned
        // Result.
        afterCommit { }
        // A rollback is only logged here. It is not reported in any other way from this method.
        afterRollback { debugPrint { "failed to update user via sync " } }
    }

    /**
     * Replaces the user stored under [currentUserDnsId] by a user with [newUserDnsId] in a transaction
     * and removes the pending user info sync job.
     */
    suspend fun mergeUsersDataSyncJob(
        newUserDnsId: String,
        currentUserDnsId: String,
        email: String,
        firstName: String,
        lastName: String,
        jossoSessionId: String,
        roles: List<String>,
        shopFreeContentsCount: Int,
        premiumExpirationDate: Long,
        mobileGdprStatus: String
    ): Result<Unit> = _DiInjectorCore.shared.get<AppDb>().tryTransactionWithContext(
        _DiInjectorCore.shared.get<DispatcherProvider>().io
    ) {

        // If no user is stored under currentUserDnsId, nothing is written and the user info sync
        // job stays pending.
        val existingUser = userDao.getUserById(currentUserDnsId)

        if (existingUser != null) {
            // The copy keeps every field of the current user that is not listed here. The merged
            // row stores an empty password, no p6p session token and savePassword false, whatever
            // the old row held.
            val userEntity = existingUser.copy(
                newUserDnsId,
                email,
                firstName,
                lastName,
                jossoSessionId,
                "0",
                password = emptyString(),
                roles = roles,
                savePassword = false,
                shopFreeContentsCount = shopFreeContentsCount,
                premiumExpirationDate = premiumExpirationDate,
                p6pSessionToken = null,
                gdprStatus = mobileGdprStatus
            )

            // delete the old user
            userDao.deleteUserByUserDnsId(currentUserDnsId)
            // The old row is deleted before the new one is saved. If newUserDnsId equals
            // currentUserDnsId, the result is still a single row holding the merged data.
            userDao.saveUser(userEntity)
            userAvatarDao.deleteUserAvatarByOwnerId(newUserDnsId)
            userAvatarDao.changeUserAvatarOwner(currentUserDnsId, newUserDnsId)

            // delete sync job for getting user info.
            _DiInjectorCore.shared.get<SyncJobDao>().deleteJob(
                ContentType.JOSSO_INFO.id,
                ContentOperationType.CREATE_UPDATE,
                RequestOperationType.GET,
                ContentType.JOSSO_INFO
            )

        }

        // Nothing runs on commit. Success or failure reaches the caller only through the returned
        // Result.
        afterCommit { }
        afterRollback { debugPrint { "failed to merge users via sync " } }
    }

    /**
     * Sets whether the user password is saved.
     *
     * @param savePassword [Boolean] required to save the password or not.
     * @param userId [String]
     */
    fun setSavePassword(savePassword: Boolean, userId: String) {
        userDao.setSavePassword(savePassword, userId)
    }

    fun isAnonymousUser(userId: String): Boolean {
        val email = userDao.getUserEmail(userId)
        // A null email counts as not anonymous. The domain may appear anywhere in the email, not
        // only at the end.
        return email != null && email.contains(ANONYMOUS_USER_EMAIL_DOMAIN)
    }

    /**
     * This function gets the userLoginData object by user email.
     *
     * @param email
     *
     * @return UserLoginData
     */
    fun getUserLoginDataByEmail(email: String) = userDao.getUserLoginDataByEmail(email)

    /**
     * This function returns JossoSessionId for current user.
     *
     * @param userId required to get JossoSessionId for current user.
     * @return [String]
     */
    fun getJossoSessionId(userId: String) = userDao.getUserJossoSessionId(userId)

    /**
     * This function returns p6pToken for current user.
     *
     * @param userId required to get p6pToken for current user.
     * @return [String]
     */
    fun getP6pToken(userId: String) = userDao.getP6PToken(userId)

    /**
     * This function returns Flow of LearnCenter UserData.
     *
     * @param userId required to get user.
     *
     * @return Flow of LearnCenter UserData.
     */
    fun getLearnCenterUserDataFlow(userId: String) =
        userDao.getLearnCenterUserDataFlow(userId)

    /**
     * This function returns Flow of Avatars UserData.
     *
     * @return Flow of Avatars UserData.
     */
    fun getAvatarsUserDataFlow(userId: String) =
        userDao.getAvatarsUserDataFlow(userId)

}
