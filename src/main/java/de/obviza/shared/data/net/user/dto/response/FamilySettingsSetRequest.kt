/*
 * Serializable payload of family practice settings: mobile and web input and answer-enforcement
 * flags, an Int limit, phase reset, first-name use, and nested parent locks.
 */
package de.obviza.shared.data.net.user.dto.response

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization encodes every property by name, so ParentLocksContent must itself be
 * serializable.
 */
@Serializable
data class FamilySettingsSetRequest(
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
