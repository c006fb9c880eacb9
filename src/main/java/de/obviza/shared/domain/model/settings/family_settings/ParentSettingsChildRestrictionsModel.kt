/*
 * Holds boolean restriction flags for a child; the practice settings lock comes separately for web
 * and mobile, and two lock flags share names with fields of ParentSettingsChildSettingsModel.
 */
package de.obviza.shared.domain.model.settings.family_settings

data class ParentSettingsChildRestrictionsModel(
    val phasePrefAccess: Boolean,
    val libraryAccess: Boolean,
    val learnedRelearnedAccess: Boolean,
    val resetPhaseOnBadAnswerLock: Boolean,
    val practiceSettingsLockWeb: Boolean,
    val practiceSettingsLockMobile: Boolean,
    val useFirstNameLock: Boolean,
    val onlyLearningGames: Boolean,
    val ignoreCaseLock: Boolean,
    val tolerateTyposLock: Boolean
)
