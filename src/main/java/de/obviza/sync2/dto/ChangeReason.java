/*
 * Lists the reasons that can be recorded for a change to a card's learning state.
 */
package de.obviza.sync2.dto;

public enum ChangeReason {
    ANSWERED_CORRECTLY,
    ANSWERED_INCORRECTLY,
    RE_LEARNED,
    SET_TO_LEARNED,
    ACTIVATED,
    ACTIVATION_CHANGE,
    PREPARE_FOR_TEST,
    BY_API_CALL
}
