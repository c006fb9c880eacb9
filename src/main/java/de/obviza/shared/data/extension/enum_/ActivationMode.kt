/*
 * Resolves an ActivationMode from its enum name, falling back to REGULAR when the name is null or
 * matches no entry.
 */
package de.obviza.shared.data.extension.enum_

import de.obviza.shared.domain.model.activation.ActivationMode

fun ActivationMode.Companion.getByName(name: String?): ActivationMode =
    ActivationMode.entries.firstOrNull { it.name == name } ?: ActivationMode.REGULAR
