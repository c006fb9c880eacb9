package de.obviza.shared.domain.model.enums

/**
 * Modes for the word match game
 */
enum class WordMatchGameMode(val value: String) {
    /**
     * Use value rather than name when the lower-case string is needed.
     */
    EXPLORE("explore"),
    NORMAL("normal")
}
