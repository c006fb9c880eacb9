/*
 * Draws the test-centre screen for one subject and routes every user gesture through a
 * TestCenterViewModel as an Intent. TestCenterNode resolves the view model from Koin, starts
 * loading with its subjectId, and maps the Actions the view model emits to calls on the root
 * navigator. ContentView holds no state of its own: it receives the view state as plain values
 * plus one callback per gesture, and each callback only sends an intent. The screen stacks the
 * dialogs and bottom-sheet content (shown only while their bundles are non-null), a back-arrow
 * bar, the subject header, the tabs, a body that shows shimmer, an empty placeholder or the test
 * list, and an add button that is hidden in exercise mode.
 */
package de.obviza.ui.node.test_center

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.presentation.navigation.delegate.TestCenterNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.test_center.TestCenterViewContract.Action
import de.obviza.shared.presentation.viewmodel.test_center.TestCenterViewContract.Intent
import de.obviza.shared.presentation.viewmodel.test_center.TestCenterViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.handleBottomSheetState
import de.obviza.ui.composable.LocalBottomSheet
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import kotlinx.parcelize.Parcelize
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.ripple.rememberRipple
import de.obviza.shared.domain.model.enums.LearningDirection
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel
import de.obviza.shared.domain.model.test_center.TestCenterTabModel
import de.obviza.shared.domain.model.test_center.TestCenterTestModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.viewmodel.test_center.TestCenterViewContract
import de.obviza.ui.composable.BottomSheetState
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.TabItem
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.node.test_center.composable.DeleteTestDialog
import de.obviza.ui.node.test_center.composable.EditTestDialog
import de.obviza.ui.node.test_center.composable.TestOptionsBottomSheetContent
import de.obviza.ui.node.test_center.composable.TestSubjectHeader
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * Parcelable screen node whose only constructor property is subjectId, so that id is what the node
 * carries when parcelled and what Content passes to the LoadAllData intent.
 */
@Parcelize
class TestCenterNode(val subjectId: String) : Node() {
    /**
     * The opt-in is required because resolveViewModel is marked with KoinInternalApi.
     */
    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        // Resolve the view model from the current Koin scope with empty creation extras
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // The arguments are positional, so their order must match resolveViewModel's parameter
        // list; the view model lives in the store of the current LocalViewModelStoreOwner and is
        // shared by every recomposition of this node.
        val viewModel: TestCenterViewModel = resolveViewModel(
            TestCenterViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        // The root navigator is cast to TestCenterNavigatorDelegate; only the three navigation
        // methods used in the action handler below are called on it.
        val navigator = LocalRootNodeNavigator.current as TestCenterNavigatorDelegate
        // Every value handed to ContentView below is read from this view state, so a new state
        // from the view model redraws the whole screen.
        val viewState = viewModel.getViewState()
        val bottomSheetState = LocalBottomSheet.current
        // The exercise flag decides two things further down: which empty placeholder is shown and
        // whether the add-test button is visible.
        val setExerciseModePassed = viewState.isExercise

        // System back sends the same ClickBack intent as the toolbar arrow, so the screen only
        // leaves when the view model answers with Action.NavigateBack.
        BackHandler {
            viewModel.obtainIntent(Intent.ClickBack)
        }

        // With Unit as the key the load starts once when Content enters composition, not on every
        // recomposition; it runs again only if the node leaves composition and comes back.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(Intent.LoadAllData(subjectId))
        }

        // Links the shared bottom sheet to the options bundle and supplies CloseTestOptions as the
        // intent sent from handleBottomSheetState's callback.
        bottomSheetState.handleBottomSheetState(viewState.testOptionsBundle) {
            viewModel.obtainIntent(Intent.CloseTestOptions)
        }

        // Each one-shot action becomes exactly one navigator call; the bundles carried by the
        // activation and details actions are forwarded unchanged.
        viewModel.observeActionState { state ->
            when (state) {
                is Action.NavigateBack -> navigator.popBackToIntermediateFromTestCenter()
                is Action.NavigateToActivation -> navigator.navigateToActivationFromTestCenter(state.bundle)
                is Action.NavigateToTestDetails -> navigator.navigateToTestDetailsFromTestCenter(state.bundle)
            }
        }

