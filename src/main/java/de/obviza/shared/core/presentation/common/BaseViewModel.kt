package de.obviza.shared.core.presentation.common

import de.obviza.shared.core.domain.utl.DispatcherProvider
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Architecture: MVI ViewModel
 *
 * @param state initial state
 */
open class BaseViewModel<S: BaseState, I: BaseIntent, A: BaseAction>(
    state: S,
    dispatcherProvider: DispatcherProvider
): ViewModel(dispatcherProvider = dispatcherProvider) {

    private var isInitialized: Boolean = false

    /**
     * StateFlow skips values equal to the current one, so an updateState returning an equal state
     * emits nothing.
     */
    private val _state = MutableStateFlow(state)
    /**
     * No replay and no buffer. Actions emitted while nothing collects are dropped, and emit
     * suspends until every collector has taken the action.
     */
    private val _action = MutableSharedFlow<A>()

    /**
     * Current [StateFlow] value. Represents the latest ui/recomposing state value.
     */
    val stateFlow = _state.asStateFlow()

    /**
     * Current [SharedFlow] value. Represents the latest call/action to fire once.
     * Only for use cases that need to execute once e. g. popping a view.
     */
    val actionFlow = _action.asSharedFlow()

    /**
     * Main call to interact for the outside world. May be overridden if
     * needed e. g. workflows.
     */
    open fun obtainIntent(intent: I) = Unit

    /**
     * Runs [block] once, or again if [forceRun] is set.
     *
     * @param forceRun if you need to init again as initialized
     * @param block block to call in `VM init`
     */
    protected fun initialize(forceRun: Boolean = false, block: () -> Unit) {
        if (!isInitialized || forceRun) {
            // This is set before block runs, so an initialize call inside block is skipped. If
            // block throws, it still counts as initialized.
            isInitialized = true
            block()
        }
    }

    /**
     * Emits a one-time [action] to [actionFlow].
     */
    suspend fun emitAction(action: A) = _action.emit(action)

    /**
     * Updates the current [stateFlow] value. Use this to trigger the recomposition.
     */
    fun updateState(op: S.() -> S) = _state.update(op)

    /**
     * Current value of [stateFlow].
     */
    val state: S
        get() = stateFlow.value
}
