package de.obviza.shared.data.extension.enum_

import de.obviza.shared.domain.model.enums.PracticeType

/**
 * Resolves a PracticeType by its enum name; a null or unknown name gives REGULAR.
 */
fun PracticeType.Companion.getByName(name: String?): PracticeType =
    PracticeType.entries.firstOrNull { it.name == name } ?: PracticeType.REGULAR
