package de.obviza.shared.domain.transfer.transfer_manager.helper

/**
 * A listener interface for monitoring the overall transfer progress.
 */
interface TransferProgressListener {
    /**
     * Invoked when the user data transfer is started.
     *
     * @param userDnsId The DNS ID of the user for which the transfer is initiated.
     */
    fun onUserDataTransferStarted(userDnsId: String?)

    /**
     * Invoked during the transfer to indicate progress.
     *
     * @param progress The overall progress.
     */
    suspend fun onProgressChanged(progress: Float)

    /**
     * Invoked when the user data transfer has finished.
     */
    fun onUserDataTransferFinished()
}
