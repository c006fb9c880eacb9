package de.obviza.shared.domain.manager

/**
 * this interface needs for getting updated auth
 * and lb tokens from the most inner logic layer (data store)
 */
interface AccessTokenManager {

    /**
     * get updated, not expired lb token
     */
    fun getLbToken(): String

    /**
     * get updated, not expired auth token
     */
    fun getAuthToken(): String

    /**
     * extend auth and lb token expiration dates
     */
    suspend fun refreshAccessTokens()

    /**
     * this is not log out user, it just clears current auth and lb tokens
     */
    suspend fun resignAccessTokens()

}
