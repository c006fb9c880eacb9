package de.obviza.shared.domain.manager

import de.obviza.shared.domain.model.common.bundle.DataBundle
import kotlinx.coroutines.flow.Flow

/**
 * Delivers result from child component to parent one.
 * */
interface NodeResultManager {

    /**
     * This one sets DataBundle result for the given key
     */
    fun setResult(key: String, bundle: DataBundle)

    /**
     * Clear result
     */
    fun clearResult(key: String)

    /**
     * This one gets DataBundle result for the given key
     */
    fun resultFlow(key: String): Flow<DataBundle>

}
