/*
 * Holds a title and an ordered list of instruction texts, all TextRes, as a DataBundle.
 */
package de.obviza.shared.domain.model.practice.practice.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.res.TextRes

data class PracticeTeltetecInstructionComponentDataBundle(
    val title: TextRes,
    val instructionPoints: List<TextRes>
) : DataBundle()