        // Every callback wraps one Intent. Rename, delete, open-options and item clicks pass along
        // the test or id they receive, and the edit confirmation passes both title and
        // description.
        ContentView(
            loading = viewState.loading,
            subject = viewState.header,
            isExercise = setExerciseModePassed,
            selectedTab = viewState.activeTabIndex,
            tabs = viewState.tabsData,
            tests = viewState.data,
            sheetState = bottomSheetState,
            testOptionsBundle = viewState.testOptionsBundle,
            editTestDialogBundle = viewState.editTestDialogBundle,
            deleteTestDialogBundle = viewState.deleteTestDialogBundle,
            onAddTestClick = { viewModel.obtainIntent(Intent.ClickAddTest) },
            onTestItemClick = { viewModel.obtainIntent(Intent.ClickTestItem(it)) },
            onRenameTestOptionClick = { viewModel.obtainIntent(Intent.ClickEditTestOption(it)) },
            onDeleteTestOptionClick = { viewModel.obtainIntent(Intent.ClickDeleteTestOption(it)) },
            onTestItemOptionsClick = { viewModel.obtainIntent(Intent.ClickOpenTestOptions(it)) },
            onEditTestConfirm = { title, description ->
                viewModel.obtainIntent(Intent.ClickConfirmEditTestDialog(title, description))
            },
            onDeleteTestConfirm = { viewModel.obtainIntent(Intent.ClickConfirmDeleteTestDialog(it)) },
            onEditTestNameChanged = { viewModel.obtainIntent(Intent.UpdateEditTestInputDialog(it)) },
            onEditDialogDismiss = { viewModel.obtainIntent(Intent.ClickDismissEditTestDialog) },
            onDeleteDialogDismiss = { viewModel.obtainIntent(Intent.ClickDismissDeleteTestDialog) },
            onEditTestCancel = { viewModel.obtainIntent(Intent.ClickCancelEditTestDialog) },
            onDeleteDialogCancel = { viewModel.obtainIntent(Intent.ClickCancelDeleteTestDialog) },
            onTabSelected = { viewModel.obtainIntent(Intent.ClickTabItem(it)) },
            onBackClick = { viewModel.obtainIntent(Intent.ClickBack) }
        )
    }
}

/**
 * Stateless layout for the test centre. Dialogs and sheet content are emitted first, followed by
 * the back bar and a padded column with the header, the tabs, a weighted body and the optional add
 * button. A nullable bundle or subject parameter hides its part of the screen while it is null.
 */
