/*
 * Two job states: plain constants with no attached value.
 */
package de.obviza.shared.domain.model.enums

enum class JobState {
    PENDING,
    FAIL
}
