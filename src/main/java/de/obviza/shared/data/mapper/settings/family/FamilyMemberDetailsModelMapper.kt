/*
 * Builds the details model for a family member, passing the id, name, avatar, premium flag and
 * subjects through unchanged and turning the last practice timestamp into display text. That text
 * depends on the current time from DateTimeManager, so the same input can map to different text on
 * different days.
 */
package de.obviza.shared.data.mapper.settings.family

import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.DateTimeUnit
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberDetailsModel
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberSubjectModel
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

class FamilyMemberDetailsModelMapper(
    private val dateTimeManager: DateTimeManager
) {
    fun toModel(
        id: String,
        name: TextRes,
        avatarImage: ImageResType,
        isPremium: Boolean,
        userLastPracticeDate: Long,
        subjects: List<FamilyMemberSubjectModel>
    ): FamilyMemberDetailsModel = FamilyMemberDetailsModel(
        childId = id,
        name = name,
        lastPracticeDate = getLastPracticeDateText(userLastPracticeDate),
        avatar = avatarImage,
        isPremium = isPremium,
        subjects = subjects
    )

    /**
     * A timestamp of zero or below means the member never practised. Otherwise the whole days from
     * that time until now are counted. Up to and including DAYS_IN_WEEK, the count itself is
     * shown, so 7 days still gives the count text. From 8 days on, the text switches to the raw
     * date, formatted as two-digit day, two-digit month and four-digit year.
     */
    private fun getLastPracticeDateText(userLastPracticeDate: Long): TextRes =
        if (userLastPracticeDate <= 0) {
            TextRes.FamilyMemberDetailsChildLastLearnedDateNeverText
        } else {
            val currentTime = dateTimeManager.currentTimeInMillis()
            val days =
                dateTimeManager.getBetweenDates(DateTimeUnit.DAY, userLastPracticeDate, currentTime)
                    .toInt()
            if (days <= DAYS_IN_WEEK) {
                TextRes.FamilyMemberDetailsChildLastLearnedDateText(days)
            } else {
                TextRes.Raw(
                    dateTimeManager.getFormattedDate(
                        "dd-MM-yyyy",
                        userLastPracticeDate
                    )
                )
            }
        }

    companion object {
        const val DAYS_IN_WEEK = 7
    }
}
