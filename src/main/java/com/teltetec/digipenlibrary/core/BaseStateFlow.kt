package com.teltetec.digipenlibrary.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

/**
 * Base class for state flows in the event bus system.
 * This class is used to create flows that can hold a state and emit updates to subscribers.
 *
 * @param T The type of the state that this flow will hold.
 */
abstract class BaseStateFlow<T>(private val initialValue: T): BaseFlow<T>(initialValue) {
	private val stateFlow = MutableStateFlow(initialValue)

	/**
	 * Returns the state flow that can be collected to observe state updates.
	 *
	 * @return A StateFlow instance that holds the current state.
	 */
	fun observe(): StateFlow<T> = stateFlow

	/**
	 * Sets the value of the state flow and emits it to subscribers.
	 *
	 * @param value The new value to set in the state flow.
	 */
	fun set(value: T) {
		// A value equal to the current one (by equals) is conflated and emits nothing; slow
		// collectors may also skip intermediate values.
		stateFlow.value = value
	}

	/**
	 * Resets the state flow to its initial value.
	 * This is useful when you want to clear the state or reset it to a known state.
	 */
	open fun reset(){
		stateFlow.value = initialValue
	}


	/**
	 * Updates the value of the state flow using a provided function.
	 *
	 * @param updateFunction A function that takes the current value and returns the new value.
	 */
	fun update(updateFunction: (T) -> T) {
		// This is an atomic compare-and-set loop, so the function may run more than once under
		// contention and should have no side effects.
		stateFlow.update(updateFunction)
	}

	/**
	 * Gets the current value of the state flow.
	 *
	 * @return The current value of the state flow.
	 */
	fun get(): T {
		return stateFlow.value
	}

	/**
	 * Returns the name of the state flow.
	 *
	 * @return A string representing the name of the state flow.
	*/
	override fun getName(): String {
		return this::class.simpleName ?: "UnknownBaseStateFlow"
	}
	/**
	 * Returns the current state of the flow.
	 *
	 * @return The current state of type T.
	 */
	override fun getCurrentState(): T {
		return get()
	}

	/**
	 * Waits for the state flow to emit a non-null value.
	 *
	 * @return The first non-null value emitted by the state flow.
	 */
	suspend fun await(): T {
		// Returns at once when the current value is non-null, so for a non-null T this never
		// suspends.
		return stateFlow.asStateFlow().first {
			it != null
		}
	}
}
