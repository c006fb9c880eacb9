/*
 * Holds at most one observer: setObserver replaces any previous one, and send drops the message
 * when none is set.
 */
package de.obviza.shared.data.manager

import de.obviza.shared.domain.manager.FatalErrorMessageManager

class FatalErrorMessageManagerImpl : FatalErrorMessageManager {
    private var observer: ((String) -> Unit)? = null
    override fun send(message: String) {
        observer?.invoke(message)
    }

    override fun setObserver(observer: (String) -> Unit) {
        this.observer = observer
    }

    override fun removeObserver() {
        this.observer = null
    }
}
