package com.teltetec.digipenlibrary.core

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take

/**
 * Base class for shared flows in the event bus system.
 * This class is used to create flows that can be shared among multiple collectors.
 *
 * @param T The type of the value that can be emitted by this flow.
 */
abstract class BaseSharedFlow<T>(initialValue: T? = null) : BaseFlow<T>(initialValue) {

	/**
	 * No replay and no buffer: a value emitted while nobody collects is dropped, and emit suspends
	 * until every current collector has taken it.
	 */
	private val flow = MutableSharedFlow<T>()

	/**
	 * Returns the shared flow that can be collected to observe emitted values.
	 *
	 * @return A SharedFlow instance.
	 */
	fun observe(): SharedFlow<T> = flow

	/**
	 * Resets the shared flow, clearing any replayed values.
	 * This is useful when you want to reset the flow state without emitting a new value.
	 */
	fun reset(){
		flow.resetReplayCache()
	}

	/**
	 * Emits a value to the shared flow.
	 *
	 * @param value The value to emit.
	 * @return A Job representing the coroutine that emits the value.
	 */
	fun emit(value: T): Job = launchGlobal {
		flow.emit(value)
	}

	/**
	 * Suspends until the next value is obtained from the shared flow.
	 *
	 * @return The next value of type T.
	 */
	suspend fun get() : T{
		// Only values emitted after collection starts are seen; with no replay an earlier emission
		// is never returned, and this suspends until one follows.
		return flow.take(1).first()
	}

	/**
	 * Emits a value to the shared flow in a suspended manner.
	 *
	 * @param value The value to emit.
	 */
	suspend fun emitSuspended(value: T) {
		flow.emit(value)
	}

	/**
	 * Returns the name of the shared flow.
	 *
	 * @return A string representing the name of the shared flow.
	 */
	override fun getName(): String {
		return this::class.simpleName ?: "UnknownBaseSharedFlow"
	}
	/**
	 * Returns the current state of the flow.
	 *
	 * @return Always null, as a shared flow holds no state.
	 */
	override fun getCurrentState(): T? {
		return null
	}
}
