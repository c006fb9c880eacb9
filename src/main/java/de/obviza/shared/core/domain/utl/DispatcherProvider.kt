/*
 * Groups main, default and io coroutine dispatchers behind one interface.
 */
package de.obviza.shared.core.domain.utl

import kotlinx.coroutines.CoroutineDispatcher

interface DispatcherProvider {
    val main: CoroutineDispatcher
    val default: CoroutineDispatcher
    val io: CoroutineDispatcher
}
