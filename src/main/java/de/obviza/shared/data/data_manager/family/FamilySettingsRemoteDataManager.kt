/*
 * Wraps the suspend family endpoints of UserApi with no state or caching of its own. The get and
 * add calls forward their arguments and unwrap the response with content(), so callers receive
 * only the payload type. Exceptions from the api or from content() are not caught here and reach
 * the caller unchanged.
 */
package de.obviza.shared.data.data_manager.family

import de.obviza.shared.data.net.app.dto.common.BaseResponse
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.response.AddFamilyMemberContent
import de.obviza.shared.data.net.user.dto.response.AddFamilyMemberRequest
import de.obviza.shared.data.net.user.dto.response.FamilyMemberListContent
import de.obviza.shared.data.net.user.dto.response.FamilyMemberSubjectsContent
import de.obviza.shared.data.net.user.dto.response.FamilySettingsContent
import de.obviza.shared.data.net.user.dto.response.FamilySettingsMemberContent
import de.obviza.shared.data.net.user.dto.response.UserFamilySettingsSetRequest

class FamilySettingsRemoteDataManager(
    private val userApi: UserApi
) {
    suspend fun getFamilySettings(): FamilySettingsContent = userApi.getFamilySettings().content()
    suspend fun getFamilyMemberSettings(userId: String): FamilySettingsMemberContent = userApi.getFamilyMemberSettings(userId = userId).content()
    /**
     * Unlike its neighbours, this returns the whole BaseResponse<String> without calling
     * content(), so the caller is the one who inspects the response wrapper.
     */
    suspend fun setFamilyMemberSettings(
        userId: String,
        familySettings: UserFamilySettingsSetRequest
    ): BaseResponse<String> = userApi.setFamilyMemberSettings(
        userId = userId,
        familySettings = familySettings
    )
    /**
     * The request object is passed through unchanged, and the returned payload holds whatever the
     * endpoint reports about the newly added member.
     */
    suspend fun addFamilyMember(addFamilyMemberRequest: AddFamilyMemberRequest): AddFamilyMemberContent = userApi.addFamilyMember(addFamilyMemberRequest).content()
    suspend fun getFamilyMemberSubjects(userId: String): FamilyMemberSubjectsContent = userApi.getFamilyMemberSubjects(userId).content()
    suspend fun getFamilyMemberList(userId: String): FamilyMemberListContent = userApi.getFamilyMemberList(userId).content()
}
