/*
 * Shows the details of one test: a subject header, a test header with an options menu, the list of
 * past results and a start-practice button. TestDetailsNode gets a TestDetailsViewModel from Koin
 * and sends LoadAllData once when it enters composition. Each user callback becomes an Intent
 * passed to obtainIntent, and one-shot Actions come back through observeActionState to the
 * navigator delegate or the message manager. ContentView holds no state of its own and draws only
 * from the view-state fields and lambdas it receives. Private helpers draw shimmer placeholders
 * shaped like the real test header and result rows, plus the rows of the result list.
 */
package de.obviza.ui.node.test_center

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import de.obviza.shared.presentation.navigation.delegate.TestCenterNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.test_details.TestDetailsViewContract
import de.obviza.shared.presentation.viewmodel.test_details.TestDetailsViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.handleBottomSheetState
import de.obviza.ui.composable.LocalBottomSheet
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import de.obviza.ui.theme.LocalMessage
import kotlinx.parcelize.Parcelize
import org.koin.compose.viewmodel.koinViewModel
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel
import de.obviza.shared.domain.model.test_center.TestCenterTestModel
import de.obviza.shared.domain.model.test_center.TestDetailsTestResultModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.BottomSheetState
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.NotFoundPlaceholder
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.extension.Item
import de.obviza.ui.node.test_center.composable.DeleteTestDialog
import de.obviza.ui.node.test_center.composable.EditTestDialog
import de.obviza.ui.node.test_center.composable.TestOptionsBottomSheetContent
import de.obviza.ui.node.test_center.composable.TestSubjectHeader
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

@Parcelize
class TestDetailsNode(val subjectId: String, val testId: String) : Node() {

    @Composable
    override fun Content() {
        val model = koinViewModel<TestDetailsViewModel>()
        // A plain cast: if the root navigator provided here is not a TestCenterNavigatorDelegate,
        // it throws ClassCastException on the first composition.
        val delegate = LocalRootNodeNavigator.current as TestCenterNavigatorDelegate
        val state = model.getViewState()
        val bottomSheetState = LocalBottomSheet.current
        val messageManager = LocalMessage.current

        // The system back press sends the same ClickBack intent as the toolbar arrow, so both back
        // paths go through the view model and return as a NavigateBack action.
        BackHandler {
            model.obtainIntent(TestDetailsViewContract.Intent.ClickBack)
        }
        // The Unit key makes the load run once while the node stays in composition, not on every
        // recomposition; it runs again only if the node leaves and re-enters composition.
        LaunchedEffect(Unit) {
            model.obtainIntent(TestDetailsViewContract.Intent.LoadAllData(subjectId, testId))
        }
        // Links the shared bottom sheet to testOptionsBundle; the lambda is the close handler and
        // reports a close as CloseTestOptions.
        bottomSheetState.handleBottomSheetState(state.testOptionsBundle) {
            model.obtainIntent(TestDetailsViewContract.Intent.CloseTestOptions)
        }
        // Maps each one-shot action to its side effect: the three navigation actions go to the
        // delegate, and ShowMessage goes to the message manager from LocalMessage.
        model.observeActionState { action ->
            when (action) {
                is TestDetailsViewContract.Action.NavigateBack -> delegate.popBackFromTestDetails()
                is TestDetailsViewContract.Action.NavigateToPractice -> delegate.navigateToPracticeFromTestDetails(action.bundle)
                is TestDetailsViewContract.Action.NavigateToSummary -> delegate.navigateToSummaryFromTestDetails(action.bundle)
                is TestDetailsViewContract.Action.ShowMessage -> messageManager.send(action.message)
            }
        }

        // with(state) lets the state fields be passed by name; all arguments here are positional
        // and must follow ContentView's parameter order.
        with(state) {
            // Lambdas with the same type, such as the five () -> Unit handlers at the end, would
            // still compile if swapped but would send the wrong intent, so their order must match
            // ContentView's onEditTestDismiss, onDeleteTestDismiss, onEditTestCancel,
            // onDeleteTestCancel, onBackClick sequence.
            ContentView(
                loading,
                header,
                test,
                data,
                bottomSheetState,
                testOptionsBundle,
                editTestDialogBundle,
                deleteTestDialogBundle,
                { model.obtainIntent(TestDetailsViewContract.Intent.ClickStartPractice) },
                { model.obtainIntent(TestDetailsViewContract.Intent.ClickEditTestOption(it)) },
                { model.obtainIntent(TestDetailsViewContract.Intent.ClickDeleteTestOption(it)) },
                { model.obtainIntent(TestDetailsViewContract.Intent.ClickOpenTestOptions(it)) },
                { testId, name -> model.obtainIntent(TestDetailsViewContract.Intent.ClickConfirmEditTestDialog(testId, name)) },
                { model.obtainIntent(TestDetailsViewContract.Intent.ClickConfirmDeleteTestDialog(it)) },
                { model.obtainIntent(TestDetailsViewContract.Intent.UpdateEditTestInputDialog(it)) },
                { model.obtainIntent(TestDetailsViewContract.Intent.ClickDismissEditTestDialog) },
                { model.obtainIntent(TestDetailsViewContract.Intent.ClickDismissDeleteTestDialog) },
                { model.obtainIntent(TestDetailsViewContract.Intent.ClickCancelEditTestDialog) },
                { model.obtainIntent(TestDetailsViewContract.Intent.ClickCancelDeleteTestDialog) },
                { model.obtainIntent(TestDetailsViewContract.Intent.ClickBack) }
            )
        }
    }
}

