/*
 * A content provider whose override narrows the result to
 * ContentTransferType.CardActivationStatus; unlike its siblings, it declares no SQLException.
 */
package de.obviza.shared.domain.transfer.transfer_manager.provider.content

import de.obviza.shared.domain.transfer.transfer_manager.helper.ContentTransferType

interface CardActivationStatusContentTransferModelProvider: BaseContentTransferModelProvider {
    override fun provide(userDnsId: String): ContentTransferType.CardActivationStatus
}
