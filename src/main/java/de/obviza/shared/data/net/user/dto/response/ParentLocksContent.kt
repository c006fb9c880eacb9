/*
 * Carries ten boolean lock and access flags as a kotlinx serializable data class, so they can be
 * decoded from or encoded to a serialized payload.
 */
package de.obviza.shared.data.net.user.dto.response

import kotlinx.serialization.Serializable

/**
 * Decoding fails if any of the first seven flags is missing, while the last three default to false
 * when the input omits them.
 */
@Serializable
data class ParentLocksContent(
    val phasePrefAccess: Boolean,
    val libraryAccess: Boolean,
    val learnedRelearnedAccess: Boolean,
    val resetPhaseOnBadAnswerLock: Boolean,
    val practiceSettingsLockWeb: Boolean,
    val practiceSettingsLockMobile: Boolean,
    val useFirstNameLock: Boolean,
    val onlyLearningGames: Boolean = false,
    val ignoreCaseLock: Boolean = false,
    val tolerateTyposLock: Boolean = false
)
