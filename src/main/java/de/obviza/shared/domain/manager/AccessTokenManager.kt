package de.obviza.shared.domain.manager

/**
 * this interface needs for getting updated auth
 * and lb tokens from the most inner logic layer (data store)
 */
interface AccessTokenManager {

    /**
     * get updated, not expired lb token
     */
    val lbToken: String

    /**
     * get updated, not expired auth token
     */
    val authToken: String

    /**
     * extend auth and lb token expiration dates
     */
    suspend fun refreshAccessTokens()

    /**
     * this is not log out user, it just clears current auth and lb tokens
     */
    suspend fun resignAccessTokens()

}
