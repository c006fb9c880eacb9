/*
 * Learning directions, each mapped to a snake_case string like "source_to_target".
 */
package de.obviza.shared.domain.model.enums

enum class LearningDirection(val value: String) {
    NORMAL("source_to_target"),
    OPPOSITE("target_to_source"),
    BOTH("both");

    companion object
}
