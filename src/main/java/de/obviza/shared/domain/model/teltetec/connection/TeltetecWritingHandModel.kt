/*
 * Pairs a writing hand with its icon, title and selection flag; handType is internal, so other
 * modules cannot read it.
 */
package de.obviza.shared.domain.model.teltetec.connection

import de.obviza.shared.domain.model.enums.SelectedHand
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

data class TeltetecWritingHandModel(
    internal val handType: SelectedHand,
    val icon: ImageRes,
    val title: TextRes,
    val isSelected: Boolean,
)
