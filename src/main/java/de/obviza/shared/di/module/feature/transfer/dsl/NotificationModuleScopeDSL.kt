package de.obviza.shared.di.module.feature.transfer.dsl

/**
 * Runs [completion] while the Notification module is loaded.
 */
fun notificationHandlerModuleScope(completion: () -> Unit) {
    val executor = NotificationHandlerModuleScopeExecutor()
    // A new executor per call; the class holds no state.
    executor.exec(completion = completion)
}
