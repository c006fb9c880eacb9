/*
 * Holds a set of boolean practice and correct-answer flags, an integer tthLimit and a nested
 * ParentLocksContent as one kotlinx-serializable value.
 */
package de.obviza.shared.data.net.user.dto.response

import kotlinx.serialization.Serializable

/**
 * Serialized keys come from property names, so renaming a property changes the encoded field;
 * ParentLocksContent must also be serializable for this to compile.
 */
@Serializable
data class UserFamilySettingsSetRequest(
    val inputEnabledForPracticeMobile: Boolean,
    val inputEnabledForPracticeWeb: Boolean,
    val tthLimit: Int,
    val enforceCorrectAnswer: Boolean,
    val enforceCorrectAnswerWeb: Boolean,
    val retypeCorrectAnswerWeb: Boolean,
    val retypeCorrectAnswer: Boolean,
    val resetPhaseOnBadAnswer: Boolean,
    val useFirstName: Boolean,
    val parentSettings2: ParentLocksContent
)