/**
 * Draws from arguments only: the dialogs and sheet content first, then the top bar, then a padded
 * column holding the subject header, the test card, the results area and the practice button.
 */
@Composable
fun ContentView(
    loading: Boolean,
    model: SubjectCompactInfoModel?,
    test: TestCenterTestModel?,
    data: List<TestDetailsTestResultModel>,
    bottomSheetState: BottomSheetState,
    testOptions: TestDetailsViewContract.TestOptionsBundle?,
    editBundle: TestDetailsViewContract.EditTestDialogBundle?,
    deleteBundle: TestDetailsViewContract.DeleteTestDialogBundle?,
    onStartPracticeClick: () -> Unit,
    onRenameTestOptionClick: (TestCenterTestModel) -> Unit,
    onDeleteTestOptionClick: (String) -> Unit,
    onTestOptionsClick: (TestCenterTestModel) -> Unit,
    onEditTestConfirm: (String, String) -> Unit,
    onDeleteTestConfirm: (String) -> Unit,
    onEditTestNameChange: (String) -> Unit,
    onEditTestDismiss: () -> Unit,
    onDeleteTestDismiss: () -> Unit,
    onEditTestCancel: () -> Unit,
    onDeleteTestCancel: () -> Unit,
    onBackClick: () -> Unit
) = Column(
    modifier = Modifier
) {
    // The delete dialog exists only while deleteBundle is non-null. Its confirm callback receives
    // the test id, which turns into ClickConfirmDeleteTestDialog.
    deleteBundle?.let {
        DeleteTestDialog(
            it.testId,
            onDeleteTestDismiss,
            onDeleteTestCancel,
            onDeleteTestConfirm
        )
    }
    // Error text and isInputValid come from state, and each typed change goes back through
    // onEditTestNameChange. Because this block is separate from the delete one, both dialogs show
    // if both bundles are set.
    editBundle?.let {
        EditTestDialog(
            it.testId,
            it.testName,
            it.error,
            it.isInputValid,
            onEditTestDismiss,
            onEditTestCancel,
            onEditTestConfirm,
            onEditTestNameChange
        )
    }

    // setSheetContent is called during composition, again on every recomposition while testOptions
    // is non-null. The content reads testOptions.test, the captured parameter, and does nothing
    // when testOptions is null.
    testOptions?.let {
        bottomSheetState.setSheetContent {
            TestOptionsBottomSheetContent(
                testOptions.test,
                onRenameTestOptionClick,
                onDeleteTestOptionClick
            )
        }
    }

    TopNavigationBar(onBackClick)

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = Dimen.padding4),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The subject header appears only once the subject model is present; no placeholder stands
        // in for it.
        model?.let { subjectModel ->
            TestSubjectHeader(subjectModel)
        }

        ForegroundContainer(
            modifier = Modifier.padding(bottom = Dimen.padding1),
            paddingVertical = Dimen.zero,
            paddingHorizontal = Dimen.zero
        ) {
            // Whether the shimmer shows depends on test being null, not on the loading flag, so
            // the test card can still shimmer after loading is false if no test arrived.
            test?.let { model ->
                TestHeader(
                    model = model,
                    onClick = onTestOptionsClick
                )
            } ?: run {
                TestShimmerView()
            }
        }

        // weight(1f) gives the results area all height left in the column, which keeps the
        // practice button at the bottom below it.
        ForegroundContainer(
            Modifier
                .fillMaxWidth()
                .weight(1f),
            0.dp,
            0.dp
        ) {
            // Three cases: loading shows the row shimmer; not loading with an empty list shows the
            // not-found placeholder; otherwise the list is drawn.
            if (loading) {
                ShimmerView()
            } else {
                if (data.isEmpty()) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        NotFoundPlaceholder(
                            title = TextRes.TestDetailsTestResultsNotFoundHolderTitle,
                            subtitle = TextRes.TestDetailsTestResultsNotFoundHolderSubtitle
                        )
                    }
                } else {
                    List(list = data)
                }
            }
        }

        // The button appears only when a test is loaded. For a non-repeatable test it is dimmed to
        // 0.3 alpha, but onClick is still attached, so a tap still sends ClickStartPractice.
        test?.let {
            ButtonPrimary(
                text = TextRes.TestDetailsBtnStartPractice,
                modifier = Modifier
                    .alpha(if (it.isRepeatable) 1f else 0.3f)
                    .padding(vertical = Dimen.padding4),
                onClick = onStartPracticeClick
            )
        }
    }

}

