/*
 * Parses LearningDirection names with a NORMAL fallback and expands a direction into the concrete
 * directions it covers.
 */
package de.obviza.shared.data.extension.enum_

import de.obviza.shared.domain.model.enums.LearningDirection

fun LearningDirection.Companion.getByName(name: String?): LearningDirection =
    LearningDirection.entries.firstOrNull { it.name == name } ?: LearningDirection.NORMAL

fun LearningDirection.Companion.getDirectionsList(direction: LearningDirection): List<LearningDirection> {
    // The when has no else branch, so it covers every entry; BOTH expands to NORMAL then OPPOSITE,
    // and each single direction maps to itself.
    return when(direction) {
        LearningDirection.NORMAL -> listOf(LearningDirection.NORMAL)
        LearningDirection.OPPOSITE -> listOf(LearningDirection.OPPOSITE)
        LearningDirection.BOTH -> listOf(LearningDirection.NORMAL,LearningDirection.OPPOSITE)
    }
}
