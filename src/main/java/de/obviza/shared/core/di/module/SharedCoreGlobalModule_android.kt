/*
 * Adds the Android-only bindings: one shared ActivityProvider and a new ContextWrapper for each
 * request.
 */
package de.obviza.shared.core.di.module

import android.content.ContextWrapper
import de.obviza.shared.core.data.util.ActivityProviderImpl
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.core.domain.util.ActivityProvider
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

internal fun Module.platformSharedCoreDependencies() {
    singleOf(::ActivityProviderImpl) bind ActivityProvider::class
    // factoryOf resolves the wrapped Context from the container on every request, so a Context
    // must be registered for this to resolve.
    factoryOf(::ContextWrapper)
}
