/*
 * Builds the end-of-session summary model for a practice or assessment run from raw counts. The
 * score is (cards − wrong) / cards × 100, truncated to an integer, and it chooses both the result
 * image and, in practice mode, the title bucket. The subtitle is resolved to a string through
 * ResourcesManager and then wrapped as HTML with the accent color by SharedHtmlSourceCreator. The
 * action text and the action icon follow the same order of branches, so they point to the same
 * next step.
 */
package de.obviza.shared.data.mapper.practice.pratice_summary

import de.obviza.shared.data.util.HtmlSourceArgs
import de.obviza.shared.data.util.SharedHtmlSourceCreator
import de.obviza.shared.domain.manager.ResourcesManager
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.practice.pratice_summary.PracticeSummaryDataModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes

/**
 * Needs a ResourcesManager to resolve the subtitle string and a SharedHtmlSourceCreator to turn
 * that string into an HtmlSource.
 */
class PracticeSummaryDataModelMapper(
    private val resourcesManager: ResourcesManager,
    private val sharedHtmlSourceCreator: SharedHtmlSourceCreator
) {

    /**
     * isPractice selects the practice form of the summary over the assessment form. In practice
     * mode cardsCount is the number of cards practiced, and correctCardsCount is cardsCount minus
     * wrongCardsCount; for 8 cards with 3 wrong that is 5.
     */
    fun toModel(
        cardsStillDue: Int,
        selectedCardsForPracticeCount: Int,
        inactiveCardsCount: Int,
        isPractice: Boolean,
        cardsCount: Int,
        wrongCardsCount: Int,
        accentColor: Int
    ): PracticeSummaryDataModel {
        // The summary shows at most 10 still-due cards
        val dueCardsCount = if (cardsStillDue > 10) 10 else cardsStillDue

        // The subtitle is resolved first because it needs the ResourcesManager string and the HTML
        // wrapping before the model can be built.
        val subtitle = getSubtitle(
            isPractice,
            selectedCardsForPracticeCount,
            cardsCount,
            wrongCardsCount,
            accentColor
        )

        // In assessment mode the action icon gets a due count of 0 when no cards are selected for
        // practice. The icon then falls through to IcoAdd or IcoHome, in line with getActionText,
        // which only offers "practice now" when cards are selected.
        return PracticeSummaryDataModel(
            dueCardsCount = dueCardsCount,
            inactiveCardsCount = inactiveCardsCount,
            title = getTitle(isPractice, cardsCount, wrongCardsCount),
            subtitle = subtitle,
            cardsCount = TextRes.PracticeSummaryCardsCount(cardsCount.toString(), cardsCount.toString()),
            actionText = getActionText(dueCardsCount, selectedCardsForPracticeCount, inactiveCardsCount, isPractice),
            percentageImage = getPercentageIcon(cardsCount, wrongCardsCount),
            actionIcon = getActionIcon(if (isPractice || selectedCardsForPracticeCount > 0) dueCardsCount else 0, inactiveCardsCount, isPractice),
            totalCardsCount = cardsCount,
            correctCardsCount = cardsCount - wrongCardsCount
        )
    }

    /**
     * Branches are checked in order. In practice mode with due cards the label is "practice more"
     * with the capped due count, so 23 due shows "10". In practice mode without due cards the
     * label is home. In assessment mode with due cards and a selection, the label carries the
     * selected count rather than the due count. Otherwise inactive cards lead to "assess more",
     * and anything else leads to home.
     */
    private fun getActionText(
        dueCardsCount: Int,
        selectedCardsForPracticeCount: Int,
        inactiveCardsCount: Int,
        isPractice: Boolean
    ): TextRes {
        val hasDueCards = dueCardsCount > 0

        return if (isPractice && hasDueCards) {
            TextRes.PracticeSummaryBtnPracticeMore(
                cardCount = dueCardsCount.toString()
            )
        } else if (isPractice) {
            TextRes.PracticeSummaryBtnHome
        } else if (hasDueCards && selectedCardsForPracticeCount > 0) {
            TextRes.PracticeSummaryBtnPracticeNow(
                selectedCardsForPracticeCount.toString()
            )
        } else if (inactiveCardsCount > 0) {
            TextRes.PracticeSummaryBtnAssessMore
        } else {
            TextRes.PracticeSummaryBtnHome
        }
    }


    /**
     * The score is truncated by toInt, so 5 correct of 8 gives 62.5, which becomes 62 and picks
     * RiveEndOfPractice75. Only an exact 100 reaches the else branch and its 100 image.
     */
    private fun getPercentageIcon(practicedCardsCount: Int, wrongCardsCount: Int) =
        with((practicedCardsCount - wrongCardsCount).toFloat() / practicedCardsCount * 100) {
            when {
                (0..<26).contains(toInt()) -> ImageRes.RiveEndOfPractice25
                (26..<51).contains(toInt()) -> ImageRes.RiveEndOfPractice50
                (51..<76).contains(toInt()) -> ImageRes.RiveEndOfPractice75
                (76..<100).contains(toInt()) -> ImageRes.RiveEndOfPractice99
                else -> ImageRes.RiveEndOfPractice100
            }
        }

    /**
     * The order matches getActionText: learn when cards are due, home in practice mode without due
     * cards, add when inactive cards remain, and home otherwise.
     */
    private fun getActionIcon(dueCardsCount: Int, inactiveCardsCount: Int, isPractice: Boolean): ImageRes {
        val hasDueCards = dueCardsCount > 0

        return when {
            isPractice && hasDueCards -> {
                ImageRes.IcoLearn
            }
            isPractice -> {
                ImageRes.IcoHome
            }
            hasDueCards -> {
                ImageRes.IcoLearn
            }
            inactiveCardsCount > 0 -> {
                ImageRes.IcoAdd
            }
            else -> {
                ImageRes.IcoHome
            }
        }
    }

    /**
     * Practice mode maps the truncated score to one of ten ten-point title buckets. For example, 9
     * correct of 10 gives 90 and picks the 80–99 title. 999 of 1000 gives 99.9, which is truncated
     * to 99, so it still gets the 80–99 title. Assessment mode always uses one fixed title.
     */
    private fun getTitle(isPractice: Boolean, practicedCardsCount: Int, wrongCardsCount: Int) = if (isPractice) {
        with((practicedCardsCount - wrongCardsCount).toFloat() / practicedCardsCount * 100) {
            when {
                (0..<11).contains(toInt()) -> TextRes.PracticeSummaryPracticeResult010Title
                (11..<21).contains(toInt()) -> TextRes.PracticeSummaryPracticeResult1020Title
                (21..<31).contains(toInt()) -> TextRes.PracticeSummaryPracticeResult2030Title
                (31..<41).contains(toInt()) -> TextRes.PracticeSummaryPracticeResult3040Title
                (41..<51).contains(toInt()) -> TextRes.PracticeSummaryPracticeResult4050Title
                (51..<61).contains(toInt()) -> TextRes.PracticeSummaryPracticeResult5060Title
                (61..<71).contains(toInt()) -> TextRes.PracticeSummaryPracticeResult6070Title
                (71..<81).contains(toInt()) -> TextRes.PracticeSummaryPracticeResult7080Title
                (81..<100).contains(toInt()) -> TextRes.PracticeSummaryPracticeResult8099Title
                else -> TextRes.PracticeSummaryPracticeResult100Title
            }
        }
    } else {
        TextRes.PracticeSummaryAssessmentResultTitle
    }

    private fun getSubtitle(
        isPractice: Boolean,
        selectedCardsForPracticeCount: Int,
        practicedCardsCount: Int,
        wrongCardsCount: Int,
        accentColor: Int
    ): HtmlSource {
        // The practice subtitle passes the correct count as an Int together with its string form
        // and the truncated percentage, so 5 of 8 gives "5" and "62". The assessment subtitle
        // passes cards minus selected as a string together with the total; 12 assessed with 4
        // selected gives "8" and "12".
        val subtitle = if (isPractice) {
            val correctCardsCount = practicedCardsCount - wrongCardsCount
            resourcesManager.getString(
                TextRes.PracticeSummaryStatisticPracticeSubtitle(
                    correctCardsCount,
                    correctCardsCount.toString(),
                    (correctCardsCount.toFloat() / practicedCardsCount * 100).toInt().toString()
                )
            )

        } else {
            resourcesManager.getString(
                TextRes.PracticeSummaryStatisticAssessmentSubtitle(
                    practicedCardsCount,
                    (practicedCardsCount - selectedCardsForPracticeCount).toString(),
                    practicedCardsCount.toString()
                )
            )
        }

        return sharedHtmlSourceCreator.fromHtml(
            html = subtitle,
            args = HtmlSourceArgs(
                accentColor = accentColor
            )
        )
    }
}
