/*
 * Composes the memorizing screen as a thin view over MemorizingViewModel. Content resolves the
 * view model through Koin from the current ViewModelStoreOwner. It subscribes to one-off actions,
 * starts loading once, and renders each dialog and the options bottom sheet only while its bundle
 * in the view state is non-null. Every click, including system back, becomes an Intent passed to
 * obtainIntent, so changes reach the UI only through a new view state. ContentView shows a shimmer
 * while loading, then the progress bar, the card and a button row picked from the practice type
 * and card view mode.
 */
package de.obviza.ui.node.practice.memorizing

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.practice.CardViewMode
import de.obviza.shared.domain.model.practice.common.PracticeCommonSubjectModel
import de.obviza.shared.domain.model.practice.memorizing.MemorizingCardModel
import de.obviza.shared.domain.model.practice.memorizing.MemorizingMetadataModel
import de.obviza.shared.domain.model.practice.memorizing.MemorizingSettingsModel
import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.MemorizingNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.practice.memorize.MemorizingViewContract.Intent
import de.obviza.shared.presentation.viewmodel.practice.memorize.MemorizingViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.BottomSheetContent
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.LinearContainer
import de.obviza.ui.composable.LocalBottomSheet
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.handleBottomSheetState
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.practice.PracticeProgressWidget
import de.obviza.ui.node.Node
import de.obviza.ui.node.practice.composition.AddNoteDialog
import de.obviza.ui.node.practice.composition.CloseAssessmentDialog
import de.obviza.ui.node.practice.composition.CloseMemorizingDialog
import de.obviza.ui.node.practice.composition.ImageOverviewDialog
import de.obviza.ui.node.practice.composition.PracticeShimmer
import de.obviza.ui.node.practice.composition.ReportCardDialog
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import kotlinx.parcelize.Parcelize
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

