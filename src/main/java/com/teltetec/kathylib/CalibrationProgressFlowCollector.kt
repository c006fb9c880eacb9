/*
 * Forwards each emitted calibration progress value to the digipen callback, or drops it when the
 * callback is null.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class CalibrationProgressFlowCollector(private val digipen: InterOpFacade.InterOpDigipen) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        digipen.callback?.onCalibrationProgress(value)
    }
}
