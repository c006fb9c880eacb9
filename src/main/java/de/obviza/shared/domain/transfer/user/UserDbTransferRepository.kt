package de.obviza.shared.domain.transfer.user

import de.obviza.shared.domain.transfer.model.user.UserTransferModel

/**
 * Repository to store the transferred user models
 */
interface UserDbTransferRepository {

    /**
     * This must be called from a coroutine. Failure comes back in the Result.
     */
    suspend fun store(users: List<UserTransferModel>): Result<Unit>

    /**
     * This is not suspend, so plain non-coroutine code can call it.
     */
    fun logEventSwitchToKmp(): Result<Unit>

    fun logEventSwitchToKmpFailed(): Result<Unit>
}
