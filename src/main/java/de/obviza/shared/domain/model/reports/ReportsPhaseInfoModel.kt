/*
 * Value holder for one phase's number text, duration text and icon type.
 */
package de.obviza.shared.domain.model.reports

import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

data class ReportsPhaseInfoModel(
    val number: TextRes,
    val duration: TextRes,
    val ico: ImageResType
)
