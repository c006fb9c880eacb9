/*
 * Defines a state that maps an event to its next state, or to null.
 */
package com.teltetec.digipenlibrary.core.statemachine

interface MachineState {
    fun nextState(event: Event): MachineState?
    }
