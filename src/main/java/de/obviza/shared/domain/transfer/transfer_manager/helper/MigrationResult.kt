package de.obviza.shared.domain.transfer.transfer_manager.helper

/**
 * A sealed class that holds the result of a migration operation. The result holds an error and the
 * related exception of the error, otherwise it's considered as a success.
 *
 * @property error Migration action's error.
 */
sealed class MigrationResult(
    val error: Exception?
) {

    /**
     * Error takes a non-null exception, so only Success reports true here.
     */
    val isSuccess: Boolean
        get() = error == null

    data object Success : MigrationResult(null)
    class Error(error: Exception) : MigrationResult(error)
}