@Parcelize
class MemorizingNode(
    val subjectId: String,
    val selectedCards: List<String>,
    val learningDirection: LearningDirection,
    val practiceType: PracticeType,
) : Node() {

    /**
     * The opt-in is needed because resolveViewModel and currentKoinScope are marked as Koin
     * internal API.
     */
    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        val bottomSheetState = LocalBottomSheet.current
        // Fails fast with an IllegalStateException carrying this message if no owner is provided,
        // since the view model must live in that owner's store.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Resolving against the owner's viewModelStore returns the same instance on every
        // recomposition for as long as that store keeps it. No creation extras are passed.
        val viewModel: MemorizingViewModel = resolveViewModel(
            MemorizingViewModel::class,
            viewModelStoreOwner.viewModelStore,
            extras = CreationExtras.Empty,
            scope = currentKoinScope(),
        )
        // This cast throws ClassCastException if the root navigator does not implement
        // MemorizingNavigatorDelegate.
        val navigatorDelegate = LocalRootNodeNavigator.current as MemorizingNavigatorDelegate
        val viewState = viewModel.getViewState()
        val messageManager = LocalMessage.current

        // Keyed on navigator and message manager, so observeActionState receives the same lambda
        // across recompositions and gets a new one only when either dependency changes.
        viewModel.observeActionState(remember(navigatorDelegate, messageManager) {
            { action -> handleAction(action, navigatorDelegate, messageManager) }
        })

        // System back does not leave the screen directly; it is turned into Intent.ClickBack and
        // the view model decides what follows.
        BackHandler { viewModel.obtainIntent(Intent.ClickBack) }

        // onCleared is invoked directly when the node leaves the screen, rather than waiting for
        // the store owner to clear the view model.
        OnDisappear {
            viewModel.onCleared()
        }

        // Keyed on Unit, so loading starts once when the node enters composition and is not
        // repeated on recomposition; leaving and re-entering composition starts it again.
        LaunchedEffect(Unit) {
            loadAllData(viewModel)
        }

        // Ties the sheet to moreOptionBundle and reports a user-driven close as
        // Intent.CloseMoreOptions, so the view model can reset that bundle.
        bottomSheetState.handleBottomSheetState(viewState.moreOptionBundle) {
            viewModel.obtainIntent(Intent.CloseMoreOptions)
        }

        // Each dialog stays composed as long as its bundle is non-null, so a click or dismiss
        // takes visible effect only once the view model clears the bundle in reply to the intent.
        viewState.closeAssessmentDialogBundle?.let { bundle ->
            CloseAssessmentDialog(
                positiveText = bundle.positiveText,
                positiveEnabled = bundle.positiveEnabled,
                onPracticeNowAssessmentDialogClick = { viewModel.obtainIntent(Intent.ClickPracticeNowAssessmentDialog) },
                onCancelAssessmentDialogClick = { viewModel.obtainIntent(Intent.ClickCancelAssessmentDialog) },
                onDismiss = { viewModel.obtainIntent(Intent.ClickDismissAssessmentDialog) }
            )
        }

        viewState.closeMemorizingDialogBundle?.let { bundle ->
            CloseMemorizingDialog(
                res = bundle.subTitleText,
                onSkipMemorizingDialogClick = { viewModel.obtainIntent(Intent.ClickSkipMemorizingDialog) },
                onCancelMemorizingDialogClick = { viewModel.obtainIntent(Intent.ClickCancelMemorizingDialog) },
                onDismiss = { viewModel.obtainIntent(Intent.ClickDismissMemorizingDialog) },
            )
        }

        // Only the presence of this bundle matters; in the send callback, `it` is the dialog's own
        // callback argument, which shadows the bundle.
        viewState.reportContentDialogBundle?.let {
            ReportCardDialog(
                onCancelReportCardDialogClick = {
                    viewModel.obtainIntent(Intent.ClickCancelReportCardDialog)
                },
                onDismiss = {
                    viewModel.obtainIntent(Intent.ClickDismissReportCardDialog)
                },
                onSendReportCardDialogClick = {
                    viewModel.obtainIntent(Intent.ClickSendCardReportCardDialog(it))
                }
            )
        }

        viewState.imageOverviewDialogBundle?.let { bundle ->
            ImageOverviewDialog(
                image = bundle.image,
                onDismiss = {
                    viewModel.obtainIntent(Intent.ClickDismissImageOverviewDialog)
                }
            )
        }

        // Save hands back the isQuestion flag together with the note, so the view model knows
        // which side the note belongs to. bundle.error is shown inside the dialog.
        viewState.addNoteDialogBundle?.let { bundle ->
            AddNoteDialog(
                isQuestion = bundle.isQuestion,
                initialNote = bundle.currentNote,
                error = bundle.error,
                onCancelAddNoteDialogClick = {
                    viewModel.obtainIntent(
                        Intent.ClickCancelAddNoteDialog
                    )
                },
                onDismiss = {
                    viewModel.obtainIntent(
                        Intent.ClickDismissAddNoteDialog
                    )
                },
                onSaveNoteDialogClick = { isQuestion, note ->
                    viewModel.obtainIntent(
                        Intent.ClickSaveAddNoteDialog(isQuestion, note)
                    )
                }
            )
        }

        // Recomputed only when autoPlayAudio changes. Missing settings count as false, e.g. null
        // settings give a toggle shown as off.
        val isAutoPlaying = remember(viewState.memorizingSettings?.autoPlayAudio) {
            viewState.memorizingSettings?.autoPlayAudio ?: false
        }
        // setSheetContent runs on every recomposition while the bundle exists, so the menu always
        // captures the current isAutoPlaying value and bundle data.
        viewState.moreOptionBundle?.let { bundle ->
            bottomSheetState.setSheetContent {
                // The two note options share one intent: true marks a note for the question side,
                // false a note for the answer side.
                MoreCardOptionMenu(
                    model = bundle.subject,
                    autoPlayAudio = isAutoPlaying,
                    unitName = bundle.unitName,
                    isSelfCreated = bundle.isSelfCreated,
                    onAutoPlayAudio = {
                        viewModel.obtainIntent(Intent.ClickAutoPlayAudioOption)
                    },
                    onAddNoteQuestion = {
                        viewModel.obtainIntent(Intent.ClickAddNoteOption(true))
                    },
                    onAddNoteAnswer = {
                        viewModel.obtainIntent(Intent.ClickAddNoteOption(false))
                    },
                    onReportCard = {
                        viewModel.obtainIntent(Intent.ClickReportCardContentOption)
                    }
                )
            }
        }

        // ContentView gets only plain values and intent-sending lambdas, so it holds no reference
        // to the view model.
        ContentView(
            loading = viewState.loading,
            card = viewState.card,
            metadata = viewState.metadata,
            settings = viewState.memorizingSettings,
            onClose = {
                viewModel.obtainIntent(Intent.ClickCloseMemorizing)
            },
            onNextCard = {
                viewModel.obtainIntent(Intent.ClickNextCard)
            },
            onShowAnswer = {
                viewModel.obtainIntent(Intent.ClickShowAnswer)
            },
            onAddToPractice = {
                viewModel.obtainIntent(Intent.ClickAddToPractice)
            },
            onReject = {
                viewModel.obtainIntent(Intent.ClickReject)
            },
            onCardImage = {
                viewModel.obtainIntent(Intent.ClickCardImage(it))
            },
            onPlayAudio = {
                viewModel.obtainIntent(Intent.ClickPlayAudio(it))
            },
            onShowMoreOption = {
                viewModel.obtainIntent(Intent.ClickShowMoreOption)
            },
        )
    }

    /**
     * Chooses what to draw from the loading flag and data, then wires card callbacks down to
     * MemorizingCardContent and ButtonsContainer.
     */
    @Composable
    private fun ContentView(
        loading: Boolean,
        card: MemorizingCardModel?,
        metadata: MemorizingMetadataModel,
        settings: MemorizingSettingsModel?,
        onClose: () -> Unit,
        onNextCard: () -> Unit,
        onShowAnswer: () -> Unit,
        onAddToPractice: () -> Unit,
        onReject: () -> Unit,
        onCardImage: (ImageResType) -> Unit,
        onPlayAudio: (PracticeAudioModel) -> Unit,
        onShowMoreOption: () -> Unit,
    ) {
        Column(Modifier.fillMaxSize()) {
            // Three outcomes: loading shows the shimmer; loaded with both card and settings shows
            // the screen; loaded with either missing leaves the outer column empty.
            if (loading) {
                PracticeShimmer()
            } else if (card != null && settings != null) {
                // The progress widget takes currentCardIndex and allCardsCount from metadata, and
                // its close action sends Intent.ClickCloseMemorizing.
                Column(Modifier.fillMaxSize()) {
                    // progress
                    PracticeProgressWidget(
                        Modifier.padding(
                            start = Dimen.padding4,
                            end = Dimen.padding2,
                        ),
                        metadata.currentCardIndex,
                        metadata.allCardsCount,
                        onClose = onClose,
                    )
                    // card content
                    Column(
                        Modifier
                            .padding(horizontal = Dimen.padding4)
                            .weight(1f)
                    ) {
                        // weight(1f) lets the card take all height left over, which keeps the
                        // buttons pinned beneath it at the bottom of the column.
                        LinearContainer(
                            modifier = Modifier
                                .clipRounded()
                                .weight(1f),
                            padding = Dimen.padding1,
                        ) {
                            MemorizingCardContent(
                                card,
                                settings,
                                onCardImage,
                                onPlayAudio,
                                onShowMoreOption
                            )
                        }

                        // buttons
                        ButtonsContainer(
                            type = metadata.practiceType,
                            mode = card.cardViewMode,
                            onNextCard = onNextCard,
                            onShowAnswer = onShowAnswer,
                            onPractice = onAddToPractice,
                            onKnown = onReject,
                        )
                    }
                }
            }
        }
    }

    /**
     * Picks the button row. ASSESSMENT with QUESTION_ANSWER shows Known and Practice. ASSESSMENT
     * in any other mode shows only Show answer. Any other practice type shows only Next card.
     */
    @Composable
    private fun ButtonsContainer(
        type: PracticeType,
        mode: CardViewMode,
        onNextCard: () -> Unit,
        onShowAnswer: () -> Unit,
        onPractice: () -> Unit,
        onKnown: () -> Unit,
    ) {
        Box(
            modifier = Modifier
                .padding(vertical = Dimen.padding4),
            contentAlignment = Alignment.TopStart
        ) {
            if (type == PracticeType.ASSESSMENT) {
                if (mode == CardViewMode.QUESTION_ANSWER) {
                    // buttons practice + known
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Known calls onKnown, which ContentView wires to Intent.ClickReject;
                        // Practice goes to Intent.ClickAddToPractice. Equal weights split the row
                        // into two halves.
                        ButtonThird(
                            modifier = Modifier.weight(1f),
                            text = TextRes.MemorizingBtnKnown,
                            onClick = onKnown
                        )
                        ButtonPrimary(
                            modifier = Modifier.weight(1f),
                            text = TextRes.MemorizingBtnPractice,
                            onClick = onPractice
                        )
                    }
                } else {
                    // show answer
                    ButtonPrimary(
                        text = TextRes.MemorizingBtnShowAnswer,
                        onClick = onShowAnswer
                    )
                }
            } else {
                // info
                ButtonPrimary(
                    text = TextRes.MemorizingBtnNextCard,
                    onClick = onNextCard
                )
            }
        }
    }

    /**
     * Wraps the shared moreCardOptions items in BottomSheetContent. Every argument is passed
     * through unchanged, so the menu holds no state of its own.
     */
    @Composable
    private fun MoreCardOptionMenu(
        model: PracticeCommonSubjectModel,
        autoPlayAudio: Boolean,
        unitName: TextRes?,
        isSelfCreated: Boolean,
        onAutoPlayAudio: () -> Unit,
        onAddNoteQuestion: () -> Unit,
        onAddNoteAnswer: () -> Unit,
        onReportCard: () -> Unit
    ) {
        BottomSheetContent {
            moreCardOptions(
                model = model,
                autoPlayAudio = autoPlayAudio,
                unitName = unitName,
                isSelfCreated = isSelfCreated,
                onAutoPlayAudio = onAutoPlayAudio,
                onAddNoteQuestion = onAddNoteQuestion,
                onAddNoteAnswer = onAddNoteAnswer,
                onReportCard = onReportCard
            )
        }
    }
}
