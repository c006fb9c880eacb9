/*
 * Defines the practice summary screen's contract: the intents it accepts, the one-shot actions it
 * emits and the immutable state it renders. Intents carry the practice inputs (subject id, card
 * counts, selected card ids, learning direction, practice type, accent colour), while the state
 * holds display-ready text and image resources. Because Intent and Action are sealed, a `when`
 * used as an expression over either must cover every subtype, so adding one forces those `when`
 * blocks to handle it. State is a data class, so it is updated through `copy`, keeping every field
 * that is not named.
 */
package de.obviza.shared.presentation.viewmodel.practice.pratice_summary

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.activation.bundle.ActivationDataBundle
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle
import de.obviza.shared.domain.model.practice.pratice_summary.PracticeSummarySubjectModel
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.extension.emptyHtmlSource

object PracticeSummaryViewContract {

    sealed class Intent : BaseIntent {

        /**
         * A plain class rather than a data class, so two instances holding equal values are still
         * unequal and print without their fields.
         */
        class LoadAllData(
            val subjectId: String,
            val cardsCount: Int,
            val wrongCardsCount: Int,
            val selectedCardsForPractice: List<String>,
            val learningDirection: LearningDirection,
            val practiceType: PracticeType,
            val accentColor: Int,
            val isFirstPractice: Boolean,
        ) : Intent()

        /**
         * Payload-free intents are data objects: each is a single instance that prints its own
         * name.
         */
        data object ClickProcessMainAction : Intent()

        data object ClickClosePracticeSummary : Intent()

        data object ClickBack : Intent()

        data object ClickShareResults : Intent()

        data object ClickShareResultsDialog : Intent()

        data object ClickDismissShareResultsDialog : Intent()

        data object ClickCancelShareResultsDialog : Intent()

        data object ClickShareResultsWithFriendsDialog : Intent()

        data object ClickShareResultsWithParentsDialog : Intent()

        data object ClickBuySubject : Intent()

        data object InternalUpdateRewards : Intent()

        data object InternalLoadIsActionAllowed : Intent()

        data object InternalCollectSubjectData : Intent()

        /**
         * Only this internal intent carries the first-practice flag that LoadAllData also holds.
         */
        class InternalRequestInAppReview(val isFirstPractice: Boolean) : Intent()

        /**
         * Carries a subset of LoadAllData's fields: subject, selected cards, direction and type,
         * but no counts or colour.
         */
        class InternalSetInputData(
            val subjectId: String,
            val selectedCardsForPractice: List<String>,
            val learningDirection: LearningDirection,
            val practiceType: PracticeType,
        ) : Intent()

        /**
         * Repeats every LoadAllData field except isFirstPractice.
         */
        class InternalCollectSummaryData(
            val subjectId: String,
            val selectedCardsForPractice: List<String>,
            val wrongCardsCount: Int,
            val cardsCount: Int,
            val learningDirection: LearningDirection,
            val practiceType: PracticeType,
            val accentColor: Int,
        ) : Intent()
    }

    /**
     * Navigation actions that need input carry a bundle, while NavigateToHome and NavigateBack
     * carry none.
     */
    sealed class Action : BaseAction {
        class NavigateToPractice(val bundle: PracticeDataBundle) : Action()

        class NavigateToBasketSummary(val bundle: BasketSummaryDataBundle) : Action()

        class ShowMessage(val message: MessageInfo) : Action()

        class NavigateToSharePracticeResults(val bundle: DeeplinkShareShortLinkDataBundle) : Action()

        class NavigateToActivation(val bundle: ActivationDataBundle) : Action()

        data object NavigateToHome : Action()

        data object NavigateBack : Action()
    }

    /**
     * Groups the share dialog's title, subtitle and student flag; State holds it as nullable and
     * defaults it to null.
     */
    data class ShareResultsDialogBundle(
        val title: TextRes,
        val subTitle: TextRes,
        val isStudent: Boolean
    )

    /**
     * A fresh State starts with loading true and isActionAllowed false, with percentageImage and
     * subject null. cardsCount is display text, kept apart from the numeric totalCardsCount and
     * correctCardsCount.
     */
    data class State(
        override val loading: Boolean = true,
        val subjectId: String = emptyString(),
        val cardsCount: TextRes = TextRes.empty,
        val percentageImage: ImageRes? = null,
        val title: TextRes = TextRes.empty,
        val subtitle: HtmlSource = emptyHtmlSource,
        val practiceType: PracticeType = PracticeType.REGULAR,
        val selectedCardsForPractice: List<String> = emptyList(),
        val dueCardsCount: Int = 0,
        val inactiveCardsCount: Int = 0,
        val learningDirection: LearningDirection = LearningDirection.NORMAL,
        val subject: PracticeSummarySubjectModel? = null,
        val actionText: TextRes = TextRes.empty,
        val actionIcon: ImageRes = ImageRes.IcoLearn,
        val shareResultsDialogBundle: ShareResultsDialogBundle? = null,
        val totalCardsCount: Int = 0,
        val correctCardsCount: Int = 0,
        val isActionAllowed: Boolean = false,
    ) : BaseState
}
