/*
 * Defines the messages of a test details screen in an intent, state and action pattern. Inputs
 * arrive as Intent values, and the screen is described by one immutable State data class, so a
 * change means a new copy. One-time effects such as navigation or messages leave as Action values.
 * Option and dialog data sit in nullable bundles inside State, and each is null by default.
 */
package de.obviza.shared.presentation.viewmodel.test_details

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.activation.summary.bundle.SummaryDataBundle
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.practice.practice.bundle.PracticeDataBundle
import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel
import de.obviza.shared.domain.model.test_center.TestCenterTabModel
import de.obviza.shared.domain.model.test_center.TestCenterTestModel
import de.obviza.shared.domain.model.test_center.TestDetailsTestResultModel
import de.obviza.shared.domain.res.TextRes

object TestDetailsViewContract {

    sealed class Intent : BaseIntent {
        /**
         * LoadAllData takes subjectId before testId, while InternalSetInputData takes testId
         * first. Both are plain strings, so named arguments keep the two ids from being swapped.
         */
        class LoadAllData(val subjectId: String, val testId: String) : Intent()

        /**
         * Internal intents can only be built inside this module, so code outside it can send only
         * the public intents such as LoadAllData.
         */
        internal class InternalSetInputData(
            val testId: String,
            val subjectId: String
        ) : Intent()

        internal data object InternalLoadListData : Intent()
        internal data object InternalCollectSubjectHeaderData : Intent()
        internal data object InternalCollectListData : Intent()
        internal data object InternalCollectTestInfoData : Intent()

        data object ClickBack : Intent()
        class ClickOpenTestOptions(val item: TestCenterTestModel) : Intent()
        data object CloseTestOptions : Intent()
        class ClickEditTestOption(val test: TestCenterTestModel) : Intent()
        class UpdateEditTestInputDialog(val testName: String) : Intent()
        class ClickConfirmEditTestDialog(
            val testId: String,
            val name: String
        ) : Intent()

        class ClickDeleteTestOption(val testId: String) : Intent()
        class ClickConfirmDeleteTestDialog(val testId: String) : Intent()
        data object ClickCancelDeleteTestDialog : Intent()
        data object ClickCancelEditTestDialog : Intent()
        data object ClickDismissDeleteTestDialog : Intent()
        data object ClickDismissEditTestDialog : Intent()
        data object ClickStartPractice : Intent()
    }

    /**
     * The defaults describe the first frame: loading is true, both lists are empty, both ids are
     * empty strings, and there is no header, test or bundle data.
     */
    data class State(
        override val loading: Boolean = true,
        val header: SubjectCompactInfoModel? = null,
        val test: TestCenterTestModel? = null,
        val testId: String = emptyString(),
        val subjectId: String = emptyString(),
        val data: List<TestDetailsTestResultModel> = emptyList(),
        val testOptionsBundle: TestOptionsBundle? = null,
        val editTestDialogBundle: EditTestDialogBundle? = null,
        val deleteTestDialogBundle: DeleteTestDialogBundle? = null,
        val tabsData: List<TestCenterTabModel> = emptyList()
    ) : BaseState

    data class TestOptionsBundle(
        val test: TestCenterTestModel
    )

    /**
     * error defaults to null, but isInputValid has no default, so every creator must state whether
     * the current name is valid.
     */
    data class EditTestDialogBundle(
        val testId: String,
        val testName: TextRes?,
        val error: TextRes? = null,
        val isInputValid: Boolean
    )

    data class DeleteTestDialogBundle(
        val testId: String
    )

    /**
     * Actions are kept apart from State, so navigation and messages are not part of the stored
     * screen description.
     */
    sealed class Action : BaseAction {
        data object NavigateBack : Action()
        class NavigateToSummary(val bundle: SummaryDataBundle) : Action()
        class ShowMessage(val message: MessageInfo) : Action()
        class NavigateToPractice(val bundle: PracticeDataBundle) : Action()
    }
}
