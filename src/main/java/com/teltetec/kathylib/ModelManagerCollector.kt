/*
 * Passes each emitted Boolean to the manager callback's onIsAdapting; values are lost while no
 * callback is set.
 */
package com.teltetec.kathylib

import kotlinx.coroutines.flow.FlowCollector

internal class ModelManagerCollector(
    private val manager: InterOpFacade.InterOpModelManager,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        manager.callback?.onIsAdapting(value)
    }
}
