/*
 * Maps a user id to one ContentTransferType and is the shared type of the locator's ordered
 * content list.
 */
package de.obviza.shared.domain.transfer.transfer_manager.provider.content

import de.obviza.shared.domain.transfer.transfer_manager.helper.ContentTransferType

interface BaseContentTransferModelProvider {
    @Throws(Exception::class)
    fun provide(userDnsId: String): ContentTransferType
}
