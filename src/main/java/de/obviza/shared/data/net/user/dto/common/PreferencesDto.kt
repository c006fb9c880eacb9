/*
 * Describes a user's preference settings as a kotlinx.serialization data class extending
 * SyncDtoObject, with nested types for parent lock flags and practice phases.
 */
package de.obviza.shared.data.net.user.dto.common

import de.obviza.shared.domain.extension.emptyString
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only properties with defaults may be missing when decoding; the others are required, so a
 * payload lacking any of them fails to decode.
 */
@Serializable
@SerialName("PreferencesDto")
data class PreferencesDto(
    val acceleratePractice: Boolean,
    val enforceCorrectAnswer: Boolean,
    val retypeCorrectAnswer: Boolean,
    val tolerateTypos: Boolean,
    val inputEnabledForPracticeMobile: Boolean,
    val useFirstName: Boolean,
    val schoolName: String = emptyString(),
    val audioPlaybackSetting: Boolean,
    val resetPhaseOnBadAnswer: Boolean,
    val ignoreCase: Boolean,
    val tthLimit: Int,
    val schoolId: Int = 0,
    val phases: PhaseDtoHolder,
    val userAvatarId: String? = null,
    val parentSettings2: ParentSettings? = null,
    val modificationDate: String? = null,
    val enforceCardRepetition: Boolean,
) : SyncDtoObject() {

    /**
     * Held as the nullable parentSettings2, which decodes to null when the field is absent from
     * the payload.
     */
    @Serializable
    @SerialName("ParentSettings")
    data class ParentSettings(
        val practiceSettingsLockMobile: Boolean,
        val resetPhaseOnBadAnswerLock: Boolean,
        val backButtonLockMobile: Boolean,
        val ignoreCaseLock: Boolean,
        val tolerateTyposLock: Boolean,
        val libraryAccess: Boolean,
        val learnedRelearnedAccess: Boolean,
        val onlyLearningGames: Boolean,
        val useFirstNameLock: Boolean
    )

    /**
     * reached defaults to false when the field is absent.
     */
    @Serializable
    @SerialName("PhaseDto")
    data class PhaseDto(
        val durationDays: Int,
        val reached: Boolean = false,
    )

    /**
     * Wraps the list so phases encode as an object with a phaseList key rather than a bare array.
     */
    @Serializable
    @SerialName("PhaseDtoHolder")
    data class PhaseDtoHolder(
        val phaseList: List<PhaseDto>
    )
}
