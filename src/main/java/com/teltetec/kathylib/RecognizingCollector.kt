/*
 * Relays each emitted recognizing flag to the recognition callback's onIsRecognizing; while no
 * callback is set the value is dropped.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class RecognizingCollector(
    private val recognition: InterOpFacade.InterOpRecognition
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        recognition.callbackRecognition?.onIsRecognizing(value)
    }
}
