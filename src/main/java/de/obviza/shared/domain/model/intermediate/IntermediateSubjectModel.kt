/*
 * Plain data class, not a DataBundle, describing a subject; its three card counts are separate
 * Ints that nothing checks against each other.
 */
package de.obviza.shared.domain.model.intermediate

import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

data class IntermediateSubjectModel(
    val id: String,
    val name: TextRes,
    val dueCards: Int,
    val inactiveCards: Int,
    val allCards: Int,
    val lastLearnedDate: TextRes,
    val moreCards: TextRes,
    val cover: ImageResType,
    val isAssessment: Boolean
)
