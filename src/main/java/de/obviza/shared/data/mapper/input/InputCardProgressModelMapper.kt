/*
 * Maps a phase number to its progress display: the number as text, plus an icon only for the top
 * phase.
 */
package de.obviza.shared.data.mapper.input

import de.obviza.shared.domain.model.input.InputCardProgressModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class InputCardProgressModelMapper {

    fun toModel(
        phase: Int,
        maxPhase: Int,
        isActive: Boolean
    ): InputCardProgressModel {
        return InputCardProgressModel(
            phase = TextRes.Raw(phase.toString()),
            icon = formIcon(phase, maxPhase),
            isActive = isActive,
        )
    }

    /**
     * Returns IcoP6 when phase equals maxPhase and null for every other phase.
     */
    private fun formIcon(phase: Int, maxPhase: Int): ImageRes? {
        return ImageRes.IcoP6.takeIf { phase == maxPhase }
    }

}
