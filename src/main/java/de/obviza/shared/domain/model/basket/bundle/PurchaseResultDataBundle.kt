package de.obviza.shared.domain.model.basket.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.message.MessageInfo

/**
 * Payment result info
 *
 * @property message a user-friendly message with details
 */
class PurchaseResultDataBundle(
    val inAppId: String?,
    val subscriptionId: String?,
    val message: MessageInfo
) : DataBundle()
