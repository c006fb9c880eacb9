/*
 * Bundles one subject's display data as a DataBundle, so it can be passed wherever that base type
 * is accepted.
 */
package de.obviza.shared.domain.model.intermediate.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

data class IntermediateDataBundle(
    val subjectId: String,
    val name: TextRes,
    val dueCardCount: Int,
    val subjectCover: ImageResType
) : DataBundle()
