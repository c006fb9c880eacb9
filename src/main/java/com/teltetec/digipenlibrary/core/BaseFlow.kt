package com.teltetec.digipenlibrary.core

/**
 * An abstract base class for representing a flow.
 *
 * @param T The type of the flow's current state.
 * @property initialValue The initial value of the flow's state.
 */
abstract class BaseFlow<T>(private val initialValue: T?) {

    /**
     * This runs before subclass properties are set, so registration must not read name or
     * currentState.
     */
    init {
        // Register the flow with the registry
        BaseFlowRegistry.register(this)
    }

    /**
     * The name of the flow, used for identification.
     */
    abstract fun getName(): String
    /**
     * The current state of the flow.
     */
    abstract fun getCurrentState(): T?
}