@Composable
fun ContentView(
    loading: Boolean,
    subject: SubjectCompactInfoModel?,
    isExercise: Boolean,
    selectedTab: Int,
    tabs: List<TestCenterTabModel>,
    tests: List<TestCenterTestModel>,
    sheetState: BottomSheetState,
    testOptionsBundle: TestCenterViewContract.TestOptionsBundle?,
    editTestDialogBundle: TestCenterViewContract.EditTestDialogBundle?,
    deleteTestDialogBundle: TestCenterViewContract.DeleteTestDialogBundle?,
    onAddTestClick: () -> Unit,
    onTestItemClick: (TestCenterTestModel) -> Unit,
    onRenameTestOptionClick: (TestCenterTestModel) -> Unit,
    onDeleteTestOptionClick: (String) -> Unit,
    onTestItemOptionsClick: (TestCenterTestModel) -> Unit,
    onEditTestConfirm: (String, String) -> Unit,
    onDeleteTestConfirm: (String) -> Unit,
    onEditTestNameChanged: (String) -> Unit,
    onEditDialogDismiss: () -> Unit,
    onDeleteDialogDismiss: () -> Unit,
    onEditTestCancel: () -> Unit,
    onDeleteDialogCancel: () -> Unit,
    onTabSelected: (Int) -> Unit,
    onBackClick: () -> Unit,
) {
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        // The delete dialog exists only while its bundle is non-null. Dismiss and cancel are
        // separate intents, and the confirm callback takes the String forwarded as
        // ClickConfirmDeleteTestDialog.
        deleteTestDialogBundle?.let {
            DeleteTestDialog(
                testId = it.testId,
                onDismiss = onDeleteDialogDismiss,
                onCancelClick = onDeleteDialogCancel,
                onConfirmClick = onDeleteTestConfirm,
            )
        }

        // The error text and isInputValid come from the view model. Each keystroke is sent back as
        // UpdateEditTestInputDialog, which is how the dialog's validation is refreshed from state.
        editTestDialogBundle?.let {
            EditTestDialog(
                testId = it.testId,
                initialName = it.testName,
                error = it.error,
                isInputValid = it.isInputValid,
                onDismiss = onEditDialogDismiss,
                onCancelClick = onEditTestCancel,
                onConfirmClick = onEditTestConfirm,
                onInputTextChange = onEditTestNameChanged
            )
        }

        // While a bundle exists, the sheet content is set on every recomposition, so the rename
        // and delete options always reflect the current bundle.test.
        testOptionsBundle?.let { bundle ->
            sheetState.setSheetContent {
                TestOptionsBottomSheetContent(
                    test = bundle.test,
                    onRenameTestOptionClick = onRenameTestOptionClick,
                    onDeleteTestOptionClick = onDeleteTestOptionClick
                )
            }
        }

        // The back arrow sends the same intent as the system back handler in Content.
        TopNavigationBar(onBackClick = onBackClick)

        // This column fills the space left under the bar. It provides the ColumnScope that the
        // weight modifier on the body container needs.
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = Dimen.padding4)
        ) {
            // The header is left out while the subject info is still null, for example before
            // loading has filled it in.
            subject?.let {
                TestSubjectHeader(it)
            }

            TabLayout(
                selectedTab = selectedTab,
                tabs = tabs,
                onTabSelected = onTabSelected
            )

            // weight(1f) gives the body all the height left after the header, the tabs and the add
            // button, so the button stays at the bottom and only the list inside scrolls.
            ForegroundContainer(
                start = Dimen.zero,
                end = Dimen.zero,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(bottom = Dimen.padding4)
            ) {
                // Branch order matters: loading is checked before emptiness, so an empty list
                // during a load shows shimmer rather than the empty-state placeholder.
                when {
                    loading -> ShimmerView()
                    tests.isEmpty() -> {
                        // An empty list shows the exercise placeholder in exercise mode and the
                        // test placeholder otherwise.
                        if (isExercise) {
                            EmptyExercisesListPlaceholder()
                        } else {
                            EmptyTestsListPlaceholder()
                        }
                    }
                    else -> {
                        TestsList(
                            tests = tests,
                            onTestItemClick = onTestItemClick,
                            onTestItemOptionsClick = onTestItemOptionsClick
                        )
                    }
                }
            }

            // The add button is shown only outside exercise mode. It fades and expands in over 150
            // ms and reverses on exit, and the weighted body above grows into the space it frees.
            AnimatedVisibility(
                visible = !isExercise,
                enter = fadeIn(animationSpec = tween(durationMillis = 150)) +
                        expandVertically(animationSpec = tween(durationMillis = 150)),
                exit = fadeOut(animationSpec = tween(durationMillis = 150)) +
                        shrinkVertically(animationSpec = tween(durationMillis = 150))
            ) {
                ButtonPrimary(
                    textRes = TextRes.TestCenterBtnAddTest,
                    iconRes = ImageRes.IcoAdd,
                    modifier = Modifier
                        .padding(bottom = Dimen.padding4),
                    onClick = onAddTestClick
                )
            }
        }
    }
}

/**
 * Tab row. Every tab gets weight(1f), so three tabs each take a third of the width. A tab counts
 * as selected when its list index equals selectedTab, so a value outside the indices leaves every
 * tab unselected.
 */
