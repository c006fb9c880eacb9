/*
 * Declares four practice modes as plain constants with no extra data or behavior.
 */
package de.obviza.shared.domain.model.practice.practice

enum class PracticeMode {
    NO_INPUT,

    INPUT_ACCEPT_NEXT,

    INPUT_ACCEPT_RETYPE,

    INPUT_RETYPE
}
