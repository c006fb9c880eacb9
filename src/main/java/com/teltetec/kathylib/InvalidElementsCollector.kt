/*
 * Passes each emitted list of invalid elements to the training callback, dropping it while none is
 * set.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class InvalidElementsCollector(
    private val training: InterOpFacade.InterOpTraining
) : FlowCollector<List<String>> {
    override suspend fun emit(value: List<String>) {
        training.callback?.onInvalidElements(value)
    }
}
