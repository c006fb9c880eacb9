/*
 * Builds the learn-center card model for a subject from its stored data plus caller-supplied
 * values such as the due-card count, cover path and current user's id. Expiry is checked once
 * through SubjectManager and that result feeds both the status choice and the footer text, so the
 * two stay consistent. Due and trial countdowns are measured from DateTimeManager's current time.
 */
package de.obviza.shared.data.mapper.learn_center

import de.obviza.data.LearnCenterSubjectData
import de.obviza.shared.data.db.util.SubjectManager
import de.obviza.shared.data.extension.enum_.getDefaultSubjectCover
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.DateTimeUnit
import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.learn_center.LearnCenterSubjectModel
import de.obviza.shared.domain.model.learn_center.LearnCenterSubjectStatus
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class LearnCenterSubjectModelMapper(
    private val dateTimeManager: DateTimeManager,
    private val subjectManager: SubjectManager
) {

    // Due dates equal to this value are not shown as a "due in" status
    private val defaultDueDate = 33000000000000

    fun toModel(
        dataModel: LearnCenterSubjectData,
        firstPracticeFinished: Boolean,
        dueCardCount: Int,
        coverPath: String?,
        isOverLimit: Boolean,
        userId: String
    ): LearnCenterSubjectModel {
        // A missing expiration date is passed on as 0L.
        val isSubjectExpired = subjectManager.isSubjectExpired(dataModel.expirationDate ?: 0L)
        // pinned is always false here. The cover falls back from the given path to the default
        // cover for the secondary language, then to the OTHER language cover.
        return LearnCenterSubjectModel(
            id = dataModel.id,
            name = TextRes.Raw(dataModel.name),
            dueCardCount = dueCardCount,
            inAppId = dataModel.inAppId,
            pinned = false,
            subjectCover = coverPath?.let { ImageRes.Raw(it) }
                ?: (SupportedLanguage.getDefaultSubjectCover(dataModel.secondaryLang) ?: SupportedLanguage.OTHER.cover),
            status = getLearnCenterStatus(
                dataModel = dataModel,
                isSubjectExpired = isSubjectExpired,
                firstPracticeFinished = firstPracticeFinished,
                dueCardCount = dueCardCount,
                isOverLimit = isOverLimit,
                userId = userId
            ),
            footerText = getFooter(dataModel, isSubjectExpired, firstPracticeFinished)
        )
    }

    /**
     * Branches are tested top to bottom and the first match wins, so reordering changes the status
     * shown; for instance an expired subject with cards, nothing due and first practice pending
     * still gets LetsGo, not Buy.
     */
    private fun getLearnCenterStatus(
        dataModel: LearnCenterSubjectData,
        isSubjectExpired: Boolean,
        firstPracticeFinished: Boolean,
        dueCardCount: Int,
        isOverLimit: Boolean,
        userId: String
    ): LearnCenterSubjectStatus = when {
        // A subject owned by another user that reports no cards yet is shown as loading rather
        // than empty.
        dataModel.ownerId != userId && dataModel.allCardsCount == 0L -> {
            LearnCenterSubjectStatus.Loading()
        }

        !firstPracticeFinished && dataModel.allCardsCount > 0 && dataModel.dueCardsCounter.toInt() == 0 -> {
            LearnCenterSubjectStatus.LetsGo()
        }

        isSubjectExpired -> {
            LearnCenterSubjectStatus.Buy()
        }

        // Every card is inactive and none is due, so the user has cards but has not started
        // practising them.
        dataModel.dueCardsCounter.toInt() == 0 &&
                dataModel.allCardsCount == dataModel.inactiveCardsCounter.toLong() &&
                dataModel.allCardsCount > 0 -> {
            LearnCenterSubjectStatus.StartFirstPractice()
        }

        // Reached with zero cards only for subjects the user owns, since foreign ones were caught
        // as Loading above.
        dataModel.allCardsCount.toInt() == 0 -> {
            LearnCenterSubjectStatus.EmptySubject()
        }

        // The branch is chosen on the stored counter, but the count shown comes from the
        // dueCardCount argument.
        dataModel.dueCardsCounter > 0 -> {
            if (isOverLimit)
                LearnCenterSubjectStatus.PracticeMore(dueCardCount)
            else
                LearnCenterSubjectStatus.PracticeToday(dueCardCount)
        }

        // Due dates that are null, not positive or equal to defaultDueDate skip this branch.
        dataModel.dueDate != null && dataModel.dueDate!!.toLong() > 0L &&
                dataModel.dueDate!!.toLong() != defaultDueDate -> {
            // One is added to the day difference, so a result of 2 from getBetweenDates shows as
            // DueIn(3).
            val days =
                dateTimeManager.getBetweenDates(
                    DateTimeUnit.DAY,
                    dateTimeManager.currentTimeInMillis(),
                    dataModel.dueDate!!.toLong()
                ).toInt() + 1
            LearnCenterSubjectStatus.DueIn(days)
        }

        dataModel.inactiveCardsCounter > 0 -> {
            LearnCenterSubjectStatus.NoDueCards()
        }

        else -> {
            LearnCenterSubjectStatus.Default()
        }
    }

    /**
     * Gives the expired text for an expired subject, a trial countdown when an expiration date is
     * set and the first practice is finished, and null otherwise.
     */
    private fun getFooter(
        dataModel: LearnCenterSubjectData,
        isSubjectExpired: Boolean,
        firstPracticeFinished: Boolean
    ): TextRes? {
        return when {
            isSubjectExpired -> {
                TextRes.LearnCenterItemExpired
            }

            else -> {
                val expirationDate = dataModel.expirationDate ?: 0L
                if (expirationDate > 0 && firstPracticeFinished) {
                    val days =
                        dateTimeManager.getBetweenDates(
                            DateTimeUnit.DAY,
                            dateTimeManager.currentTimeInMillis(),
                            expirationDate
                        ).toInt()
                    val hours =
                        dateTimeManager.getBetweenDates(
                            DateTimeUnit.HOUR,
                            dateTimeManager.currentTimeInMillis(),
                            expirationDate
                        ).toInt()
                    val minutes =
                        dateTimeManager.getBetweenDates(
                            DateTimeUnit.MINUTE,
                            dateTimeManager.currentTimeInMillis(),
                            expirationDate
                        ).toInt()
                    // The largest unit with a positive value wins: 0 days and 5 hours gives the
                    // hours text with 5; if hours are also 0, the minutes text is used.
                    if (days > 0) {
                        TextRes.LearnCenterItemTrialTimeDays(days)
                    } else if (hours > 0) {
                        TextRes.LearnCenterItemTrialTimeHours(hours)
                    } else {
                        TextRes.LearnCenterItemTrialTimeMinutes(minutes)
                    }
                } else {
                    null
                }
            }
        }
    }
}
