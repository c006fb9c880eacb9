/*
 * Serializable list of family member settings; users has no default, so decoding requires it.
 */
package de.obviza.shared.data.net.user.dto.response

import kotlinx.serialization.Serializable

@Serializable
data class FamilySettingsContent(
    val users: List<FamilySettingsMemberContent>,
)
