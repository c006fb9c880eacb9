/*
 * Renders a summary screen shown before a practice session, with the subject header, a list of
 * practice types, a three-way learning-direction selector and a start button labelled with the
 * number of selected cards. SummaryNode holds the screen's arguments, and Content resolves a
 * SummaryViewModel through Koin against the current ViewModelStoreOwner. Content sends LoadAllData
 * once when the node enters composition and renders whatever state getViewState returns. Every
 * user event goes back to the view model as an intent rather than changing local state. Actions
 * the view model emits are turned into navigator calls, so leaving the screen is always decided by
 * the view model.
 */
package de.obviza.ui.node.activation

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.activation.ActivationMode
import de.obviza.shared.domain.model.activation.summary.SummaryPracticeTypeModel
import de.obviza.shared.domain.model.activation.summary.SummarySubjectDataModel
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.SummaryNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.activation.summary.SummaryViewContract
import de.obviza.shared.presentation.viewmodel.activation.summary.SummaryViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.ZGWBlockingDialog
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import kotlinx.parcelize.Parcelize
import org.koin.compose.currentKoinScope
import org.koin.viewmodel.resolveViewModel

@Parcelize
class SummaryNode(
    internal val subjectId: String,
    internal val mode: ActivationMode,
    internal val selectedCards: List<String>,
    internal val testId: String?,
    internal val learningDirection: LearningDirection?
) : Node() {

    /**
     * Composition entry point that wires the view model, back handling, one-time loading and
     * action-driven navigation, then hands plain state values and intent lambdas to ContentView.
     */
    @Suppress("LongMethod", "CyclomaticComplexMethod")
    @Composable
    override fun Content() {
        // The view model store comes from this owner, so composing the node without one fails here
        // with an IllegalStateException carrying this message instead of later inside Koin.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Resolving against the owner's ViewModelStore means recompositions get the instance
        // already held in that store rather than a new one, so state survives recomposition.
        val viewModel: SummaryViewModel = resolveViewModel(
            SummaryViewModel::class,
            viewModelStoreOwner.viewModelStore,
            extras = CreationExtras.Empty,
            scope = currentKoinScope()
        )

        // The root navigator is cast unchecked, so a root navigator that does not implement
        // SummaryNavigatorDelegate throws ClassCastException on first composition.
        val navigator = LocalRootNodeNavigator.current as SummaryNavigatorDelegate

        val viewState: SummaryViewContract.State = viewModel.getViewState()

        // System back does not pop directly; it sends the same ClickBack intent as the toolbar
        // arrow, and actual navigation happens only when the view model answers with NavigateBack.
        BackHandler {
            viewModel.obtainIntent(SummaryViewContract.Intent.ClickBack)
        }

        // The callback given to OnDisappear calls onCleared on the view model.
        OnDisappear {
            viewModel.onCleared()
        }

        // Keyed on Unit, the effect runs once each time the node enters composition and not on
        // recomposition, so LoadAllData is not re-sent when state changes redraw the screen.
        LaunchedEffect(Unit) {
            viewModel.contentOnAppear(this@SummaryNode)
        }

        // The when covers the three action kinds; the two forward actions pass the view model's
        // bundle through to the navigator untouched.
        viewModel.observeActionState { action ->
            when (action) {
                is SummaryViewContract.Action.NavigateToPractice -> navigator.navigateToPracticeFromSummary(action.bundle)

                is SummaryViewContract.Action.NavigateToMemorize -> navigator.navigateToMemorizingFromSummary(action.bundle)

                SummaryViewContract.Action.NavigateBack -> navigator.popBackFromSummary()
            }
        }

        // ContentView receives only snapshot values and callbacks, and each callback wraps its
        // argument in the matching intent, so the UI holds no selection state of its own.
        ContentView(
            model = viewState.subjectData,
            selectedCards = viewState.selectedCards,
            direction = viewState.selectedLearningDirection,
            practiceTypeSelectedIndex = viewState.practiceTypeSelectedIndex,
            directionSelectedIndex = viewState.directionSelectedIndex,
            practiceTypes = viewState.practiceTypes,
            bundle = viewState.blockingLoadingDialogBundle,
            onBackClick = { viewModel.obtainIntent(SummaryViewContract.Intent.ClickBack) },
            onPracticeTypeChanged = { viewModel.obtainIntent(SummaryViewContract.Intent.ClickPracticeTypeItem(it)) },
            onDirectionChanged = { viewModel.obtainIntent(SummaryViewContract.Intent.ClickDirectionItem(it)) },
            onStartPractice = { viewModel.obtainIntent(SummaryViewContract.Intent.ClickStartPractice) }
        )
    }

    /**
     * Lays out toolbar, blocking dialog, subject header, practice types, direction selector and a
     * bottom-pinned start button, in that top-to-bottom order.
     */
    @Composable
    private fun ContentView(
        onBackClick: () -> Unit,
        model: SummarySubjectDataModel?,
        selectedCards: List<String>,
        direction: LearningDirection,
        practiceTypeSelectedIndex: Int,
        directionSelectedIndex: Int,
        bundle: SummaryViewContract.BlockingDialogBundle?,
        practiceTypes: List<SummaryPracticeTypeModel>,
        onPracticeTypeChanged: (Int) -> Unit,
        onDirectionChanged: (Int) -> Unit,
        onStartPractice: () -> Unit
    ) {
        // Recomputed only when the practiceTypes list changes by equality; each model becomes a
        // title/subtitle pair, which is the shape PracticeModeContent destructures.
        val items = remember(practiceTypes) {
            mutableStateOf(
                practiceTypes.map {
                    it.title to it.subTitle
                }
            )
        }
        // Keyed on the card count, so the value is just that count, for example 12 selected cards
        // gives a button text built from "12".
        val size = remember(selectedCards.size) {
            selectedCards.size
        }
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Toolbar(onBackClick)

            Column(
                modifier = Modifier
                    .padding(horizontal = Dimen.padding4)
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The blocking dialog appears only while the state holds a non-null bundle; the
                // bundle's fields are not read here.
                bundle?.run {
                    ZGWBlockingDialog()
                }
                // Until subject data has loaded the model is null and the header is simply left
                // out, so the practice list moves up.
                model?.let { SubjectHeader(it) }
                PracticeModeBlock(practiceTypeSelectedIndex, items.value, onPracticeTypeChanged)

                // The nullable model is passed on; the block still shows its heading when the
                // model is null but drops the selector.
                LearnDirectionBlock(model, directionSelectedIndex, direction, onDirectionChanged)

                //just eat free space
                Spacer(modifier = Modifier.weight(1f))

                // Sits below the weighted Spacer, so it stays at the bottom of the screen
                // regardless of how tall the blocks above are.
                ButtonPrimary(
                    modifier = Modifier.padding(bottom = Dimen.padding4),
                    text = TextRes.SummaryBtnStartPractice(size.toString()),
                    onClick = onStartPractice
                )
            }
        }
    }

    /**
     * Top bar with the screen title and a back arrow whose click goes through onBackClick, ending
     * in the same ClickBack intent as the system back button.
     */
    @Composable
    private fun Toolbar(onBackClick: () -> Unit) {
        TopNavigationBarLite(
            titleText = {
                TextPrimary(
                    text = TextRes.SummaryTitle,
                    font = Font.Semi20
                )
            },
            navigationIcon = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    TransparentButton(
                        modifier = Modifier.size(Dimen.topOptionBarSizeSingle),
                        onClick = onBackClick
                    ) {
                        Icon(
                            modifier = Modifier.size(Dimen.defaultIconSize),
                            painter = imageResource(ImageRes.IcoArrowBack),
                            contentDescription = null,
                            tint = Phase6Theme.colors.primary
                        )
                    }
                }
            }
        )
    }

    @Composable
    private fun SubjectHeader(model: SummarySubjectDataModel) {
        // Min intrinsic height makes the container as tall as the header content needs, no taller.
        ForegroundContainer(modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
        ) {
            SubjectHeaderContent(model)
        }
    }

    @Composable
    private fun PracticeModeBlock(
        selectedIndex: Int,
        items: List<Pair<TextRes, TextRes>>,
        onItemClick: (Int) -> Unit
    ) {
        // Section heading; its top padding separates the practice list from the subject header
        // above.
        TextPrimary(
            modifier = Modifier.padding(
                start = Dimen.padding2, top = Dimen.padding4, bottom = Dimen.padding2
            ),
            text = TextRes.SummaryPracticeTypeHeaderTitle,
            font = Font.Semi16
        )
        // The selected index and click callback pass straight through, so the highlight follows
        // view-model state and not local taps.
        ForegroundContainer(modifier = Modifier.fillMaxWidth()) {
            PracticeModeContent(selectedIndex, items, onItemClick)
        }
    }

    @Composable
    private fun LearnDirectionBlock(
        model: SummarySubjectDataModel?,
        selectedIndex: Int,
        direction: LearningDirection,
        onDirectionChanged: (Int) -> Unit
    ) {
        // The heading is drawn even when model is null, so the section title is visible before the
        // subject data arrives.
        TextPrimary(
            modifier = Modifier.padding(
                horizontal = Dimen.padding2,
                vertical = Dimen.padding1
            ),
            text = TextRes.SummaryLearningDirectionHeaderTitle,
            font = Font.Semi16
        )

        // run makes the model the receiver, which is where the unqualified primaryLangFlag,
        // secondaryLang and related names below come from.
        model?.run {
            ForegroundContainer(modifier = Modifier.fillMaxWidth()) {
                LearningDirectionView(
                    modifier = Modifier.padding(Dimen.padding4),
                    selectedIndex = selectedIndex,
                    direction = direction,
                    primaryLangFlag = primaryLangFlag,
                    secondaryLangFlag = secondaryLangFlag,
                    primaryLang = primaryLang,
                    secondaryLang = secondaryLang,
                    onDirectionChanged = onDirectionChanged
                )
            }
        }
    }

    /**
     * Shows the primary flag, a three-option direction selector and the secondary flag in one row,
     * with an animated text line underneath spelling out the chosen direction.
     */
    @Suppress("LongParameterList")
    @Composable
    private fun LearningDirectionView(
        modifier: Modifier = Modifier,
        selectedIndex: Int,
        direction: LearningDirection,
        primaryLangFlag: ImageRes,
        secondaryLangFlag: ImageRes,
        primaryLang: TextRes,
        secondaryLang: TextRes,
        onDirectionChanged: (Int) -> Unit
    ) {
        // Selectable direction option; highlighted when its index is the selected one
        @Composable
        fun DirectionItem(
            modifier: Modifier = Modifier,
            index: Int,
            selectedIndex: Int,
            ico: ImageRes,
            onClick: (Int) -> Unit
        ) {
            // index is a constant at each call site (0, 1 or 2), so keying on selectedIndex alone
            // is enough to refresh the highlight when the selection moves.
            val isColorForActiveState by remember(selectedIndex) {
                mutableStateOf(selectedIndex == index)
            }

            // Same key as above; the radio icon switches to the on state only for the item whose
            // index equals selectedIndex.
            val selectedRadioIco by remember(selectedIndex) {
                mutableStateOf(
                    if (selectedIndex == index) {
                        ImageRes.IcoRadiobuttonOn
                    } else {
                        ImageRes.IcoRadiobuttonOff
                    }
                )
            }

            // The same corner radius is used for the button's ripple/shape as for the
            // practice-type rows.
            val r = Dimen.roundCorner15

            // A tap reports this item's fixed index, not a direction value; mapping the index to a
            // direction is left to the view model.
            TransparentButton(
                modifier = modifier,
                cornerRadius = r,
                onClick = {
                    onClick(index)
                }
            ) {
                Column(
                    modifier = Modifier
                        .padding(
                            top = Dimen.padding2,
                            bottom = Dimen.padding1
                        )
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Selected item draws both icons in the accent color, the others in primary.
                    val color = if (isColorForActiveState) {
                        Phase6Theme.colors.accent
                    } else {
                        Phase6Theme.colors.primary
                    }
                    Icon(imageResource(selectedRadioIco), null, Modifier.size(Dimen.smallIconSize), color)
                    Icon(painter = imageResource(ico), contentDescription = null,
                        modifier = Modifier.size(Dimen.defaultIconSize), tint = color
                    )
                }
            }
        }

        // The caller's modifier, carrying the padding, applies to this outer column only; inner
        // rows use fresh modifiers.
        Column(
            modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Primary-language flag sits at the start, matching the left side of the NORMAL
                // arrow text below.
                Image(
                    painter = imageResource(primaryLangFlag),
                    contentDescription = null,
                    modifier = Modifier
                        .size(
                            width = Dimen.flagIconWidth,
                            height = Dimen.flagIconHeight
                        )
                        .clip(RoundedCornerShape(Dimen.roundCorner3)),
                    contentScale = ContentScale.FillBounds
                )

                // Weight 1 lets the selector take all width left between the two fixed-size flags.
                ForegroundContainer(
                    modifier = Modifier.weight(1f),
                    cornerRadius = Dimen.roundCorner10,
                    color = Phase6Theme.colors.background
                ) {
                    Row(modifier = Modifier.fillMaxWidth()) {
                        // Index 0 uses the normal icon, 1 the both-ways icon, 2 the opposite icon;
                        // the highlight follows selectedIndex while the text below follows
                        // direction, two separate state values.
                        DirectionItem(
                            modifier = Modifier.weight(1f),
                            index = 0,
                            selectedIndex = selectedIndex,
                            ico = ImageRes.IcoLearningDirectionNormal,
                            onClick = onDirectionChanged
                        )
                        DirectionItem(
                            modifier = Modifier.weight(1f),
                            index = 1,
                            selectedIndex = selectedIndex,
                            ico = ImageRes.IcoLearningDirectionBoth,
                            onClick = onDirectionChanged
                        )
                        DirectionItem(
                            modifier = Modifier.weight(1f),
                            index = 2,
                            selectedIndex = selectedIndex,
                            ico = ImageRes.IcoLearningDirectionOpposite,
                            onClick = onDirectionChanged
                        )
                    }
                }
                // Secondary-language flag at the end, mirroring the primary flag at the start.
                Image(
                    painter = imageResource(secondaryLangFlag),
                    contentDescription = null,
                    modifier = Modifier
                        .size(
                            width = Dimen.flagIconWidth,
                            height = Dimen.flagIconHeight
                        )
                        .clip(RoundedCornerShape(Dimen.roundCorner3)),
                    contentScale = ContentScale.FillBounds
                )
            }
            // Crossfades whenever direction changes; the content lambda reads its own parameter
            // rather than direction, so the outgoing copy keeps showing the old text during the
            // fade.
            AnimatedContent(
                targetState = direction,
                transitionSpec = {
                    fadeIn() togetherWith fadeOut()
                }
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = Dimen.padding2),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    when (it) {
                        // NORMAL reads primary, arrow, secondary, for example with German as
                        // primary and English as secondary the line shows German, arrow, English.
                        LearningDirection.NORMAL -> {
                            DirectionText(primaryLang)
                            DirectionText(TextRes.SummaryLearningDirectionArrowText)
                            DirectionText(secondaryLang)
                        }

                        // BOTH shows a single fixed text instead of a language pair.
                        LearningDirection.BOTH -> {
                            DirectionText(TextRes.SummaryLearningDirectionBothText)
                        }

                        // OPPOSITE reverses the NORMAL order, putting the secondary language
                        // first.
                        LearningDirection.OPPOSITE -> {
                            DirectionText(secondaryLang)
                            DirectionText(TextRes.SummaryLearningDirectionArrowText)
                            DirectionText(primaryLang)
                        }
                    }
                }
            }
        }
    }

    /**
     * One piece of the direction line, in accent color with small padding so neighbouring pieces
     * and the arrow stay spaced apart.
     */
    @Composable
    private fun DirectionText(res: TextRes) {
        TextPrimary(
            modifier = Modifier.padding(Dimen.padding1),
            text = res,
            font = Font.Semi14,
            color = Phase6Theme.colors.accent
        )
    }
}

