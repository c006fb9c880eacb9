/*
 * Builds the preferences DTO from the user's current settings, the given phase list and avatar id,
 * and formats the given modification time as a date string.
 */
package de.obviza.shared.data.mapper.content

import de.obviza.data.PhaseEntity
import de.obviza.shared.data.net.user.dto.common.PreferencesDto
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.settings.UserSettingsManager

class PreferencesDtoMapper(
    private val dateTimeManager: DateTimeManager,
    private val userSettingsManager: UserSettingsManager,
) {
    /**
     * PreferencesDto is filled by position with many Boolean flags in a row, so reordering the
     * arguments here or in the DTO still compiles but mixes the settings up. A null school name
     * becomes emptyString() and a null school id becomes 0. The slot after userAvatarId is always
     * passed null.
     */
    fun toDto(
        phases: List<PhaseEntity>,
        userAvatarId: String?,
        modificationDate: Long,
    ): PreferencesDto {
        return PreferencesDto(
            userSettingsManager.isAcceleratePractice,
            userSettingsManager.isEnforceCorrectAnswer,
            userSettingsManager.isRetypeCorrectAnswer(),
            userSettingsManager.isTolerateTypos,
            userSettingsManager.isInputEnabled,
            userSettingsManager.isUseLeaderboardFirstName,
            userSettingsManager.userSchoolName ?: emptyString(),
            userSettingsManager.isAudioPlaybackSettingEnabled,
            userSettingsManager.isResetPhaseOnBadAnswer,
            userSettingsManager.isIgnoreCase,
            userSettingsManager.practiceTthLimit,
            userSettingsManager.userSchoolId ?: 0,
            PreferencesDto.PhaseDtoHolder(
                phases.map {
                    // Each phase keeps its list order and contributes only duration and reached.
                    // An empty list yields an empty holder.
                    PreferencesDto.PhaseDto(
                        it.duration,
                        it.reached,
                    )
                },
            ),
            userAvatarId,
            null,
            dateTimeManager.getFormattedDate(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                modificationDate,
            ),
            userSettingsManager.isEnforceCardRepetition,
        )
    }
}
