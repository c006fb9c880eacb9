/*
 * Holds a user's family settings decoded with kotlinx.serialization: practice input flags, answer
 * enforcement and retyping flags, a limit value and nested parent lock settings.
 */
package de.obviza.shared.data.net.user.dto.response

import kotlinx.serialization.Serializable

/**
 * Only userAvatarId has a default, so it alone may be absent from the input; any other missing
 * field makes decoding fail.
 */
@Serializable
data class UserFamilySettingsGetContent(
    val loginName: String,
    val userAvatarId: String? = null,
    val inputEnabledForPracticeMobile: Boolean,
    val inputEnabledForPracticeWeb: Boolean,
    val tthLimit: Int,
    val enforceCorrectAnswer: Boolean,
    val enforceCorrectAnswerWeb: Boolean,
    val retypeCorrectAnswerWeb: Boolean,
    val retypeCorrectAnswer: Boolean,
    val resetPhaseOnBadAnswer: Boolean,
    val useFirstName: Boolean,
    val parentSettings2: ParentLocksContent,
)
