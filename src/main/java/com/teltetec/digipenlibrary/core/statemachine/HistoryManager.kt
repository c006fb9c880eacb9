/*
 * Keeps a stack of stable states. Other states are ignored on add, and the lookup scans from the
 * newest end.
 */
package com.teltetec.digipenlibrary.core.statemachine

class HistoryManager {
    val historyStack = ArrayDeque<MachineState>()
    fun addState(state : MachineState) {
        if (state is StableState) {
            historyStack.addLast(state)
        }
    }
    fun getLastStableState() : MachineState? {
        val iterator = historyStack.listIterator(historyStack.size)
        while (iterator.hasPrevious()) {
            iterator.previous().run {
                // Every entry passed the stable check on add, so this returns the newest entry, or
                // null when the stack is empty.
                if (this is StableState) {
                    return this
                }
            }
        }
        return null
    }
}