@Composable
private fun TabLayout(
    modifier: Modifier = Modifier,
    selectedTab: Int,
    tabs: List<TestCenterTabModel>,
    onTabSelected: (Int) -> Unit,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = modifier
    ) {
        tabs.forEachIndexed { index, tab ->
            val isSelected = selectedTab == index
            // Only the selected tab gets the foreground colour with rounded top corners;
            // unselected tabs keep just the equal-width weight.
            val backgroundModifier = if (isSelected) {
                Modifier
                    .weight(1f)
                    .background(
                        color = Phase6Theme.colors.foreground,
                        shape = RoundedCornerShape(
                            topStart = Dimen.roundCorner15,
                            topEnd = Dimen.roundCorner15
                        )
                    )
            } else Modifier.weight(1f)
            // The clip comes after the background in the chain, so it applies to what TabItem
            // draws inside the tab and keeps that within the same rounded top corners.
            TabItem(
                selected = isSelected,
                onClick = { onTabSelected(index) },
                modifier = backgroundModifier.clip(
                    shape = RoundedCornerShape(
                        topStart = Dimen.roundCorner15,
                        topEnd = Dimen.roundCorner15
                    )
                ),
                content = {
                    TabLayoutItem(
                        title = tab.title,
                        message = tab.message,
                        isSelected = isSelected
                    )
                }
            )
        }
    }
}

/**
 * Content of one tab: the title plus an optional round badge showing the message text.
 */
@Composable
private fun TabLayoutItem(
    modifier: Modifier = Modifier,
    title: TextRes,
    message: TextRes?,
    isSelected: Boolean
) {
    // The caller's modifier is applied first and the fixed tab height after it, so every tab is
    // the same height whatever modifier is passed.
    Row(
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .then(modifier)
            .height(Dimen.tabHeight)
    ) {
        // The selected tab's title uses the semibold font and the others the regular one.
        val textStyle = if (isSelected) Font.Semi16 else Font.Regular16
        TextPrimary(
            text = title,
            font = textStyle,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis
        )
        // The badge is drawn only when a message exists. It is a circle of smallIconSize in the
        // accent colour, and autoSize is set on its text.
        message?.let {
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .padding(horizontal = Dimen.padding2)
                    .size(Dimen.smallIconSize)
                    .background(
                        color = Phase6Theme.colors.accent,
                        shape = CircleShape
                    )
            ) {
                TextPrimary(
                    text = message,
                    font = Font.Semi10,
                    autoSize = true,
                    color = Phase6Theme.colors.foreground,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Top bar with an empty title and only the accent-coloured back arrow.
 */
@Composable
private fun TopNavigationBar(
    onBackClick: () -> Unit,
) {
    TopNavigationBarLite(
        title = {},
        navigationIcon = {
            NavigationBarIcon(
                iconRes = ImageRes.IcoBackArrow,
                colorIcon = Phase6Theme.colors.accent,
                onClick = onBackClick
            )
        }
    )
}

/**
 * Loading skeleton. ShimmerContainer is given a 92 dp height and fills the body, and its content
 * draws a TestItem built from a fixed sample model.
 */
@Composable
private fun ShimmerView(
    modifier: Modifier = Modifier
) {

    // The three lambda parameters are ignored, so every row draws the same sample. Its empty id
    // and null name make it render the untitled-test label, and both click callbacks do nothing.
    ShimmerContainer(
        height = 92.dp,
        modifier = modifier.fillMaxSize()
    ) { _, _, _ ->
        TestItem(
            item = TestCenterTestModel(
                testId = "",
                ownerIcon = ImageRes.IcoLogo1,
                testName = null,
                isNew = false,
                isRepeatable = false,
                lastTestResult = TextRes.Unknown,
                cardsCount = TextRes.Unknown,
                learningDirection = LearningDirection.NORMAL,
            ),
            onItemClick = {},
            onItemOptionsClick = {},
        )
    }
}

/**
 * Lazily builds one TestItem per test. Test ids are the item keys, so they must be unique within
 * the list, because LazyColumn rejects duplicate keys.
 */
@Composable
private fun TestsList(
    modifier: Modifier = Modifier,
    tests: List<TestCenterTestModel>,
    onTestItemClick: (TestCenterTestModel) -> Unit,
    onTestItemOptionsClick: (TestCenterTestModel) -> Unit,
) {
    LazyColumn(
        modifier = modifier
    ) {
        // Keying by testId keeps each row's remembered state attached to its test when the list is
        // reordered or items are removed.
        items(count = tests.size, key = { tests[it].testId }) { index ->
            TestItem(
                item = tests[index],
                onItemClick = onTestItemClick,
                onItemOptionsClick = onTestItemOptionsClick
            )
        }
    }
}

/**
 * Shared empty-state layout: an 80 dp accent-tinted image, a title, and one check-marked row per
 * subtitle, all centred in the available space.
 */
@Composable
private fun EmptyTestPlaceholder(
    modifier: Modifier = Modifier,
    image: ImageRes,
    title: TextRes,
    subtitles: List<TextRes>,
) {
    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier.fillMaxSize()
    ) {
        Image(
            modifier = Modifier.size(80.dp),
            painter = imageResource(image),
            contentDescription = null,
            colorFilter = ColorFilter.tint(color = Phase6Theme.colors.accent),
        )
        TextPrimary(
            text = title,
            font = Font.Semi18,
            color = Phase6Theme.colors.accent,
            modifier = Modifier.padding(bottom = Dimen.padding5)
        )
        // wrapContentWidth keeps the subtitle block only as wide as its longest row, so the rows
        // start at the same left edge while the block as a whole stays centred.
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Center,
            modifier = Modifier.wrapContentWidth()
        ) {
            subtitles.forEach {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        modifier = Modifier.size(Dimen.smallIconSize),
                        painter = imageResource(ImageRes.IcoChecked),
                        contentDescription = null,
                        tint = Phase6Theme.colors.accent,
                    )
                    TextPrimary(
                        text = it,
                        font = Font.Regular16,
                        color = Phase6Theme.colors.primary
                    )
                }
            }
        }
    }
}

