/*
 * Forwards each upstream value downstream only while the store's practice settings have
 * autoPlayAudio enabled; otherwise the value is dropped.
 */
package de.obviza.shared.data.data_store.practice.practice

import kotlinx.coroutines.flow.FlowCollector

class AutoPlayAudioFilterCollector<T>(
    private val downstream: FlowCollector<T>,
    private val store: PracticeDataStoreImpl
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The setting is read again for every value, so toggling it affects the next emission
        // without re-collecting.
        if (store.getPracticeSettings().autoPlayAudio) {
            downstream.emit(value)
        }
    }
}
