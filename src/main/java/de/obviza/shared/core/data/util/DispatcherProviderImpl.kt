/*
 * Hands out the main, default and io coroutine dispatchers passed at construction, unchanged.
 */
package de.obviza.shared.core.data.util

import de.obviza.shared.core.domain.utl.DispatcherProvider
import kotlinx.coroutines.CoroutineDispatcher

class DispatcherProviderImpl(
    override val main: CoroutineDispatcher,
    override val default: CoroutineDispatcher,
    override val io: CoroutineDispatcher
) : DispatcherProvider
