/*
 * Lists eleven reasons a card change can carry, covering activation, answers, practice resets and
 * more, plus UNSPECIFIED.
 */
package de.obviza.shared.domain.model.enums

enum class ChangeReason {
    ACTIVATED,
    ACTIVATION_CHANGE,
    SET_TO_LEARNED,
    RE_LEARNED,
    PRACTICE,
    ANSWERED_CORRECTLY,
    ANSWERED_INCORRECTLY,
    PREPARE_FOR_TEST,
    RESET_ON_PRACTICE,
    CARD_REPEATED,
    UNSPECIFIED
}
