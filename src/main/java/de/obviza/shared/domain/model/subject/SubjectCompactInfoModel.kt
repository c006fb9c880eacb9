package de.obviza.shared.domain.model.subject

import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

/**
 * Compact info about a subject
 */
data class SubjectCompactInfoModel(
    val name: TextRes,
    val cover: ImageResType,
    val isTrial: Boolean
)
