/*
 * Declares the screen contract in three parts. Intent subclasses carry inputs as their fields.
 * State is an immutable data class whose defaults describe a fresh screen, including loading set
 * to true. Action subclasses describe navigation targets together with their data bundles. State
 * holds three optional dialog or options bundles, all null by default, next to the test list and
 * the tab list.
 */
package de.obviza.shared.presentation.viewmodel.test_center

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.activation.bundle.ActivationDataBundle
import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel
import de.obviza.shared.domain.model.test_center.TestCenterTabModel
import de.obviza.shared.domain.model.test_center.TestCenterTestModel
import de.obviza.shared.domain.model.test_center.bundle.TestDetailsDataBundle
import de.obviza.shared.domain.res.TextRes

object TestCenterViewContract {

    // region [INTENT]
    sealed class Intent : BaseIntent {
        /**
         * The subject id is the only input passed in here, while State.subjectId defaults to an
         * empty string.
         */
        class LoadAllData(val subjectId: String) : Intent()

        /**
         * Object intents have no fields and are singletons, so every send of one of them is the
         * same instance.
         */
        object InternalLoadListData : Intent()
        object InternalCollectTabsData : Intent()
        object InternalCollectListData : Intent()
        object InternalCollectSubjectHeaderData : Intent()
        class InternalSetInputData(val subjectId: String) : Intent()

        object CloseTestOptions : Intent()
        object ClickBack : Intent()

        class ClickTabItem(val index: Int) : Intent()

        class ClickTestItem(val item: TestCenterTestModel) : Intent()
        class ClickOpenTestOptions(val item: TestCenterTestModel) : Intent()

        class ClickEditTestOption(val test: TestCenterTestModel) : Intent()
        /**
         * Holds the typed name as a plain String, while EditTestDialogBundle stores its name as a
         * nullable TextRes.
         */
        class UpdateEditTestInputDialog(val testName: String) : Intent()
        object ClickCancelEditTestDialog : Intent()
        object ClickDismissEditTestDialog : Intent()

        class ClickDeleteTestOption(val testId: String) : Intent()
        /**
         * Carries both the id and the name in the intent itself, so the confirm step does not need
         * to read them back from the edit bundle.
         */
        class ClickConfirmEditTestDialog(val testId: String, val name: String) : Intent()

        object ClickDismissDeleteTestDialog : Intent()
        object ClickCancelDeleteTestDialog : Intent()
        class ClickConfirmDeleteTestDialog(val testId: String) : Intent()

        object ClickAddTest : Intent()
    }
    // endregion

    // region [STATE]
    data class State(
        override val loading: Boolean = true,
        val header: SubjectCompactInfoModel? = null,
        val subjectId: String = emptyString(),
        val activeTabIndex: Int = 0,
        val isExercise: Boolean = false,
        val data: List<TestCenterTestModel> = emptyList(),
        val testOptionsBundle: TestOptionsBundle? = null,
        val editTestDialogBundle: EditTestDialogBundle? = null,
        val deleteTestDialogBundle: DeleteTestDialogBundle? = null,
        val tabsData: List<TestCenterTabModel> = emptyList(),
    ) : BaseState

    /**
     * Wraps the test whose options are shown; State keeps it nullable.
     */
    data class TestOptionsBundle(val test: TestCenterTestModel)

    /**
     * isInputValid has no default and must be passed on every construction, while error defaults
     * to null.
     */
    data class EditTestDialogBundle(
        val testId: String,
        val testName: TextRes?,
        val error: TextRes? = null,
        val isInputValid: Boolean,
    )

    /**
     * Holds only the test id; ClickConfirmDeleteTestDialog carries an id of the same type.
     */
    data class DeleteTestDialogBundle(val testId: String)
    // endregion

    // region [ACTION]
    // Note: Do not couple your view classes with Actions from other views!
    sealed class Action : BaseAction {
        /**
         * Carries no data, unlike the other two actions, which each wrap a bundle.
         */
        object NavigateBack : Action()

        class NavigateToTestDetails(
            val bundle: TestDetailsDataBundle,
        ) : Action()

        class NavigateToActivation(
            val bundle: ActivationDataBundle,
        ) : Action()
    }
    // endregion
}
