/*
 * Describes a subject's trial state: each remaining-time case builds its trialText from the count,
 * Expired has a fixed text, NotTrial has none.
 */
package de.obviza.shared.domain.model.subject

import de.obviza.shared.domain.res.TextRes

sealed class SubjectTrialStatus(
    val trialText: TextRes? = null
) {
    class DueInDays(
        days: Int
    ) : SubjectTrialStatus(TextRes.SubjectTrialTimeDays(days))

    class DueInHours(
        hours: Int
    ) : SubjectTrialStatus(TextRes.SubjectTrialTimeHours(hours))

    class DueInMinutes(
        minutes: Int
    ) : SubjectTrialStatus(TextRes.SubjectTrialTimeMinutes(minutes))

    object Expired : SubjectTrialStatus(TextRes.SubjectTrialExpired)

    object NotTrial : SubjectTrialStatus()

    val isExpired: Boolean
        get() = this == Expired

    /**
     * True for every case but NotTrial, so Expired also counts as a trial.
     */
    val isTrial: Boolean
        get() = this != NotTrial
}