/**
 * Empty state used in test mode, with the clipboard image and three test subtitles.
 */
@Composable
private fun EmptyTestsListPlaceholder(
    modifier: Modifier = Modifier,
) {
    EmptyTestPlaceholder(
        modifier = modifier,
        image = ImageRes.IcoClipboard,
        title = TextRes.TestCenterTestsEmptyHolderTitle,
        subtitles = listOf(
            TextRes.TestCenterTestsEmptyHolderSubtitle1,
            TextRes.TestCenterTestsEmptyHolderSubtitle2,
            TextRes.TestCenterTestsEmptyHolderSubtitle3,
        )
    )
}

/**
 * Empty state used in exercise mode, with the learn image and three exercise subtitles.
 */
@Composable
private fun EmptyExercisesListPlaceholder(
    modifier: Modifier = Modifier,
) {
    EmptyTestPlaceholder(
        modifier = modifier,
        image = ImageRes.IcoLearn,
        title = TextRes.TestCenterExercisesEmptyHolderTitle,
        subtitles = listOf(
            TextRes.TestCenterExercisesEmptyHolderSubtitle1,
            TextRes.TestCenterExercisesEmptyHolderSubtitle2,
            TextRes.TestCenterExercisesEmptyHolderSubtitle3,
        )
    )
}

/**
 * One test row. Tapping the row reports the item through onItemClick. The three-dot icon has its
 * own clickable, which takes the tap, so tapping it reports onItemOptionsClick instead of a row
 * click. The row ends with a divider.
 */
