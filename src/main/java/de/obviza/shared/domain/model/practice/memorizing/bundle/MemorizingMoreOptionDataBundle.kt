/*
 * Groups unit name text, a self-created flag and the practice subject model into one DataBundle
 * for memorizing more-option data.
 */
package de.obviza.shared.domain.model.practice.memorizing.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.practice.common.PracticeCommonSubjectModel
import de.obviza.shared.domain.res.TextRes

data class MemorizingMoreOptionDataBundle(
    val unitName: TextRes,
    val isSelfCreated: Boolean,
    val subject: PracticeCommonSubjectModel
) : DataBundle()
