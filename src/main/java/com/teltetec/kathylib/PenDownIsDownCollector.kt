/*
 * Passes each emitted Boolean to the observer callback's onPenIsDown; values are lost while no
 * callback is set.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class PenDownIsDownCollector(
    private val observer: InterOpFacade.InterOpPenDownObserver
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        observer.callback?.onPenIsDown(value)
    }
}
