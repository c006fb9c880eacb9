/*
 * Assembles the subject overview model from stored subject data, plus a due-card count and an
 * assessment flag from the caller. Two private helpers derive the labels. The last-practice label
 * uses the date-time manager to count days, and the more-cards button label depends on the mode
 * and the inactive count.
 */
package de.obviza.shared.data.mapper.intermediate

import de.obviza.data.IntermediateSubjectData
import de.obviza.shared.data.extension.enum_.getDefaultSubjectCover
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.DateTimeUnit
import de.obviza.shared.domain.model.enums.SupportedLanguage
import de.obviza.shared.domain.model.intermediate.IntermediateSubjectModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

class IntermediateSubjectModelMapper(
    private val dateTimeManager: DateTimeManager
) {

    fun toModel(
        dataModel: IntermediateSubjectData,
        dueCardsCount: Int,
        isAssessment: Boolean,
        coverPath: String?
    ): IntermediateSubjectModel {
        val subjectName = dataModel.name

        return IntermediateSubjectModel(
            id = dataModel.id,
            name = TextRes.Raw(subjectName),
            dueCards = dueCardsCount,
            inactiveCards = dataModel.inactiveCardsCounter.toInt(),
            allCards = dataModel.allCardsCount.toInt(),
            lastLearnedDate = getLastLearnDate(dataModel),
            moreCards = getMoreCardsTextTextRes(
                dataModel,
                isAssessment
            ),
            cover = coverPath?.let { ImageRes.Raw(it) } ?: (SupportedLanguage.getDefaultSubjectCover(dataModel.secondaryLang) ?: SupportedLanguage.OTHER.cover),
            isAssessment = isAssessment
        )
    }

    private fun getLastLearnDate(dataModel: IntermediateSubjectData): TextRes {
        val lastLearnDate: TextRes
        // A null or non-positive practice date means the subject was never practiced, so the
        // no-date label is used. This check also guards the non-null assertion below.
        if ((dataModel.lastPracticedDate ?: 0L) <= 0L) {
            lastLearnDate = TextRes.IntermediateTextLastLearnedNoDate
        } else {
            // Both the practice time and the current time are normalized with getMidnight before
            // counting, so the time of day of the practice does not change the result.
            val practicedDateMidnight = dateTimeManager.getMidnight(
                timeInMillis = dataModel.lastPracticedDate!!
            )
            // Number of whole days between the last practice day and today
            val betweenDate = dateTimeManager.getBetweenDates(
                DateTimeUnit.DAY,
                startTimeInMillis = practicedDateMidnight,
                endTimeInMillis = dateTimeManager.getMidnight(dateTimeManager.currentTimeInMillis())
            ).toInt()
            lastLearnDate = TextRes.IntermediateLearnedDaysAgo(betweenDate)
        }

        return lastLearnDate
    }

    /**
     * Assessment mode with any inactive cards selects the assessment label. Otherwise the label
     * shows the inactive counter truncated to an integer, e.g. 3.7 becomes "3".
     */
    private fun getMoreCardsTextTextRes(dataModel: IntermediateSubjectData, isAssessment: Boolean): TextRes =
        if (isAssessment && dataModel.inactiveCardsCounter > 0.0) {
            TextRes.IntermediateBtnMoreCardsAssessmentMode
        } else {
            TextRes.IntermediateBtnMoreCardsActivationMode("${dataModel.inactiveCardsCounter.toInt()}")
        }

}
