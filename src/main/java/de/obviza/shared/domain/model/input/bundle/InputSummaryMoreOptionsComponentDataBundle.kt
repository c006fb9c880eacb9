/*
 * DataBundle grouping subject and unit names as TextRes, a subject cover image and the
 * isSelfCreated flag; equality compares all four.
 */
package de.obviza.shared.domain.model.input.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

data class InputSummaryMoreOptionsComponentDataBundle(
    val subjectName: TextRes,
    val unitName: TextRes,
    val subjectCover: ImageResType,
    val isSelfCreated: Boolean
) : DataBundle()
