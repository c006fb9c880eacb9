/*
 * Moves a single current state forward through events. Callers queue events with sendEvent, and
 * the coroutine launched by start takes them one at a time in order. For each event it asks the
 * current state for its successor, records the state it leaves in a HistoryManager, and publishes
 * the new one through currentState. Exits from and entries into TransitiveState types are
 * broadcast as Transition records, which the inline helpers narrow to one exact class.
 */
package com.teltetec.digipenlibrary.core.statemachine

import io.github.aakira.napier.Napier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

class StateMachine(private val scope: CoroutineScope) {
    private var stateMachineJob: Job? = null
    var currentState: MutableStateFlow<MachineState?> = MutableStateFlow(null)

    /**
     * Unlimited capacity means sendEvent never suspends on a full queue; clearState swaps in a new
     * channel on every start.
     */
    private var eventQueue: Channel<Event> = Channel(Channel.UNLIMITED)
    private var historyManager = HistoryManager()

    /**
     * With replay = 1 a late collector still gets the latest transition, and the large extra
     * buffer keeps emit from suspending the event loop.
     */
    private val _exitEvents = MutableSharedFlow<Transition>(replay = 1, extraBufferCapacity = Int.MAX_VALUE)
    val exitEvents: SharedFlow<Transition> = _exitEvents

    private val _entryEvents = MutableSharedFlow<Transition>(replay = 1, extraBufferCapacity = Int.MAX_VALUE)
    val entryEvents: SharedFlow<Transition> = _entryEvents

    data class Transition(
        val stateType: KClass<out MachineState>,
        val event: Event
    )

    fun start(initialState: MachineState) {
        stateMachineJob?.cancel()
        /**
         * This runs before the launch so the loop reads the fresh channel; events still waiting in
         * the old channel are never processed.
         */
        clearState()
        currentState.value = initialState
        stateMachineJob = scope.launch {
            for (event in eventQueue) {
                processEvent(event)
            }
        }
    }

    fun stop() {
        stateMachineJob?.cancel()
    }

    suspend fun sendEvent(event: Event) {
        eventQueue.send(event)
    }

    private suspend fun processEvent(event: Event) {
        // An event that arrives with no current state, or that nextState maps to null, is dropped
        // without any change or emission.
        val initialState = currentState.value ?: return
        Napier.i("Processing event in current ${initialState::class.simpleName}: ${event::class.simpleName}", tag = "StateMachine")
        val nextState = initialState.nextState(event) ?: return
        transitionTo(nextState, initialState, event)
    }

    private suspend fun transitionTo(nextState: MachineState, initialState: MachineState, event: Event) {
        // A self-transition between equal states emits no exit, but it still emits an entry below
        // if the state is transitive.
        if (initialState != nextState && initialState is TransitiveState) {
            _exitEvents.emit(Transition(initialState::class, event))
        }
        enterState(nextState, initialState)
        if (nextState is TransitiveState) {
            _entryEvents.emit(Transition(nextState::class, event))
        }
        Napier.d("${initialState::class.simpleName}[FROM] -> ${nextState::class.simpleName}[Next]: ${event::class.simpleName}[Event]", tag = "StateMachine")
    }

    private fun enterState(nextState: MachineState, initialState: MachineState) {
        // History stores the state being left, not the one being entered.
        historyManager.addState(initialState)
        currentState.value = nextState
    }

    fun revertToPreviousState() {
        val lastState = historyManager.getLastStableState() ?: return
        currentState.value = lastState
        // The entry is emitted in a separate coroutine, so it may arrive after this returns; a
        // rollback emits no exit event.
        scope.launch {
            _entryEvents.emit(Transition(lastState::class, StateMachineEvent.RollbackEvent))
        }
    }

    private fun clearState() {
        historyManager = HistoryManager()
        currentState.value = null
        eventQueue = Channel(Channel.UNLIMITED)
    }

    // Events of transitions whose state type is exactly T
    inline fun <reified T : TransitiveState> onEntryTransition(): Flow<Event> =
        entryEvents.filter { it.stateType == T::class }.map { it.event }

    inline fun <reified T : TransitiveState> onExitTransition(): Flow<Event> =
        exitEvents.filter { it.stateType == T::class }.map { it.event }
}
