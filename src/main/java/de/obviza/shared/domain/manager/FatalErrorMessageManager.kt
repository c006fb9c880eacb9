package de.obviza.shared.domain.manager

/**
 * removeObserver takes no argument, so observers are not told apart when one is removed.
 */
interface FatalErrorMessageManager {
    /**
     * Sends message which will be shown to a user before the app will be
     * crashed.
     * @param message Message to show. Use as less as possible text.
     */
    fun send(message: String)

    /**
     * Should be called from the base activity of the app
     */
    fun setObserver(observer: (String) -> Unit)

    /**
     * Should be called from the base activity of the app
     */
    fun removeObserver()
}
