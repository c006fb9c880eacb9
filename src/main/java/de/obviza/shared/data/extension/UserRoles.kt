/*
 * Answers role questions about a user's list of UserRole values, where each check is a plain
 * membership test, and turns raw role name strings into such a list; three of the checks are
 * marked deprecated.
 */
package de.obviza.shared.data.extension

import de.obviza.shared.data.extension.enum_.getByName
import de.obviza.shared.domain.model.enums.UserRole

@Deprecated("User UserRoleDataManager instead")
fun List<UserRole>.isPremium(): Boolean =
    contains(UserRole.SYNC2_CLOUD)

@Deprecated("User UserRoleDataManager instead")
fun List<UserRole>.isTrial(): Boolean =
    contains(UserRole.TRIAL)

fun List<UserRole>.isParent(): Boolean =
    contains(UserRole.PARENT)

fun List<UserRole>.isAdult(): Boolean =
    contains(UserRole.ADULT)

@Deprecated("User UserRoleDataManager instead")
fun List<UserRole>.isStrict(): Boolean =
    contains(UserRole.STRICT)

fun List<UserRole>.isTeacher(): Boolean =
    contains(UserRole.TEACHER)

fun List<UserRole>.isStudent(): Boolean =
    contains(UserRole.STUDENT)

fun List<UserRole>.isSchoolChallengeActive(): Boolean =
    contains(UserRole.CHALLENGE_ACTIVE)

fun List<UserRole>.isDeveloper(): Boolean =
    contains(UserRole.DEVELOPER)

/**
 * Yields one role per input string, in the same order and keeping duplicates, with each name
 * resolved by UserRole.getByName.
 */
fun List<String>.toRoles(): List<UserRole> =
    map { UserRole.getByName(it) }
