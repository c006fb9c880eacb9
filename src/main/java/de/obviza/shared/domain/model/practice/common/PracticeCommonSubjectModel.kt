/*
 * Immutable subject value with id, TextRes name, owner id, cover and publisher images, and an
 * assessment flag; as a data class, instances are equal when all six fields match.
 */
package de.obviza.shared.domain.model.practice.common

import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

data class PracticeCommonSubjectModel(
    val id: String,
    val name: TextRes,
    val subjectOwnerId: String,
    val cover: ImageResType,
    val isAssessmentSupported: Boolean,
    val publisherImage: ImageResType,
)
