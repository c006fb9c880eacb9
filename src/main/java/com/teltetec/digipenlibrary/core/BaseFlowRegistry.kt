package com.teltetec.digipenlibrary.core

import io.github.aakira.napier.Napier

/**
 * A singleton registry for managing [BaseFlow] instances.
 *
 * This registry allows for the central management and retrieval of flows.
 */
object BaseFlowRegistry {
    /**
     * Flows are never removed, so every constructed flow stays referenced here.
     */
    private val baseFlows = mutableSetOf<BaseFlow<*>>()

    /**
     * Registers a new [BaseFlow] instance with the registry.
     *
     * @param flow The flow to be registered.
     */
    fun register(flow: BaseFlow<*>) {
        baseFlows.add(flow)
    }

    /**
     * Retrieves a snapshot of the current states of all registered flows.
     *
     * @return A [Map] where the keys are the flow names and the values are their current states.
     */
    private fun getAllStates(): Map<String, Any?> {
        // associate keeps the last flow for a repeated name, so flows sharing a name show up once.
        return baseFlows.associate { flow ->
            flow.getName() to flow.getCurrentState()
        }
    }

    /**
     * Logs a pretty-printed string representation of all registered flows and their current states.
     */
    fun prettyPrintAllStates() {
        val formattedStates = getAllStates().entries.joinToString("\n") { (name, state) ->
            "$name: $state"
        }
        // With no registered flows this logs an empty string.
        Napier.i { formattedStates }
    }
}
