/*
 * Exposes a device-list flow as a flow of identifier lists, one output list per upstream list, via
 * PensListCollector.
 */
package de.obviza.shared.data.data_store.practice.practice

import de.obviza.shared.teltetec.domain.model.TeltetecDeviceModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PensListFlow(private val upstream: Flow<List<TeltetecDeviceModel>>) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        upstream.collect(PensListCollector(collector))
    }
}
