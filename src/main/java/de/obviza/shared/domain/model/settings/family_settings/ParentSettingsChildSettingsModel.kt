/*
 * Holds a child's practice settings, three of them split into mobile and web pairs, with tthLimit
 * as the only integer and the restriction flags nested as their own model.
 */
package de.obviza.shared.domain.model.settings.family_settings

data class ParentSettingsChildSettingsModel(
    val inputEnabledForPracticeMobile: Boolean,
    val inputEnabledForPracticeWeb: Boolean,
    val tthLimit: Int,
    val enforceCorrectAnswerMobile: Boolean,
    val enforceCorrectAnswerWeb: Boolean,
    val retypeCorrectAnswerWeb: Boolean,
    val retypeCorrectAnswerMobile: Boolean,
    val resetPhaseOnBadAnswer: Boolean,
    val useFirstName: Boolean,
    val restrictions: ParentSettingsChildRestrictionsModel
)
