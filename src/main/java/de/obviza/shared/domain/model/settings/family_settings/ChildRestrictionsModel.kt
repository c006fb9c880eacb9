package de.obviza.shared.domain.model.settings.family_settings

/**
 * The locks a parent has set for a child account.
 */
data class ChildRestrictionsModel(
    val phasePresetAccessLock: Boolean,
    val libraryAccessLock: Boolean,
    val learnedRelearnedAccessLock: Boolean,
    val resetPhaseOnBadAnswerLock: Boolean,
    val practiceSettingsLockWeb: Boolean,
    val practiceSettingsLockMobile: Boolean,
    val isUseFirstNameLocked: Boolean,
    val onlyLearningGamesLock: Boolean,
    val isIgnoreCaseLocked: Boolean,
    val isTolerateTyposLocked: Boolean
)
