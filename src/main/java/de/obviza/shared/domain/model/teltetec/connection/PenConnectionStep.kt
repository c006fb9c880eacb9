/*
 * Lists the connection steps; each state model declares exactly one.
 */
package de.obviza.shared.domain.model.teltetec.connection

enum class PenConnectionStep {
    INTRO,
    ENABLE_PEN,
    PEN_SEARCH,
    PERMISSION,
    PEN_READY,
    PREPARE_FOR_TRAINING,
    SELECT_HAND,
    NOTE_SPELLING
}