/**
 * The first slot of TopNavigationBarLite gets an empty lambda, and the second holds the
 * accent-tinted back arrow wired to onBackClick.
 */
@Composable
private fun TopNavigationBar(onBackClick: () -> Unit) =
    TopNavigationBarLite(
        {},
        {
            NavigationBarIcon(
                icon = ImageRes.IcoBackArrow,
                iconTint = Phase6Theme.colors.accent,
                onClick = onBackClick
            )
        }
    )

/**
 * Placeholder shaped like one TestResultItem row, with the same start/top/end/bottom paddings, an
 * icon-sized block, a short block and a trailing block, plus a divider.
 */
@Composable
private fun ShimmerView(modifier: Modifier = Modifier) = ShimmerContainer(
    modifier.fillMaxSize(),
    62.dp
) { shimmer, _, _ ->
    Column(
        modifier = modifier
            .padding(horizontal = Dimen.padding3),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(
                    start = Dimen.padding2,
                    top = Dimen.padding4,
                    end = Dimen.padding4,
                    bottom = Dimen.padding4
                ),
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
            verticalAlignment = Alignment.CenterVertically
        ) {
            shimmer.Item(
                modifier = Modifier
                    .size(Dimen.defaultIconSize),
                cornerRadius = Dimen.roundCorner5
            )

            shimmer.Item(
                modifier = Modifier
                    .size(width = 70.dp, height = 18.dp),
                cornerRadius = Dimen.roundCorner5
            )

            // The weighted spacer pushes the last block to the row's end, as the weight(1f) date
            // text does in TestResultItem.
            Spacer(modifier = Modifier.weight(1f))

            shimmer.Item(
                modifier = Modifier
                    .size(width = 30.dp, height = 18.dp),
                cornerRadius = Dimen.roundCorner5
            )
        }

        Divider(
            modifier = Modifier.fillMaxWidth(),
            color = Phase6Theme.colors.background,
            thickness = 1.dp
        )
    }
}

