package de.obviza.shared.domain.model.roles

import de.obviza.shared.domain.model.enums.UserRole

/**
 * <UserRolesSnapshotModel> is a snapshot of actual user roles with easy access to the common roles properties.
 * <UserRolesSnapshotModel> is immutable (any changes in the current user roles will not affect created <UserRolesSnapshotModel>).
 */
class UserRolesSnapshotModel(roles: List<UserRole>) {

    /**
     * All flags are computed once from the list given here; an empty list makes every flag false.
     */
    val isInStrictMode: Boolean = roles.contains(UserRole.STRICT)
    val isTrial: Boolean = roles.contains(UserRole.TRIAL)
    val isPremium: Boolean = roles.contains(UserRole.SYNC2_CLOUD)
    val hasGrammarTutor: Boolean = roles.contains(UserRole.GRAMMAR)
                                || roles.contains(UserRole.GRAMMAR_TRIAL)
                                || roles.contains(UserRole.GRAMMAR_TRAINER_INVITE)

    val isParent: Boolean = roles.contains(UserRole.PARENT)

    val isTeacher: Boolean = roles.contains(UserRole.TEACHER)
    /**
     * Needs TEACHER and TEACHER_DATA_INCOMPLETE, and no TEACHER_VERIFIED; verification wins over
     * incomplete data.
     */
    val isUnverifiedTeacher: Boolean = roles.contains(UserRole.TEACHER) &&
                                    roles.contains(UserRole.TEACHER_DATA_INCOMPLETE) &&
                                    !roles.contains(UserRole.TEACHER_VERIFIED)

    val isStudent: Boolean = roles.contains(UserRole.STUDENT)

    val isAdult: Boolean = roles.contains(UserRole.ADULT)
    val isSchoolChallengeActive: Boolean = roles.contains(UserRole.CHALLENGE_ACTIVE)
    val isDeveloper: Boolean = roles.contains(UserRole.DEVELOPER)

    /**
     * Whether this user is a student that still needs GDPR consent.
     *
     * @see [isInStrictMode]
     */
    val isGDPRConsentViable: Boolean = isStudent && !roles.contains(UserRole.OVER16) && !roles.contains(UserRole.PARENT_INFORMED)
            && !roles.contains(UserRole.BEFORE_GDPR) && !isInStrictMode

    /**
     * Order sets precedence: ADULT beats PARENT beats TEACHER. With none of these, even without a
     * STUDENT role, the user counts as STUDENT.
     */
    val userType: UserRole = when {
        isAdult -> UserRole.ADULT
        isParent -> UserRole.PARENT
        isTeacher -> UserRole.TEACHER
        else -> UserRole.STUDENT
    }
    val isTeltetecUser: Boolean = roles.contains(UserRole.TELTETEC)
    /**
     * Keeps the input order and any duplicate roles.
     */
    val rawRoles: List<String> = roles.map { it.roleName }
}
