/*
 * Relays each emitted preparing flag to the recognition callback; while no callback is set the
 * value is dropped.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class PreparingCollector(
    private val recognition: InterOpFacade.InterOpRecognition
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        recognition.callbackRecognition?.onIsPreparing(value)
    }
}
