/*
 * Combines suspending Result calls for email, login and credential checks with a suspending
 * strict-mode Boolean, plain signed and premium flags, and Flows for premium status and free
 * content count.
 */
package de.obviza.shared.domain.repository

import de.obviza.shared.domain.model.home.bundle.HomeDataBundle
import kotlinx.coroutines.flow.Flow

interface UserRepository {

    suspend fun getUserEmail(): Result<String>

    suspend fun login(
        email: String,
        password: String,
        postDeeplinkUrl: String?,
        offlineLogin: Boolean
    ): Result<HomeDataBundle>

    suspend fun validateUserCredentials(email: String, password: String, autoLogin: Boolean): Result<Unit>

    suspend fun isUserInStrictMode(): Boolean

    fun getUserSignedStatus(): Boolean

    fun getUserPremiumStatus(): Boolean

    /**
     * The default getter delegates to getUserPremiumStatusFlow on every read, and JvmName keeps
     * its JVM getter from clashing with that method's identical signature.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    val userPremiumStatusFlow: Flow<Boolean>
        @JvmName("userPremiumStatusFlowValue") get() = getUserPremiumStatusFlow()
    fun getUserPremiumStatusFlow(): Flow<Boolean>

    fun getUserFreeContentCount(): Flow<Int>

}
