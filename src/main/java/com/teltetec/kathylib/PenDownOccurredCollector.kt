/*
 * Passes each emitted Boolean to the observer callback's onPenDownOccurred; values are lost while
 * no callback is set.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class PenDownOccurredCollector(
    private val observer: InterOpFacade.InterOpPenDownObserver
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        observer.callback?.onPenDownOccurred(value)
    }
}
