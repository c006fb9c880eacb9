/*
 * Recovers a failed Result through a transform after reporting the throwable to the crash manager,
 * which is resolved by default from the shared injector.
 */
package de.obviza.shared.data.extension

import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.crashlytics.domain.manager.CrashlyticsManager
import de.obviza.shared.data.crashlytics.firebaseCrashlyticsEvent

import org.koin.core.component.inject

fun <R, T : R> Result<T>.recoverAndLog(
    crashlyticsManager: Lazy<CrashlyticsManager> = _DiInjectorCore.shared.inject(),
    transform: (Throwable) -> R
) = runCatching {
    // The outer runCatching turns any throw from logging or from the transform into a failed
    // Result instead of propagating it.
    onFailure {
        crashlyticsManager.value.obtainEvent(firebaseCrashlyticsEvent(it))
    }.getOrElse(transform)
}
