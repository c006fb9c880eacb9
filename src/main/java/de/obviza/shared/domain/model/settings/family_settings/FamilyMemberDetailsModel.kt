/*
 * Immutable value keyed by childId, holding name and last practice date as TextRes, an
 * ImageResType avatar, a premium flag and a list of FamilyMemberSubjectModel entries.
 */
package de.obviza.shared.domain.model.settings.family_settings

import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

data class FamilyMemberDetailsModel(
    val childId: String,
    val name: TextRes,
    val lastPracticeDate: TextRes,
    val avatar: ImageResType,
    val isPremium: Boolean,
    val subjects: List<FamilyMemberSubjectModel>,
)
