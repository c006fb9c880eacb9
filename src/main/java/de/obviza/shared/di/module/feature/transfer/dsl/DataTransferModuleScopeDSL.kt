@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package de.obviza.shared.di.module.feature.transfer.dsl

import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

/**
 * Calls the given suspend function within a data transfer scope, with the given
 * user id set as the current user id. The current user id is cleared afterwards.
 */
public suspend fun dataTransferModuleScope(
    userId: String,
    doWithinScopeContext: suspend () -> Unit
) {
    // The cast throws ClassCastException when the shared injector is not a KoinComponent.
    val diInjector = _DiInjectorCore.shared as KoinComponent
    // resolve from the component's own scope if it has one, otherwise from the root scope
    val scope = if (diInjector is KoinScopeComponent) {
        diInjector.scope
    } else {
        diInjector.getKoin().scopeRegistry.rootScope
    }
    // With no qualifier and no parameters, the unqualified AppSettingsManager binding is resolved.
    val settingsManager: AppSettingsManager = scope.get(AppSettingsManager::class, null, null)
    // set current user id before running the block in the scope
    settingsManager.currentUserId = userId
    val scopeExecutor = DataTransferScopeExecutor()
    // The block sees userId as the current user id for its whole run.
    try {
        scopeExecutor.exec(doWithinScopeContext)
    } finally {
        settingsManager.clearCurrentUserId()
    }
}
