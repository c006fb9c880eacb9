/*
 * Open payload wrapping a message; the deeplink bundles subclass it with preset values.
 */
package de.obviza.shared.domain.model.common.bundle

import de.obviza.shared.domain.model.message.MessageInfo

open class MessageInfoDataBundle(val message: MessageInfo) : DataBundle()
