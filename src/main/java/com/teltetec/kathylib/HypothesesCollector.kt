/*
 * Forwards each hypotheses value a flow emits to the recognition object's hypotheses callback;
 * while no callback is set, the value is silently dropped.
 */
package com.teltetec.kathylib

import com.teltetec.kathylib.recognition.Recognition
import kotlinx.coroutines.flow.FlowCollector

internal class HypothesesCollector(
    private val recognition: InterOpFacade.InterOpRecognition
) : FlowCollector<Recognition.Hypotheses> {
    override suspend fun emit(value: Recognition.Hypotheses) {
        recognition.callbackHypos?.onHypotheses(value)
    }
}
