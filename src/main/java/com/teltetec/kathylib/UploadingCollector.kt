/*
 * Relays each emitted uploading-recordings flag to the training callback; while no callback is set
 * the value is dropped.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class UploadingCollector(
    private val training: InterOpFacade.InterOpTraining
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        training.callback?.onIsUploadingRecordings(value)
    }
}
