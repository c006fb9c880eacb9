/*
 * Response body decoded via kotlinx.serialization, holding groups and members as two separate flat
 * lists.
 */
package de.obviza.shared.data.net.user.dto.response

import kotlinx.serialization.Serializable

@Serializable
data class FamilyMemberListContent(
    val groups: List<Group>,
    val members: List<Member>
) {
    @Serializable
    data class Group(
        val id: String,
        val name: String,
        val type: String,
        val isAdmin: Boolean
    )
    
    /**
     * Members are not nested under groups; any link between them runs only through the groupIds
     * strings.
     */
    @Serializable
    data class Member(
        val id: String,
        val login: String,
        val groupIds: List<String>,
        val roles: List<String>,
        val isAdmin: Boolean
    )
}
