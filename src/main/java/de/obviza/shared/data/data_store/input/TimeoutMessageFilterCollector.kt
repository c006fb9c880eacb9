/*
 * Forwards only Long values at or below zero; for example, 1000 is dropped while 0 and -5 pass.
 */
package de.obviza.shared.data.data_store.input

import kotlinx.coroutines.flow.FlowCollector

class TimeoutMessageFilterCollector<T>(
        private val downstream: FlowCollector<T>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
         // Values that are not Long throw ClassCastException.
         if ((value as Long)<=0)  {
             downstream.emit(value)
         }
    }
}