/** Starts the summary with the node's arguments. */
internal fun SummaryViewModel.contentOnAppear(node: SummaryNode) = obtainIntent(
    SummaryViewContract.Intent.LoadAllData(
        mode = node.mode,
        subjectId = node.subjectId,
        selectedCards = node.selectedCards,
        testId = node.testId,
        learningDirection = node.learningDirection
    )
)

/** Cover, name and the two languages of the subject. */
@Composable
private fun SubjectHeaderContent(model: SummarySubjectDataModel) {
    // Cover on the left, then the name and the two language rows stacked on the right,
    // top-aligned.
    Row(
        modifier = Modifier.padding(Dimen.padding2),
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding4),
        verticalAlignment = Alignment.Top
    ) {
        // Crop fills the fixed cover size, cutting off whatever part of the image does not match
        // its aspect ratio.
        Image(
            painter = imageResource(model.cover),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size(Dimen.smallSubjectCoverWidth, Dimen.smallSubjectCoverHeight)
                .clip(RoundedCornerShape(Dimen.roundCorner10))
        )
        Column(verticalArrangement = Arrangement.spacedBy(Dimen.padding2)) {
            TextPrimary(text = model.name, font = Font.Semi16)
            // The two flag/language pairs are put in a list and destructured, so both rows share
            // one layout, primary first.
            listOf(model.primaryLangFlag to model.primaryLang, model.secondaryLangFlag to model.secondaryLang).forEach { (flag, lang) ->
                Row(horizontalArrangement = Arrangement.spacedBy(Dimen.padding2), verticalAlignment = Alignment.CenterVertically) {
                    Image(
                        painter = imageResource(flag),
                        contentDescription = null,
                        modifier = Modifier
                            .size(width = Dimen.flagIconWidth, height = Dimen.flagIconHeight)
                            .clip(RoundedCornerShape(Dimen.roundCorner3)),
                        contentScale = ContentScale.FillBounds
                    )
                    TextPrimary(text = lang, font = Font.Regular14)
                }
            }
        }
    }
}

