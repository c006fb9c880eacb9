package com.teltetec.gesa.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MovingWindow<T>(private val maxLength: Int) {
    private val list: MutableList<T> = mutableListOf()
    private val mutex = Mutex()
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * May return before the item is stored, so a getList right after may miss it, and concurrent adds
     * may land in any order.
     */
    fun add(item: T) {
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            // Mutex makes this method thread safe
            mutex.withLock {
                // maxLength must be positive; otherwise removeFirst runs on an empty list and
                // throws.
                if (list.size >= maxLength) {
                    // Remove first (i.e., the oldest) element
                    list.removeFirst()
                }
                // Add new element to the list
                list.add(item)
            }
        }
    }

    suspend fun getList(): List<T> {
        mutex.withLock {
            return list.toList()
        }
    }

    fun clear() {
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            // Mutex makes this method thread safe
            mutex.withLock {
                // Remove all elements
                list.clear()
            }
        }
    }
}
