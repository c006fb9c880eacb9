/*
 * Enumerates user input kinds; six of them form right/wrong pairs.
 */
package de.obviza.shared.domain.model.enums

enum class UserInputType {
    UNDEFINED,
    NORMAL,
    I_WAS_RIGHT,
    I_WAS_WRONG,
    NO_TYPE_RIGHT,
    NO_TYPE_WRONG,
    TYPING_RIGHT,
    TYPING_WRONG,
}
