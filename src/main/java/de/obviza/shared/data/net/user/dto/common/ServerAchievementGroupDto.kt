/*
 * Serializable sync record holding an achievement group's translated name and sort position.
 */
package de.obviza.shared.data.net.user.dto.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The explicit serial name keeps the type identifier independent of the package.
 */
@SerialName("ServerAchievementGroupDto")
@Serializable
data class ServerAchievementGroupDto(
    val name: TranslationsDto,
    val sortOrder: Int,
    val modificationDate: String? = null,
) : SyncDtoObject()
