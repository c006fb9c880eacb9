/*
 * Lists the four states a word-match card can be in.
 */
package de.obviza.shared.domain.model.games.true_false

enum class WordState {
    NONE, VANISHED, WRONG, SELECTED
}
