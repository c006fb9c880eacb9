/*
 * Marks the states that HistoryManager records when they are added.
 */
package com.teltetec.digipenlibrary.core.statemachine

interface StableState: MachineState {
    override fun nextState(event: Event): MachineState?
}
