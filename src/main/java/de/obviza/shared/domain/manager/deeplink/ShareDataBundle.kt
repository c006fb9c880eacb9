/*
 * Declares a closed set of immutable payload variants, each a data class with value equality, so a
 * `when` over a ShareDataBundle can handle every case without an else branch.
 */
package de.obviza.shared.domain.manager.deeplink

/**
 * Sealed, so subclasses may only be declared in this package and module.
 */
sealed class ShareDataBundle {
    data class InformParentsLinkGDPR(val link: String) : ShareDataBundle()

    data class GameResult(
        val gameName: String,
        val screen: String,
        val userId: String,
        val score: String,
    ) : ShareDataBundle()

    data class Stat(
        val userId: String,
        val subjectId: String,
        val isDemo: String,
        val total: Int,
        val correct: Int,
        val stars: Int,
        val toParent: Boolean,
    ) : ShareDataBundle()

    data class AppClick(val userId: String, val screen: String) : ShareDataBundle()
    data class AppForChildDataBundle(val link: String, val firstName: String) : ShareDataBundle()
    /**
     * Equality and copy cover all six constructor properties.
     */
    data class School(
        val userId: String,
        val subtext: String,
        val schoolId: Int,
        val schoolName: String,
        val screen: String,
        val isSchoolChallengeActive: Boolean,
    ) : ShareDataBundle()
}
