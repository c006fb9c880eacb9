/*
 * Lists game kinds, each paired with a string code such as "match".
 */
package de.obviza.shared.domain.model.enums

enum class GameType(val value: String) {
    GAME_2048("2048"),
    TRUE_FALSE("true_false"),
    WORD_MATCH("match")
}
