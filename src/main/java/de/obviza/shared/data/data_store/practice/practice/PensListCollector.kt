/*
 * Converts each emitted list of pen devices into the list of their identifiers, keeping the device
 * order.
 */
package de.obviza.shared.data.data_store.practice.practice

import de.obviza.shared.teltetec.domain.model.TeltetecDeviceModel
import kotlinx.coroutines.flow.FlowCollector

class PensListCollector<T>(private val downstream: FlowCollector<List<String>>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val devices = value as List<TeltetecDeviceModel>
        // An empty device list emits an empty list rather than being skipped.
        downstream.emit(devices.map { TeltetecDeviceModel::identifier.get(it) })
    }
}
