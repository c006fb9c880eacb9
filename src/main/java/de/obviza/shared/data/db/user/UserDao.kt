/*
 * Reads and writes the local user table through the generated AppDb queries, in two styles:
 * blocking calls that execute a query once and return its value, and Flow variants that turn the
 * same query into a stream re-emitted when the database reports changes, mapped on the io
 * dispatcher from the injected DispatcherProvider. Role names stored as strings are turned into
 * UserRole values on the way out, and session, sync, GDPR and password fields are updated by user
 * id.
 */
package de.obviza.shared.data.db.user

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import app.cash.sqldelight.coroutines.mapToOneNotNull
import de.obviza.data.AvatarsUserData
import de.obviza.data.LearnCenterUserData
import de.obviza.data.OnboardingUserData
import de.obviza.data.UserDataModel
import de.obviza.data.UserEntity
import de.obviza.data.UserLoginData
import de.obviza.db.appDb.AppDb
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.data.extension.enum_.getByName
import de.obviza.shared.domain.model.enums.UserRole
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class UserDao internal constructor(
    database: AppDb,
    private val dispatcherProvider: DispatcherProvider
) {
    private val userQueries = database.userQueries

    fun getUserById(userDnsId: String): UserEntity? =
        userQueries.selectById(userDnsId).executeAsOneOrNull()

    fun getUserJossoSessionId(userDnsId: String): String? =
        userQueries.selectJossoSessionId(userDnsId).executeAsOneOrNull()

    /**
     * Throws when no user row exists for the id, unlike getUserById which returns null; the same
     * holds for getUserLastName.
     */
    fun getUserName(userDnsId: String): String {
        return userQueries.selectById(userDnsId).executeAsOne().firstName
    }

    /**
     * Throws when the query yields no row; the Flow variant below maps that case to 0 instead, so
     * a subscriber sees 0 for an unknown user.
     */
    fun getUserFreeContentCount(userDnsId: String): Int =
        userQueries.freeContentCount(userDnsId).executeAsOne().toInt()

    fun getUserFreeContentCountFlow(userDnsId: String): Flow<Int> =
        userQueries.freeContentCount(userDnsId).asFlow()
            .map { query -> query.executeAsOneOrNull()?.toInt() ?: 0 }

    fun getUsersCount(): Long =
        userQueries.usersCount().executeAsOne().toLong()

    /**
     * mapToOneNotNull emits nothing while the user row is absent, so the flow stays silent until a
     * matching row is inserted.
     */
    fun getUserDataModelFlow(userDnsId: String): Flow<UserDataModel> =
        userQueries.userDataModel(userDnsId).asFlow().mapToOneNotNull(dispatcherProvider.io)

    fun getUserDataModel(userDnsId: String): UserDataModel =
        userQueries.userDataModel(userDnsId).executeAsOne()

    fun getRoles(userDnsId: String): List<UserRole> {
        // The query returns the stored role names as a single list value; each name is mapped to
        // its UserRole via getByName.
        return userQueries.userRoles(userDnsId).executeAsOne().map { UserRole.getByName(it) }
    }

    fun getUserEmail(userDnsId: String): String? {
        return userQueries.userEmail(userDnsId).executeAsOneOrNull()
    }

    fun getUserEmailAndPassword(userDnsId: String): Pair<String, String> {
        // executeAsOne throws when the user has no row, so callers get a pair only for existing
        // users.
        val passwordResult = userQueries.userEmailAndPassword(userDnsId).executeAsOne()
        return passwordResult.email to passwordResult.password
    }

    fun getOnboardingUserData(): Flow<List<OnboardingUserData>> =
        userQueries.onboardingUserData().asFlow().mapToList(dispatcherProvider.io)

    fun getLearnCenterUserDataFlow(userId: String): Flow<LearnCenterUserData> =
        userQueries.learnCenterUserData(userId).asFlow().mapToOneNotNull(dispatcherProvider.io)

    fun saveUsers(users: List<UserEntity>) {
        // Runs one insert per entity in list order; an empty list issues no statement.
        users.forEach { userQueries.insertUser(it) }
    }

    fun updatePremiumExpirationDate(userDnsId: String, premiumExpirationDate: Long) {
        userQueries.updatePremiumExpirationDate(premiumExpirationDate, userDnsId)
    }

    fun updateSession(
        userDnsId: String,
        jossoSessionId: String,
        p6pSessionToken: String,
        roles: List<String>,
        gdprStatus: String,
    ) {
        // Positional order matters: the new values come first and the user id last, matching the
        // parameter order of the generated query.
        userQueries.updateSession(jossoSessionId, p6pSessionToken, roles, gdprStatus, userDnsId)
    }

    fun getP6PToken(userDnsId: String): String? {
        return userQueries.selectP6PToken(userDnsId = userDnsId).executeAsOneOrNull()?.p6pSessionToken
    }

    fun getPremiumExpirationDate(userDnsId: String): Long {
        return userQueries.selectPremiumExpirationDate(userDnsId).executeAsOne().toLong()
    }

    fun getAll(): List<UserEntity> {
        return userQueries.selectAll().executeAsList()
    }

    fun getUserLastName(userDnsId: String): String? {
        return userQueries.selectById(userDnsId).executeAsOne().lastName
    }

    fun getLastSyncRevision(userDnsId: String): String {
        return userQueries.getSyncRevisioin(userDnsId).executeAsOne()
    }

    fun saveUser(user: UserEntity) {
        userQueries.insertUser(user)
    }

    fun deleteUserByUserDnsId(userDnsId: String) {
        userQueries.deleteUserByUserDnsId(userDnsId)
    }

    fun updateLastSyncRevision(lastSyncRevision: String, userDnsId: String) {
        userQueries.updateLastSyncRevision(lastSyncRevision = lastSyncRevision, userDnsId = userDnsId)
    }

    fun setSavePassword(savePassword: Boolean, userDnsId: String) {
        userQueries.setSavePassword(savePassword, userDnsId)
    }

    // Login data without a stored password is treated as absent.
    fun getUserLoginDataByEmail(email: String): UserLoginData? {
        return userQueries.userLoginData(email).executeAsOneOrNull()?.takeIf { it.password.isNullOrBlank().not() }
    }

    /**
     * Same mapping as getRoles, but recomputed each time the queried data changes; no emission
     * while the user row is missing.
     */
    fun getRolesFlow(userDnsId: String): Flow<List<UserRole>> {
        return userQueries.userRoles(userDnsId)
            .asFlow()
            .mapToOneNotNull(dispatcherProvider.io)
            .map { roles -> roles.map { UserRole.getByName(it) } }
    }

    fun getUserGdprStatus(userDnsId: String): String? {
        return userQueries.selectUserGdprStatus(userDnsId).executeAsOneOrNull()?.gdprStatus
    }

    fun updateUserGdprStatus(userDnsId: String, rawGdprStatus: String) {
        // Same argument ordering as updateSession: value first, user id last.
        userQueries.updateUserGdprStatus(rawGdprStatus, userDnsId)
    }

    /**
     * Passes the role's roleName string to the query; the query's Boolean result is returned as
     * is.
     */
    fun hasAnyUserRole(userRole: UserRole): Boolean {
        return userQueries.hasAnyUserRole(userRole.roleName).executeAsOne()
    }

    fun hasUserRole(userId: String, userRole: UserRole): Boolean {
        return userQueries.hasUserRole(userId, userRole.roleName).executeAsOne()
    }

    fun getAvatarsUserDataFlow(userId: String): Flow<AvatarsUserData> {
        return userQueries.avatarsUserData(userId).asFlow().mapToOneNotNull(dispatcherProvider.io)
    }
}
