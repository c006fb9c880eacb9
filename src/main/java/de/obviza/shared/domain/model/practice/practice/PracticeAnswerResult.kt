/*
 * Lists the six outcomes a practice answer can be assigned.
 */
package de.obviza.shared.domain.model.practice.practice

enum class PracticeAnswerResult {
    CORRECT,
    COMPARATOR_CORRECT,
    COMPARATOR_WRONG,
    WRONG,
    RETYPE,
    PUT_TO_LAST_PHASE;
}
