/*
 * Creates a fixed ReportsPhaseInfoModel with the learned-item text as its number, empty duration
 * text and the thumb-up icon; each call builds a new instance.
 */
package de.obviza.shared.data.factory

import de.obviza.shared.domain.model.reports.ReportsPhaseInfoModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class ReportsPhaseInfoFactory {

    fun generateLastPhaseForPhases(): ReportsPhaseInfoModel {
        return ReportsPhaseInfoModel(
            number = TextRes.ReportsMainPhasesInfoDialogItemLearned,
            duration = TextRes.empty,
            ico = ImageRes.IcoThumbUp
        )
    }

}
