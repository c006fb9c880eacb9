/*
 * Loads the current user's family members from a remote manager, joins them with the shared-user
 * entries of the family settings, resolves each avatar to a media path and caches the resulting
 * models in a state flow. Observers read that cache through getChildrenDataFlow, which emits
 * nothing until loadData has succeeded at least once. The remaining methods build data bundles for
 * member details, child invites and account creation, each wrapped in a Result so failures are
 * returned instead of thrown.
 */
package de.obviza.shared.data.data_store.settings

import de.obviza.shared.data.data_manager.achievement.AchievementMediaDataManager
import de.obviza.shared.data.data_manager.family.FamilySettingsRemoteDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.extension.toRoles
import de.obviza.shared.data.mapper.settings.family.FamilyMemberInfoModelMapper
import de.obviza.shared.domain.data_store.settings.FamilyMemberListDataStore
import de.obviza.shared.domain.manager.deeplink.DeeplinkShareManager
import de.obviza.shared.domain.manager.deeplink.ShareDataBundle
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberInfoModel
import de.obviza.shared.domain.model.settings.family_settings.bundle.AddChildAccountDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.CreateChildAccountDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberDetailsDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberListChildInviteShareAppComponentDataBundle
import de.obviza.shared.domain.res.TextRes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

internal class FamilyMemberListDataStoreImpl(
    private val familySettingsRemoteDataManager: FamilySettingsRemoteDataManager,
    private val familyMemberInfoModelMapper: FamilyMemberInfoModelMapper,
    private val mediaDataManager: MediaDataManager,
    private val achievementMediaDataManager: AchievementMediaDataManager,
    private val deeplinkShareManager: DeeplinkShareManager,
    private val appSettingsManager: AppSettingsManager,
) : FamilyMemberListDataStore {

    // region cache

    private val dataFlow = MutableStateFlow<List<FamilyMemberInfoModel>?>(null)

    // endregion

    // region override fun

    override suspend fun loadData(): Result<Unit> {
        // Any exception from the user id lookup, either remote call or the mapper ends as a failed
        // Result, and the cached list is then left as it was.
        return runCatching {
            val userId = appSettingsManager.requireCurrentUserId()
            val familyMemberList = familySettingsRemoteDataManager.getFamilyMemberList(userId).members
            val familySettingsSharedUserList = familySettingsRemoteDataManager.getFamilySettings().users
            // associateBy keeps the last entry for a repeated id, so duplicates collapse into one
            // model.
            val familyMembers = familyMemberList.associateBy { member -> member.id }
            val sharedUsers = familySettingsSharedUserList.associateBy { sharedUserContent ->
                sharedUserContent.groupMember.userId
            }
            // Only members that also appear in the family settings produce a model
            val result = (sharedUsers.keys + familyMembers.keys).mapNotNull { memberId ->
                val familyMember = familyMembers[memberId]
                // Ids found only in the member list are dropped, while ids found only in the
                // settings still produce a model with empty roles. Example: members {a, b} and
                // settings users {b, c} give models for b and c, with c having no roles, ordered
                // as the settings list orders them.
                val sharedUserContent = sharedUsers[memberId] ?: return@mapNotNull null
                val avatarMediaPath = getAvatarMediaPath(sharedUserContent.preferences.userAvatarId)
                val roles = familyMember?.roles?.toRoles() ?: emptyList()

                familyMemberInfoModelMapper.toModel(
                    dto = sharedUserContent,
                    avatarMediaPath = avatarMediaPath,
                    roles = roles,
                )
            }

            // The whole cached list is replaced; StateFlow skips the emission when the new list
            // equals the previous one.
            emitData(result)
        }
    }

    override fun getChildrenDataFlow(): Flow<List<FamilyMemberInfoModel>> {
        // filterNotNull hides the initial null, so collectors wait for the first successful load.
        return dataFlow.filterNotNull()
    }

    override suspend fun getFamilyMemberDetailsDataBundle(child: FamilyMemberInfoModel): Result<FamilyMemberDetailsDataBundle> {
        return runCatching {
            // Fields are passed by position, so their order must match the bundle's constructor
            // parameters.
            FamilyMemberDetailsDataBundle(
                child.avatarId,
                child.name,
                child.email,
                child.userId,
                child.isPremium
            )
        }
    }

    override suspend fun getChildInviteShareAppDataBundle(
        link: String,
        title: String,
    ): Result<FamilyMemberListChildInviteShareAppComponentDataBundle> {
        return runCatching {
            // The title argument is passed on as the first name.
            val shareDataBundle = ShareDataBundle.AppForChildDataBundle(
                link = link,
                firstName = title
            )

            // The cast expects a short-link bundle back for this share type; any other type
            // throws, and runCatching turns that into a failed Result.
            deeplinkShareManager.getBundleForShare(shareDataBundle)
                .let { it as DeeplinkShareShortLinkDataBundle }
                .let { deeplinkShareShortLinkDataBundle ->
                    FamilyMemberListChildInviteShareAppComponentDataBundle(
                        shareAppDataBundle = deeplinkShareShortLinkDataBundle,
                        title = TextRes.FamilyChildInviteDialogTitle,
                        description = TextRes.FamilyChildInviteDialogSubtitle
                    )
                }
        }
    }

    override suspend fun getCreateChildAccountDataBundle(): Result<CreateChildAccountDataBundle> {
        // Wrapped in runCatching only to keep the same Result shape as the other bundle getters.
        return runCatching {
            CreateChildAccountDataBundle()
        }
    }

    override suspend fun getAddChildAccountDataBundle(): Result<AddChildAccountDataBundle> {
        return runCatching {
            AddChildAccountDataBundle()
        }
    }

    // endregion

    // region private fun

    private fun emitData(data: List<FamilyMemberInfoModel>) {
        dataFlow.value = data
    }

    /**
     * Returns null when there is no avatar id or when the avatar id has no media id; otherwise the
     * path comes from the achievement media lookup.
     */
    private fun getAvatarMediaPath(avatarId: String?): String? {
        if(avatarId == null) {
            return null
        }

        val id = achievementMediaDataManager.getMediaIdByAvatarId(avatarId)
        if(id == null) {
            return null
        }

        return mediaDataManager.getAchievementMediaPath(id)
    }

    // endregion
}
