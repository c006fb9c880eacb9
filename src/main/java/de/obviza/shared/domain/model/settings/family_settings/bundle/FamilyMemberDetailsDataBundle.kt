/*
 * Immutable data class carrying one child's details; equality and copy() cover all five values,
 * and only the avatar id may be null.
 */
package de.obviza.shared.domain.model.settings.family_settings.bundle

import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.res.TextRes

data class FamilyMemberDetailsDataBundle(
    val childAvatarId: String?,
    val childName: TextRes,
    val childEmail: TextRes,
    val childId: String,
    val isPremium: Boolean,
) : DataBundle()