/** The practice types, title and subtitle each, with a radio icon on the selected one. */
@Composable
private fun PracticeModeContent(selectedIndex: Int, items: List<Pair<TextRes, TextRes>>, onItemClick: (Int) -> Unit) {
    Column {
        // The list position is the index sent to onItemClick, and the radio is on only where it
        // equals selectedIndex, so an index outside the list leaves every row off.
        items.forEachIndexed { index, (title, subTitle) ->
            TransparentButton(cornerRadius = Dimen.roundCorner15, onClick = { onItemClick(index) }) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(Dimen.padding3),
                    horizontalArrangement = Arrangement.spacedBy(Dimen.padding3),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        modifier = Modifier.size(Dimen.smallIconSize),
                        painter = imageResource(if (index == selectedIndex) ImageRes.IcoRadiobuttonOn else ImageRes.IcoRadiobuttonOff),
                        contentDescription = null,
                        tint = Phase6Theme.colors.accent
                    )
                    // Weight 1 gives the text column the rest of the row after the fixed-size
                    // radio icon, so long subtitles wrap instead of pushing the icon out.
                    Column(modifier = Modifier.weight(1f)) {
                        TextPrimary(text = title, font = Font.Semi16)
                        TextPrimary(text = subTitle, font = Font.Regular14, color = Phase6Theme.colors.secondary)
                    }
                }
            }
        }
    }
}