/**
 * Placeholder shaped like TestHeader: a big-icon block beside a 60.dp column with the
 * name/badge/menu row and the count row, then a 140.dp block below.
 */
@Composable
private fun TestShimmerView(modifier: Modifier = Modifier) = ShimmerContainer(
    modifier = modifier,
    content = { shimmer ->
        Column(
            verticalArrangement = Arrangement.Top,
        ) {
            Row(
                modifier = Modifier
                    .padding(
                        horizontal = Dimen.padding2,
                        vertical = Dimen.padding4
                    ),
                horizontalArrangement = Arrangement.spacedBy(Dimen.padding4),
                verticalAlignment = Alignment.Top
            ) {
                shimmer.Item(
                    modifier = Modifier
                        .background(Phase6Theme.colors.background, RoundedCornerShape(Dimen.roundCorner8))
                        .size(Dimen.bigIconSize)
                )

                Column(
                    modifier = Modifier
                        .height(60.dp)
                        .padding(bottom = Dimen.padding1),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // These three blocks stand in for the test name, the badge or result text, and
                    // the pill-shaped label, clipped to a 24.dp rounded shape.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        shimmer.Item(
                            modifier = Modifier
                                .weight(1f)
                                .size(width = 120.dp, height = 18.dp)
                        )

                        shimmer.Item(
                            modifier = Modifier
                                .padding(start = Dimen.padding1)
                                .size(width = 30.dp, height = 18.dp)
                        )

                        shimmer.Item(
                            modifier = Modifier
                                .size(width = 70.dp, height = 18.dp)
                                .clip(RoundedCornerShape(24.dp))
                                .background(Phase6Theme.colors.background)
                        )

                        Spacer(modifier = Modifier.weight(1f))
                    }

                    // Stands in for the card-count row at the bottom of the header column.
                    shimmer.Item(
                        modifier = Modifier
                            .padding(top = Dimen.padding1)
                            .size(width = 60.dp, height = 18.dp)
                    )
                }
            }

            shimmer.Item(
                modifier = Modifier
                    .padding(horizontal = Dimen.padding2)
                    .background(Phase6Theme.colors.background, RoundedCornerShape(Dimen.roundCorner8))
                    .size(140.dp),
                cornerRadius = Dimen.roundCorner8
            )
        }
    }
)

/**
 * Each row is keyed by testResultId, so Compose keeps item identity when the list changes.
 * LazyColumn requires these keys to be unique, and a duplicate id throws at runtime.
 */
@Composable
private fun List(
    modifier: Modifier = Modifier,
    list: List<TestDetailsTestResultModel>
) = LazyColumn(
    modifier = modifier
) {
    items(
        items = list,
        key = { model -> model.testResultId },
    ) { model -> TestResultItem(model = model) }
}

/**
 * One result row shows a check icon, then lastModificationDate taking the remaining width, then
 * the result text in semibold, with a horizontally inset divider under it.
 */
@Composable
private fun TestResultItem(
    modifier: Modifier = Modifier,
    model: TestDetailsTestResultModel
) = Column (
    modifier = modifier
        .padding(horizontal = Dimen.padding3),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
) {
    Row (
        modifier = Modifier
            .padding(
                start = Dimen.padding2,
                top = Dimen.padding4,
                end = Dimen.padding4,
                bottom = Dimen.padding4
            ),
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageResource(ImageRes.IcoChecked),
            contentDescription = null,
            modifier = Modifier
                .size(Dimen.defaultIconSize),
            tint = Phase6Theme.colors.primary
        )

        TextPrimary(
            modifier = Modifier
                .weight(1f),
            text = model.lastModificationDate,
            font = Font.Regular14
        )

        TextPrimary(
            text = model.result,
            font = Font.Semi14
        )
    }

    Divider(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Dimen.padding3),
        color = Phase6Theme.colors.background,
        thickness = 1.dp
    )
}

