/*
 * Sealed event type that holds the built-in rollback event.
 */
package com.teltetec.digipenlibrary.core.statemachine

sealed class StateMachineEvent: Event {
    data object RollbackEvent: StateMachineEvent()
}