@Composable
internal fun TestItem(
    modifier: Modifier = Modifier,
    item: TestCenterTestModel,
    onItemClick: (TestCenterTestModel) -> Unit,
    onItemOptionsClick: (TestCenterTestModel) -> Unit,
) {
    TransparentButton(
        onClick = {
            onItemClick(item)
        },
        padding = 0.dp,
        modifier = modifier
    ) {
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(Dimen.padding4),
                verticalAlignment = Alignment.Top,
                modifier = Modifier.padding(horizontal = Dimen.padding2, vertical = Dimen.padding4)
            ) {
                // The owner icon is drawn at 60 dp on a rounded background and tinted with the
                // primary colour.
                Image(
                    painter = imageResource(item.ownerIcon),
                    contentDescription = null,
                    contentScale = ContentScale.Inside,
                    modifier = Modifier
                        .background(
                            color = Phase6Theme.colors.background,
                            shape = RoundedCornerShape(Dimen.roundCorner8)
                        )
                        .size(60.dp),
                    colorFilter = ColorFilter.tint(Phase6Theme.colors.primary)
                )
                // The text column is fixed at 60 dp to match the icon. The Spacer below pushes the
                // card-count row to the bottom of that height.
                Column(
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Top,
                    modifier = Modifier
                        .height(60.dp)
                        .padding(bottom = Dimen.padding1)
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // A null name falls back to the untitled-test text in the regular font,
                        // while named tests use semibold. weight(1f) lets the name take only the
                        // width left over, so the badge or result and the menu icon stay visible
                        // and long names end in an ellipsis.
                        TextPrimary(
                            text = item.testName ?: TextRes.TestCenterUntitledTest,
                            font = if (item.testName == null) Font.Regular14 else Font.Semi14,
                            overflow = TextOverflow.Ellipsis,
                            singleLine = true,
                            modifier = Modifier
                                .weight(1f)
                                .padding(end = Dimen.padding2)
                        )

                        // New tests show an outlined upper-case new badge in place of the last
                        // test result.
                        if (item.isNew) {
                            TextPrimary(
                                text = TextRes.TestCenterTestHintNew,
                                font = Font.Regular12,
                                allCaps = true,
                                color = Phase6Theme.colors.accent,
                                modifier = Modifier
                                    .border(
                                        width = 1.dp,
                                        color = Phase6Theme.colors.accent,
                                        shape = RoundedCornerShape(Dimen.roundCorner15)
                                    )
                                    .padding(horizontal = Dimen.padding2, vertical = Dimen.padding1)
                            )
                        } else {
                            TextPrimary(
                                text = item.lastTestResult,
                                font = Font.Semi14,
                                modifier = Modifier.padding(horizontal = Dimen.padding1)
                            )
                        }

                        // The interaction source is remembered so the icon's press state survives
                        // recomposition. The ripple is unbounded, so its feedback is not limited
                        // to the icon's bounds.
                        val interactionSource = remember { MutableInteractionSource() }
                        @Suppress("DEPRECATION_ERROR")
                        val indication = rememberRipple(
                            bounded = false,
                        )

                        Icon(
                            painter = imageResource(ImageRes.IcoDotMenu),
                            contentDescription = null,
                            tint = Phase6Theme.colors.primary,
                            modifier = Modifier
                                .size(Dimen.defaultIconSize)
                                .clickable(
                                    interactionSource = interactionSource,
                                    indication = indication,
                                    onClick = { onItemOptionsClick(item) }
                                )
                        )
                    }

                    // Takes up all the height the name row does not use, which moves the
                    // card-count row down to the 60 dp line.
                    Spacer(Modifier.weight(1f))

                    Row(
                        horizontalArrangement = Arrangement.spacedBy(Dimen.padding1),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = imageResource(ImageRes.IcoDocuments),
                            contentDescription = null,
                            tint = Phase6Theme.colors.primary,
                            modifier = Modifier.size(Dimen.smallIconSize)
                        )
                        TextPrimary(
                            text = item.cardsCount,
                            font = Font.Regular12,
                            color = Phase6Theme.colors.primary
                        )
                    }
                }
            }
            // A 1 dp divider in the background colour, inset by padding2, is drawn under each row.
            Divider(
                color = Phase6Theme.colors.background,
                thickness = 1.dp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Dimen.padding2)
            )
        }
    }
}
