/*
 * Relays each sent message synchronously to a single listener. Setting a new listener replaces the
 * old one, and messages sent while none is set are dropped.
 */
package de.obviza.shared.data.manager

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.domain.model.message.MessageInfo

class MessageManagerImpl : MessageManager {

    private var observer: ((MessageInfo) -> Unit)? = null

    override fun send(message: MessageInfo) {
        observer?.invoke(message)
    }

    override fun setObserver(observer: (MessageInfo) -> Unit) {
        this.observer = observer
    }

    override fun removeObserver() {
        observer = null
    }
}
