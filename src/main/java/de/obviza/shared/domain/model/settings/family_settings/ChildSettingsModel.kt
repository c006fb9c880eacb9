/*
 * Groups one child's settings, including separate mobile and web flags, a numeric limit and a
 * nested restrictions model.
 */
package de.obviza.shared.domain.model.settings.family_settings

/**
 * As a data class, equality, hashCode and copy cover all ten constructor properties.
 */
data class ChildSettingsModel (
   val inputEnabledForPracticeMobile: Boolean,
   val inputEnabledForPracticeWeb: Boolean,
   val tthLimit: Int,
   val enforceCorrectAnswerMobile: Boolean,
   val enforceCorrectAnswerWeb: Boolean,
   val retypeCorrectAnswerWeb: Boolean,
   val retypeCorrectAnswerMobile: Boolean,
   val resetPhaseOnBadAnswer: Boolean,
   val useFirstName: Boolean,
   val restrictions: ChildRestrictionsModel
)
