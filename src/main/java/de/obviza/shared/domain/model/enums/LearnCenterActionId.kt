/*
 * Learn Center action identifiers: plain constants with no attached value.
 */
package de.obviza.shared.domain.model.enums

enum class LearnCenterActionId {
    LEARN_GRAMMAR,
    OPEN_MY_FAMILY,
    CREATE_EXERCISE,
}
