/*
 * Runs a suspend action on each added item, one at a time and in the order they were added. size
 * reports how many items are pending or in progress. A mutex allows only one drain loop, and
 * isActionOngoing lets extra launches return early.
 */
package com.teltetec.kathylib.network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ActionQueue<T>(private val action: suspend (T) -> Unit) {
    private var isActionOngoing = false
    private val scope = CoroutineScope(Dispatchers.Default)
    private val mutex = Mutex()
    private val _size = MutableStateFlow(0)
    internal val size: StateFlow<Int> = _size
    private val items = mutableListOf<T>()

    private fun update() {
        _size.value = items.size
    }

    fun add(item: T) {
        synchronized(items) {
            items += item
            update()
        }
        scope.launch {
            if (synchronized(items) { isActionOngoing }) {
                return@launch
            }
            mutex.withLock {
                performAction()
            }
        }
    }

    private fun hasNextOrStop(): Boolean = synchronized(items) {
        // The flag is cleared under the same lock that add uses. An item appended after this check
        // therefore finds the flag false and starts its own drain.
        if (items.isEmpty()) isActionOngoing = false
        items.isNotEmpty()
    }

    private suspend fun performAction() {
        synchronized(items) { isActionOngoing = true }
        while (hasNextOrStop()) {
            // The item is removed only after the action returns, so size still counts it while it
            // is being processed.
            action(synchronized(items) { items.first() })
            synchronized(items) {
                items.removeFirstOrNull()
                update()
            }
        }
    }
}
