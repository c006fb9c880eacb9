/*
 * Declares the avatar and theme operations of the domain layer: one-shot calls return Result,
 * while group, theme and user avatar state is exposed as flows, so the two load methods report
 * only success or failure.
 */
package de.obviza.shared.domain.data_store.avatars

import de.obviza.shared.domain.model.avatars.AppThemeModel
import de.obviza.shared.domain.model.avatars.AvatarGroupModel
import de.obviza.shared.domain.model.avatars.AvatarModel
import de.obviza.shared.domain.model.avatars.AvatarsTabModel
import de.obviza.shared.domain.model.avatars.UserAvatarDataModel
import kotlinx.coroutines.flow.Flow

interface AvatarsDataStore {
    suspend fun getAvatarsTabs(): Result<List<AvatarsTabModel>>
    suspend fun getAvatarsList(): Result<List<AvatarModel>>

    suspend fun getAvatarGroupsListDataFlow(): Flow<List<AvatarGroupModel>>
    suspend fun loadAvatarGroupsListData(): Result<Unit>
    /**
     * Unlike the load calls, selecting a group hands back its avatars directly.
     */
    suspend fun selectAvatarGroup(avatarGroup: AvatarGroupModel): Result<List<AvatarModel>>
    suspend fun getThemesListDataFlow(): Flow<List<AppThemeModel>>
    suspend fun loadThemesListData(): Result<Unit>

    suspend fun getUserAvatarDataFlow() : Flow<UserAvatarDataModel>

    suspend fun selectAvatar(avatar: AvatarModel): Result<Unit>
    suspend fun selectTheme(appTheme: AppThemeModel): Result<Unit>
}
