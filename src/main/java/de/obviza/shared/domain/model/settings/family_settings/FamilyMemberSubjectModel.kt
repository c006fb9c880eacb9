/*
 * Immutable value for one subject entry, the element type of FamilyMemberDetailsModel.subjects.
 * subjectOwnerId, inAppId and footerText are nullable, while name, cover and status must always be
 * supplied.
 */
package de.obviza.shared.domain.model.settings.family_settings

import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

data class FamilyMemberSubjectModel(
    val id: String,
    val subjectOwnerId: String?,
    val name: TextRes,
    val inAppId: String?,
    val subjectCover: ImageResType,
    val status: FamilyMemberSubjectStatus,
    val footerText: TextRes?,
)