/**
 * The test card shows the tinted owner icon, then a 60.dp-high column with the name row at the top
 * and the card count pushed to the bottom.
 */
@Composable
private fun TestHeader(
    modifier: Modifier = Modifier,
    model: TestCenterTestModel,
    onClick: (TestCenterTestModel) -> Unit
) = Row(
    modifier = modifier
        .padding(
            horizontal = Dimen.padding2,
            vertical = Dimen.padding4
        ),
    horizontalArrangement = Arrangement.spacedBy(Dimen.padding4),
    verticalAlignment = Alignment.Top,
) {
    // ContentScale.Inside keeps the owner icon at or below its own size inside the bigIconSize
    // box. The tint recolours it to the theme's primary colour.
    Image(
        painter = imageResource(model.ownerIcon),
        contentDescription = null,
        modifier = Modifier
            .background(
                color = Phase6Theme.colors.background,
                shape = RoundedCornerShape(
                    Dimen.roundCorner8
                ))
            .size(Dimen.bigIconSize),
        colorFilter = ColorFilter
            .tint(Phase6Theme
                .colors
                .primary
            ),
        contentScale = ContentScale.Inside
    )

    Column(
        modifier = Modifier
            .height(60.dp)
            .padding(bottom = Dimen.padding1),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null testName shows TestCenterUntitledTest in regular weight; a real name is
            // semibold. Either way it is cut to one line with an ellipsis because it has
            // weight(1f).
            TextPrimary(
                modifier = Modifier.weight(1f),
                text = model.testName ?: TextRes.TestCenterUntitledTest,
                font = if (model.testName == null) Font.Regular14
                    else Font.Semi14,
                singleLine = true,
                overflow = TextOverflow.Ellipsis
            )

            // A new test shows an accent-bordered, all-caps NEW hint in place of lastTestResult;
            // otherwise the last result text is shown.
            if (model.isNew) {
                TextPrimary(
                    modifier = Modifier
                        .border(
                            width = 1.dp,
                            color = Phase6Theme.colors.accent,
                            shape = RoundedCornerShape(Dimen.roundCorner15)
                        )
                        .padding(
                            horizontal = Dimen.padding2,
                            vertical = Dimen.padding1
                        ),
                    text = TextRes.TestCenterTestHintNew,
                    font = Font.Regular12,
                    allCaps = true,
                    color = Phase6Theme.colors.accent
                )

            } else {
                TextPrimary(
                    modifier = Modifier.padding(horizontal = Dimen.padding1),
                    text = model.lastTestResult,
                    font = Font.Semi14
                )
            }

            // The dot-menu icon passes the whole test model to onClick, which ContentView links to
            // ClickOpenTestOptions and so to the options sheet. The ripple is unbounded and its
            // interaction source is remembered across recompositions.
            Icon(
                imageResource(ImageRes.IcoDotMenu),
                contentDescription = null,
                modifier = Modifier
                    .size(Dimen.defaultIconSize)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = @Suppress("DEPRECATION_ERROR") rememberRipple(bounded = false)
                    ) {
                        onClick(model)
                    },
                tint = Phase6Theme.colors.primary
            )
        }

        // The weighted spacer fills the fixed 60.dp column, so the count row always sits at the
        // column's bottom whatever the name row's height.
        Spacer(modifier = Modifier.weight(1f))

        Row(
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding1),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageResource(ImageRes.IcoDocuments),
                contentDescription = null,
                modifier = Modifier
                    .size(Dimen.smallIconSize),
                tint = Phase6Theme.colors.primary
            )

            // cardsCount is shown as given, beside the small documents icon, in the primary
            // colour.
            TextPrimary(
                text = model.cardsCount,
                font = Font.Regular12,
                color = Phase6Theme.colors.primary
            )
        }
    }
}
