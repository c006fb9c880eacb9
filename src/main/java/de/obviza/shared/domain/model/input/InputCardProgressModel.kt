/*
 * Holds a progress phase label, an optional icon that may be null, and whether the phase is
 * active.
 */
package de.obviza.shared.domain.model.input

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

data class InputCardProgressModel(
    val phase: TextRes,
    val icon: ImageRes?,
    val isActive: Boolean,
)
