/*
 * Internal enum of get-side sync states, visible only within this module.
 */
package de.obviza.shared.domain.model.enums

internal enum class SyncGetState {
    PULL,
    CLEAR,
    GET,
    IDLE
}
