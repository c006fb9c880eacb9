/*
 * Deserialized response model that pairs one group member with the preferences object delivered
 * alongside it.
 */
package de.obviza.shared.data.net.user.dto.response

import kotlinx.serialization.Serializable

@Serializable
data class FamilySettingsMemberContent(
    val groupMember: GroupMemberContent,
    val preferences: UserFamilySettingsGetContent
) {

    /**
     * Identifies the member by group id, user id and name.
     */
    @Serializable
    data class GroupMemberContent(
        val groupId: String,
        val userId: String,
        val name: String
    )

}
