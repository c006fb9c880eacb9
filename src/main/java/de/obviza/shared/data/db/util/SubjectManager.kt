/*
 * Derives a subject's trial status from its expiration timestamp and expired flag, and decides
 * whether that timestamp has passed. The flag wins over the timestamp. A positive timestamp gives
 * a due status in the largest unit that is still positive, and anything else means the subject is
 * not on trial.
 */
package de.obviza.shared.data.db.util

import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.DateTimeUnit
import de.obviza.shared.domain.model.subject.SubjectTrialStatus

class SubjectManager(private val dateTimeManager: DateTimeManager) {
    fun getSubjectTrialStatus(expirationDate: Long?, isSubjectExpired: Boolean): SubjectTrialStatus =
        when {
            isSubjectExpired -> SubjectTrialStatus.Expired
            (expirationDate ?: 0L) > 0 -> /* trial is due in X days/hours or minutes */ {
                val days = dateTimeManager.getBetweenDates(
                    DateTimeUnit.DAY,
                    dateTimeManager.currentTimeInMillis(),
                    expirationDate ?: 0L
                ).toInt()
                val hours = dateTimeManager.getBetweenDates(
                    DateTimeUnit.HOUR,
                    dateTimeManager.currentTimeInMillis(),
                    expirationDate ?: 0L
                ).toInt()
                val minutes = dateTimeManager.getBetweenDates(
                    DateTimeUnit.MINUTE,
                    dateTimeManager.currentTimeInMillis(),
                    expirationDate ?: 0L
                ).toInt()

                // Example: if days is 0 and hours is 5, DueInHours(5) is returned; the minutes
                // branch is reached only when days and hours are both 0 or less.
                when {
                    days > 0 -> {
                        SubjectTrialStatus.DueInDays(days = days)
                    }

                    hours > 0 -> {
                        SubjectTrialStatus.DueInHours(hours)
                    }

                    else -> {
                        SubjectTrialStatus.DueInMinutes(minutes)
                    }
                }
            }

            else -> SubjectTrialStatus.NotTrial
        }

    /** Verifies if the subject trial period has expired. **/
    fun isSubjectExpired(expirationDate: Long): Boolean {
        // A value of 0 or below counts as no expiration, so such a subject is never reported as
        // expired.
        return expirationDate >= 1 && expirationDate < dateTimeManager.currentTimeInMillis()
    }

}
