/*
 * Internal enum of put-side sync states: update, delete, or idle.
 */
package de.obviza.shared.domain.model.enums

internal enum class SyncPutState {
    PUT_UPDATE,
    PUT_DELETE,
    IDLE
}
