/*
 * Maps a stored phase to the rows of the phase info dialog: the phase number as raw text and its
 * duration as a day-count text.
 */
package de.obviza.shared.data.mapper.reports

import de.obviza.data.PhaseEntity
import de.obviza.shared.domain.model.reports.ReportsPhaseInfoModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class ReportsPhaseInfoModelMapper {

    fun toModel(entity: PhaseEntity): ReportsPhaseInfoModel {
        // The icon is always ImageRes.Empty, so these rows never show a phase icon.
        return ReportsPhaseInfoModel(
            number = TextRes.Raw(entity.number.toString()),
            duration = TextRes.ReportsMainPhasesInfoDialogItemDay(
                entity.duration
            ),
            ico = ImageRes.Empty
        )
    }

}
