/*
 * Buffers items under one coroutine Mutex so suspending callers can add items and drain them, and
 * each drain copies and clears the list as one atomic step.
 */
package com.teltetec.kathylib.recognition

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SafeQueue<T>(private val batchSize: Int) {
    private val list = mutableListOf<T>()
    private val mutex = Mutex()

    /**
     * With batchSize 3, the third call returns all three items and empties the buffer; items added
     * through add also count toward the threshold.
     */
    suspend fun addAndMaybePopBatch(item: T): List<T>? {
        return mutex.withLock {
            list.add(item)
            if (list.size >= batchSize) {
                val toPop = list.toMutableList()
                list.clear()
                toPop
            } else {
                null
            }
        }
    }

    suspend fun add(item: T) {
        mutex.withLock {
            list.add(item)
        }
    }

    suspend fun popAllItems(): List<T> {
        return mutex.withLock {
            val toPop = list.toMutableList()
            list.clear()
            toPop
        }
    }

    suspend fun isEmpty(): Boolean {
        return mutex.withLock { list.isEmpty() }
    }
}
