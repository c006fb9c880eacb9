package de.obviza.shared.domain.manager

import de.obviza.shared.domain.model.message.MessageInfo

/**
 * removeObserver takes no argument, so observers are not told apart when one is removed.
 */
interface MessageManager {

    /**
     * Sends message or warning to a user
     */
    fun send(message: MessageInfo)

    /**
     * Should be called from the base activity of the app
     */
    fun setObserver(observer: (MessageInfo) -> Unit)

    /**
     * Should be called from the base activity of the app
     */
    fun removeObserver()
}
