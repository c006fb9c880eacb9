/*
 * Holds result bundles by string key and publishes them as flows. setResult and clearResult change
 * a private map and then push a copy of it into a state flow, from which resultFlow picks out one
 * key.
 */
package de.obviza.shared.data.manager

import de.obviza.shared.domain.manager.NodeResultManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

class NodeResultManagerImpl : NodeResultManager {

    private val results = mutableMapOf<String, DataBundle>()
    private val resultFlow = MutableStateFlow<Map<String, DataBundle>>(mutableMapOf())

    /**
     * Emits the key's bundle whenever a new map snapshot contains that key, so a change to another
     * key re-emits the same bundle. After clearResult, nothing is emitted for the key until it is
     * set again.
     */
    override fun resultFlow(key: String): Flow<DataBundle> =
        resultFlow
            .filter { mapOfActions -> mapOfActions.containsKey(key) }
            .map { mapOfActions -> mapOfActions[key] }
            .filterNotNull()

    override fun setResult(key: String, bundle: DataBundle) {
        results[key] = bundle
        emitChanges()
    }

    override fun clearResult(key: String) {
        results.remove(key)
        emitChanges()
    }

    private fun emitChanges() {
        // A snapshot is needed: the state flow ignores a value equal to the current one
        resultFlow.update { results.toMap() }
    }
}
