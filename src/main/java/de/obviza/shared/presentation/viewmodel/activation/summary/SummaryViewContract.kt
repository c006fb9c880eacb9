/*
 * Declares the summary screen's contract for a single state holder: Intent variants carry user
 * clicks and internal loading steps in, Action variants carry navigation results out, and State
 * holds everything the screen shows. As a data class, State is replaced whole by copying rather
 * than mutated.
 */
package de.obviza.shared.presentation.viewmodel.activation.summary

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.activation.ActivationMode
import de.obviza.shared.domain.model.activation.summary.SummaryPracticeTypeModel
import de.obviza.shared.domain.model.activation.summary.SummarySubjectDataModel
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.practice.memorizing.bundle.MemorizingDataBundle
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle

object SummaryViewContract {
    sealed class Intent : BaseIntent {
        /**
         * Payload-free intents are data objects, so every use is the same instance with a readable
         * toString.
         */
        data object ClickBack: Intent()
        data object ClickStartPractice: Intent()

        /**
         * Plain class, not data class, so two clicks with the same index are unequal and both stay
         * distinct events; index is not range-checked here.
         */
        class ClickDirectionItem(val index: Int): Intent()
        class ClickPracticeTypeItem(val index: Int): Intent()

        class InternalGetLearningDirectionIndex(val learningDirection: LearningDirection?): Intent()
        class InternalLoadPracticeTypeListData(val subjectId: String, val mode: ActivationMode): Intent()
        class InternalSetInputData(
            val mode: ActivationMode,
            val subjectId: String,
            val selectedCards: List<String>,
            val testId: String?,
            val learningDirection: LearningDirection?,
        ): Intent()

        /**
         * Carries exactly the same fields as InternalSetInputData.
         */
        class LoadAllData(
            val mode: ActivationMode,
            val subjectId: String,
            val selectedCards: List<String>,
            val testId: String?,
            val learningDirection: LearningDirection?,
        ): Intent()

        class InternalCollectSubjectData(val subjectId: String): Intent()
        data object InternalCollectPracticeTypeListData: Intent()
    }

    sealed class Action : BaseAction {
        data object NavigateBack: Action()
        class NavigateToPractice(val bundle: PracticeDataBundle) : Action()
        class NavigateToMemorize(val bundle: MemorizingDataBundle) : Action()
    }

    /**
     * loading defaults to true, so a fresh State starts in the loading condition.
     */
    data class State(
        override val loading: Boolean = true,

        val activationMode: ActivationMode = ActivationMode.REGULAR,
        val subjectId: String = emptyString(),
        val subjectData: SummarySubjectDataModel? = null,
        val selectedCards: List<String> = emptyList(),
        val testId: String? = emptyString(),
        val selectedLearningDirection: LearningDirection = LearningDirection.NORMAL,
        val practiceTypeSelectedIndex: Int = 0,
        val directionSelectedIndex: Int = 0,
        val practiceTypes: List<SummaryPracticeTypeModel> = emptyList(),

        val blockingLoadingDialogBundle: BlockingDialogBundle? = null,
    ) : BaseState

    /**
     * Has no properties and is not a data class, so each instance equals only itself, and States
     * holding different instances compare unequal.
     */
    class BlockingDialogBundle
}
