/*
 * Supplies the users to transfer as a list of UserTransferModel, declaring that any Exception may
 * be thrown.
 */
package de.obviza.shared.domain.transfer.transfer_manager.provider

import de.obviza.shared.domain.transfer.model.user.UserTransferModel

interface UserTransferModelProvider {
    @Throws(Exception::class)
    fun provide(): List<UserTransferModel>
}
