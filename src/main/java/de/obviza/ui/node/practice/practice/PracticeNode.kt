/*
 * Defines a navigation node that runs one card practice session: the node carries the session
 * arguments and writes them to and reads them from a Parcel, while its Compose content draws a
 * PracticeViewModel's state. Content resolves the view model from the current ViewModelStoreOwner
 * through Koin and collects its view state. It turns every user gesture into an intent through
 * obtainIntent and passes each one-off action to handleAction. It also keeps the view model told
 * whether every Bluetooth permission in the platform-dependent list is granted, both from the
 * permission request result and from later changes. Each dialog appears only while its bundle in
 * the view state is non-null. The main layout is a stateless ContentView that picks its buttons
 * from the practice mode and the card's view mode.
 */
package de.obviza.ui.node.practice.practice

import android.Manifest
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.PracticeType
import de.obviza.shared.domain.model.practice.CardViewMode
import de.obviza.shared.domain.model.practice.common.PracticeCommonSubjectModel
import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel
import de.obviza.shared.domain.model.practice.practice.PracticeCardModel
import de.obviza.shared.domain.model.practice.practice.PracticeCardStatusModel
import de.obviza.shared.domain.model.practice.practice.PracticeMetadataModel
import de.obviza.shared.domain.model.practice.practice.PracticeMode
import de.obviza.shared.domain.model.practice.practice.PracticeSettingsModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.PracticeNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.TeltetecTrainingNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.practice.practice.PracticeViewContract
import de.obviza.shared.presentation.viewmodel.practice.practice.PracticeViewContract.Intent.*
import de.obviza.shared.presentation.viewmodel.practice.practice.PracticeViewContract.PhaseLegendDialogBundle
import de.obviza.shared.presentation.viewmodel.practice.practice.PracticeViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.BottomSheetContent
import de.obviza.ui.composable.BottomSheetState
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.LocalBottomSheet
import de.obviza.ui.composable.LinearContainer
import de.obviza.ui.composable.OnAppear
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.handleBottomSheetState
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.practice.PracticeInputWidget
import de.obviza.ui.composable.practice.PracticeProgressWidget
import de.obviza.ui.navigation.RootNodeNavigator
import de.obviza.ui.navigation.extension.handleTeltetecTrainingResult
import de.obviza.ui.node.practice.composition.AddNoteDialog
import de.obviza.ui.node.practice.composition.FinishFirstPracticeDialog
import de.obviza.ui.node.practice.composition.ImageOverviewDialog
import de.obviza.ui.node.practice.composition.PracticePhaseLegendDialog
import de.obviza.ui.node.practice.composition.PracticeShimmer
import de.obviza.ui.node.practice.composition.PracticeTeltetecInstructionDialog
import de.obviza.ui.node.practice.composition.PracticeTeltetecTrainingDialog
import de.obviza.ui.node.practice.composition.PracticeTeltetecWrongInputDialog
import de.obviza.ui.node.practice.composition.ReportCardDialog
import de.obviza.ui.node.practice.composition.TeltetecPermissionDialog
import de.obviza.ui.theme.ColorPalette
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import de.obviza.ui.node.Node
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

@OptIn(ExperimentalPermissionsApi::class)
@Suppress(
    "LongMethod",
    "LongParameterList"
)
/**
 * The six constructor values are the only state this node writes to a Parcel, so any new argument
 * needs a matching write in writeToParcel and a read in Creator.createFromParcel at the same
 * position, or restoring reads fields shifted by one.
 */
class PracticeNode(
    internal val subjectId: String,
    internal val selectedCards: List<String>,
    internal val learningDirection: LearningDirection,
    internal val practiceType: PracticeType,
    internal val testId: String?,
    internal val dueCardsCountRegulaPractice: Int,
) : Node() {

    // Bluetooth permissions needed for the Teltetec pen, depending on the Android version
    private val permissions: List<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // The list is picked once per node instance when it is constructed, and the permission
        // state built from it reports allPermissionsGranted as true only when every entry in this
        // list is granted.
        listOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
    } else {
        // Below API level 31 the platform ties Bluetooth scanning to location access, so this
        // branch asks for fine location along with the legacy Bluetooth permissions.
        listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN
        )
    }

    /**
     * Runs on every recomposition. Each callback is wrapped in remember(viewModel), so it keeps
     * the same identity as long as the view model instance is the same, and children receiving it
     * are not invalidated by a fresh lambda.
     */
    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        // The same bottom sheet state is opened and closed by handleBottomSheetState below, and
        // its content is filled in by ContentView once a card is loaded.
        val bottomSheetState = LocalBottomSheet.current
        // Fails fast with an IllegalStateException carrying this message when the composition has
        // no owner, instead of passing null on to Koin.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // The instance is kept in the owner's ViewModelStore, so recompositions receive the same
        // PracticeViewModel. It is created with empty creation extras in the current Koin scope.
        val viewModel = resolveViewModel(
            PracticeViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        // Hard cast: if the root navigator does not implement PracticeNavigatorDelegate, this
        // throws ClassCastException on first composition.
        val rootNavigator = LocalRootNodeNavigator.current as PracticeNavigatorDelegate
        val viewState = getViewState(viewModel)
        val messageManager = LocalMessage.current

        // The callback gets a map from permission to granted flag and sends true only if no entry
        // is false. For example, {BLUETOOTH_CONNECT=true, BLUETOOTH_SCAN=false} sends false, and
        // both true sends true.
        val permissionState = rememberMultiplePermissionsState(
            permissions = permissions,
            onPermissionsResult = remember(viewModel) {
                { permissionsResult ->
                    viewModel.obtainIntent(UpdateBluetoothPermissionStatus(!permissionsResult.containsValue(false)))
                }
            }
        )
        // Holds the last grant status known to this composable, seeded from the state at first
        // composition. The LaunchedEffect below compares against it so it only sends an intent
        // when the status actually changes.
        var permissionsGranted by remember {
            mutableStateOf(permissionState.allPermissionsGranted)
        }

        // One-off actions from the view model are handed to handleAction together with the
        // navigator, the message manager and the permission state, so that handling can reach
        // navigation, messages and permissions.
        viewModel.observeActionState { action ->
            handleAction(action, rootNavigator, messageManager, permissionState)
        }

        // System back is intercepted and routed as ClickBack, so the view model decides what back
        // means instead of the node being popped directly.
        BackHandler {
            viewModel.obtainIntent(ClickBack)
        }

        // The same root navigator must also implement TeltetecTrainingNavigatorDelegate for the
        // training result to reach the ViewModel.
        val activityNavigator: RootNodeNavigator = LocalRootNodeNavigator.current
        (activityNavigator as TeltetecTrainingNavigatorDelegate).handleTeltetecTrainingResult(
            action = remember(viewModel) { PracticeNodeContentTeltetecResultLambda(viewModel) }
        )

        // When the node leaves composition, onCleared is invoked directly on the resolved view
        // model.
        OnDisappear(
            action = remember(viewModel) { { viewModel.onCleared() } }
        )

        // The permission state is passed along so the initial load can take the current Bluetooth
        // grant status into account.
        OnAppear {
            loadAllDataOnAppear(viewModel, permissionState)
        }

        // Keyed on the grant flag, so the effect re-runs whenever it flips, for example after the
        // user grants access in system settings. On first composition both values are equal and
        // nothing is sent. A change from false to true updates the local copy and sends
        // UpdateBluetoothPermissionStatus(true) once.
        LaunchedEffect(permissionState.allPermissionsGranted) {
            if (permissionState.allPermissionsGranted != permissionsGranted) {
                permissionsGranted = permissionState.allPermissionsGranted
                viewModel.obtainIntent(UpdateBluetoothPermissionStatus(permissionsGranted))
            }
        }

        // The sheet's open state follows moreOptionBundle. Closing it by gesture sends
        // CloseMoreOptions so the view model clears that bundle and stays the source of truth.
        bottomSheetState.handleBottomSheetState(
            isOpen = viewState.moreOptionBundle,
            onClose = remember(viewModel) {
                { viewModel.obtainIntent(CloseMoreOptions) }
            }
        )

        // Each dialog below is composed only while its bundle is non-null, and its callbacks only
        // send intents. A dialog disappears only once the view model sets its bundle back to null.
        viewState.addNoteDialogBundle?.let {
            AddNoteDialog(
                isQuestion = it.isQuestion,
                initialNote = it.currentNote,
                error = it.error,
                onCancelAddNoteDialogClick = remember(viewModel) {
                    { viewModel.obtainIntent(ClickCancelAddNoteDialog) }
                },
                onDismiss = remember(viewModel) {
                    { viewModel.obtainIntent(ClickDismissAddNoteDialog) }
                },
                onSaveNoteDialogClick = remember(viewModel) {
                    { isQuestion, note ->
                        viewModel.obtainIntent(
                            ClickSaveAddNoteDialog(
                                isQuestion = isQuestion,
                                note = note
                            )
                        )
                    }
                }
            )
        }

        // Shows the card image taken from the bundle; dismissal goes back through the view model.
        viewState.imageOverviewDialogBundle?.let {
            ImageOverviewDialog(
                image = it.image,
                onDismiss = remember(viewModel) {
                    { viewModel.obtainIntent(ClickDismissImageOverviewDialog) }
                }
            )
        }

        // The report text typed in the dialog is forwarded unchanged as the message of
        // ClickSendCardReportCardDialog.
        viewState.reportContentDialogBundle?.let {
            ReportCardDialog(
                onCancelReportCardDialogClick = remember(viewModel) {
                    { viewModel.obtainIntent(ClickCancelReportCardDialog) }
                },
                onDismiss = remember(viewModel) {
                    { viewModel.obtainIntent(ClickDismissReportCardDialog) }
                },
                onSendReportCardDialogClick = remember(viewModel) {
                    { message -> viewModel.obtainIntent(ClickSendCardReportCardDialog(message = message)) }
                }
            )
        }

        // The bundle's cardsLeft value is passed on as the count that the dialog shows.
        viewState.finishFirstPracticeDialogBundle?.let {
            FinishFirstPracticeDialog(
                count = it.cardsLeft,
                onContinuePracticeDialogClick = remember(viewModel) {
                    { viewModel.obtainIntent(ClickContinuePracticeFinishFirstPracticeDialog) }
                },
                onCancelPracticeDialogClick = remember(viewModel) {
                    { viewModel.obtainIntent(ClickCancelFinishFirstPracticeDialog) }
                },
                onDismiss = remember(viewModel) {
                    { viewModel.obtainIntent(ClickDismissFinishFirstPracticeDialog) }
                }
            )
        }

        // The do-not-show-again choice is forwarded as a boolean, so the view model decides
        // whether to persist it.
        viewState.teltetecWrongInputDialogDataBundleUi?.let {
            PracticeTeltetecWrongInputDialog(
                onUnderstoodClick = remember(viewModel) {
                    { viewModel.obtainIntent(ClickUnderstoodTeltetecWrongInputDialog) }
                },
                onDismiss = remember(viewModel) {
                    { viewModel.obtainIntent(ClickDismissTeltetecWrongInputDialog) }
                },
                onDoNotShowAgainDialogClick = remember(viewModel) {
                    { doNotShowAgain -> viewModel.obtainIntent(ClickDoNotShowAgainTeltetecWrongInputDialog(doNotShow = doNotShowAgain)) }
                }
            )
        }

        // The title and instruction points come from the bundle, so the view model chooses what
        // the dialog says.
        viewState.teltetecInstructionDialogDataBundleUi?.let {
            PracticeTeltetecInstructionDialog(
                title = it.title,
                instructionPoints = it.instructionPoints,
                onUnderstoodClick = remember(viewModel) {
                    { viewModel.obtainIntent(ClickUnderstoodTeltetecInstructionDialog) }
                },
                onDismiss = remember(viewModel) {
                    { viewModel.obtainIntent(ClickDismissTeltetecInstructionDialog) }
                },
                onDoNotShowAgainDialogClick = remember(viewModel) {
                    { doNotShowAgain -> viewModel.obtainIntent(ClickDoNotShowAgainTeltetecInstructionDialog(doNotShow = doNotShowAgain)) }
                }
            )
        }

        // Connecting the pen is requested through the view model rather than started from here.
        viewState.teltetecTrainingDialogDataBundleUi?.let {
            PracticeTeltetecTrainingDialog(
                onDismiss = remember(viewModel) {
                    { viewModel.obtainIntent(ClickDismissTeltetecTrainingDialog) }
                },
                onConnectPenClick = remember(viewModel) {
                    { viewModel.obtainIntent(ClickConnectTeltetecTrainingDialog) }
                }
            )
        }

        // The dialog offers three exits, cancel, dismiss and opening the system app info screen.
        // Each is sent as its own intent so the view model can tell them apart.
        viewState.practiceTeltetecPermissionDialogDataBundleUi?.let {
            TeltetecPermissionDialog(
                onCancelPermissionDialogClick = remember(viewModel) {
                    {
                        viewModel.obtainIntent(ClickCancelPermissionsDialog)
                    }
                },
                onDismiss = remember(viewModel) {
                    {
                        viewModel.obtainIntent(ClickDismissPermissionsDialog)
                    }
                },
                onOpenPermissionDialogClick = remember(viewModel) {
                    {
                        viewModel.obtainIntent(ClickOpenSystemAppInfoPermissionsDialog)
                    }
                }
            )
        }

        // Only plain state values and the remembered callbacks are passed down.
        // ClickAddNoteOption(true) adds a note to the question side and false to the answer side.
        ContentView(
            bottomSheetState = bottomSheetState,
            isLoading = viewState.loading,
            practiceMetadata = viewState.practiceMetadata,
            subjectData = viewState.subjectData,
            practiceSettings = viewState.practiceSettings,
            currentCard = viewState.currentCard,
            phaseLegendBundle = viewState.phaseLegendDialogBundle,
            practiceCardStatus = viewState.practiceCardStatus,
            onClickClosePractice = remember(viewModel) { { viewModel.obtainIntent(ClickClosePractice) } },
            onClickShowAnswer = remember(viewModel) { { viewModel.obtainIntent(ClickShowAnswer) } },
            onClickShowMoreOption = remember(viewModel) { { viewModel.obtainIntent(ClickShowMoreOption) } },
            onClickAddNoteQuestion = remember(viewModel) { { viewModel.obtainIntent(ClickAddNoteOption(true)) } },
            onClickAddNoteAnswer = remember(viewModel) { { viewModel.obtainIntent(ClickAddNoteOption(false)) } },
            onCardImageClick = remember(viewModel) { { imageResType -> viewModel.obtainIntent(ClickCardImage(imageResType)) } },
            onClickReportContent = remember(viewModel) { { viewModel.obtainIntent(ClickReportCardContentOption) } },
            onClickPleaseRemindMePhaseLegend = remember(viewModel) { { viewModel.obtainIntent(ClickPleaseRemindMePhaseLegendDialog) } },
            onClickContinuePhaseLegend = remember(viewModel) { { viewModel.obtainIntent(ClickContinuePracticePhaseLegendDialog) } },
            onClickDismissPhaseLegend = remember(viewModel) { { viewModel.obtainIntent(ClickDismissPhaseLegendDialog) } },
            onClickAutoPlayAudio = remember(viewModel) { { viewModel.obtainIntent(ClickAutoPlayAudioOption) } },
            onClickCompareAnswer = remember(viewModel) { { viewModel.obtainIntent(ClickCompareAnswer) } },
            onAnswerUpdate = remember(viewModel) { { viewModel.obtainIntent(OnUserAnswerUpdate(it)) } },
            onClickRight = remember(viewModel) {
                { viewModel.obtainIntent(ClickRight) }
            },
            onClickWrong = remember(viewModel) { { viewModel.obtainIntent(ClickWrong) } },
            onClickBackToPreviousCard = remember(viewModel) { { viewModel.obtainIntent(ClickBackToPreviousCard) } },
            onClickAcceptAsCorrect = remember(viewModel) { { viewModel.obtainIntent(ClickAcceptAsCorrect) } },
            onClickNextCard = remember(viewModel) { { viewModel.obtainIntent(ClickNextCard) } },
            onClickRetype = remember(viewModel) { { viewModel.obtainIntent(ClickRetype) } },
            onClickKeyboard = remember(viewModel) { { viewModel.obtainIntent(ClickKeyboard) } },
            onClickPlayAudio = remember(viewModel) { { viewModel.obtainIntent(ClickPlayAudio(audio = it)) } },
            onPutToLastPhaseClick = remember(viewModel) { { viewModel.obtainIntent(ClickPutToLastPhaseOption) } },
            onTeltetecPenButtonClick = remember(viewModel) { { viewModel.obtainIntent(ClickTeltetecPen) } }
        )
    }

    /**
     * Stateless layout: it reads only its parameters and reports every interaction through the
     * callbacks, apart from installing the bottom sheet content.
     */
    @Suppress("LongParameterList")
    @Composable
    private fun ContentView(
        bottomSheetState: BottomSheetState,
        isLoading: Boolean,
        practiceMetadata: PracticeMetadataModel,
        subjectData: PracticeCommonSubjectModel?,
        practiceSettings: PracticeSettingsModel?,
        currentCard: PracticeCardModel?,
        phaseLegendBundle: PhaseLegendDialogBundle?,
        practiceCardStatus: PracticeCardStatusModel?,
        onClickClosePractice: () -> Unit,
        onClickShowAnswer: () -> Unit,
        onClickShowMoreOption: () -> Unit,
        onClickAddNoteQuestion: () -> Unit,
        onClickAddNoteAnswer: () -> Unit,
        onCardImageClick: (imageResType: ImageResType) -> Unit,
        onClickReportContent: () -> Unit,
        onClickPleaseRemindMePhaseLegend: () -> Unit,
        onClickContinuePhaseLegend: () -> Unit,
        onClickDismissPhaseLegend: () -> Unit,
        onClickAutoPlayAudio: () -> Unit,
        onClickCompareAnswer: () -> Unit,
        onAnswerUpdate: (String) -> Unit,
        onClickRight: () -> Unit,
        onClickWrong: () -> Unit,
        onClickBackToPreviousCard: () -> Unit,
        onClickAcceptAsCorrect: () -> Unit,
        onClickNextCard: () -> Unit,
        onClickRetype: () -> Unit,
        onClickKeyboard: () -> Unit,
        onClickPlayAudio: (audioModel: PracticeAudioModel) -> Unit,
        onPutToLastPhaseClick: () -> Unit,
        onTeltetecPenButtonClick: () -> Unit
    ) {
        // The phase legend dialog is composed before the main column and independently of the
        // loading flag, so it can appear over the shimmer as well.
        phaseLegendBundle?.let {
            PracticePhaseLegendDialog(
                phaseLegend = it.phaseLegend,
                onClickPleaseRemindMe = onClickPleaseRemindMePhaseLegend,
                onClickContinuePractice = onClickContinuePhaseLegend,
                onClickDismiss = onClickDismissPhaseLegend
            )
        }
        Column(
            modifier = Modifier
                .fillMaxSize()
        ) {
            // While loading, only the shimmer is shown. Otherwise the practice screen appears only
            // when card, subject, settings and card status are all non-null; if any is null, the
            // column stays empty.
            if (isLoading) {
                PracticeShimmer()
            } else if (currentCard != null && subjectData != null && practiceSettings != null && practiceCardStatus != null) {
                // Called on every composition of this branch, so the sheet always shows options
                // for the current card and settings. Playback visibility comes from the subject's
                // assessment support.
                bottomSheetState.setSheetContent {
                    MoreCardOptionMenu(
                        subjectModel = subjectData,
                        automaticPlayAudio = practiceSettings.autoPlayAudio,
                        isPlaybackVisible = subjectData.isAssessmentSupported,
                        unitName = currentCard.unitName,
                        isSelfCreated = currentCard.isSelfCreated,
                        onClickAutoPlayAudio = onClickAutoPlayAudio,
                        onClickAddNoteQuestion = onClickAddNoteQuestion,
                        onClickAddNoteAnswer = onClickAddNoteAnswer,
                        onClickReportCardContent = onClickReportContent,
                        onPutToLastPhaseClick = onPutToLastPhaseClick
                    )
                }
                Column(
                    modifier = Modifier
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(Dimen.zero),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Shows the current card index out of all cards, the card's phase as count,
                    // and a highlight when the card is due. The close button sends
                    // ClickClosePractice.
                    PracticeProgressWidget(
                        modifier = Modifier.padding(
                            start = Dimen.padding4,
                            end = Dimen.padding2
                        ),
                        current = practiceMetadata.currentCardIndex,
                        total = practiceMetadata.allCardsCount,
                        count = currentCard.phase,
                        highlighted = currentCard.isDue,
                        onClose = onClickClosePractice
                    )
                    // weight(1f) gives this column the height left after the progress widget.
                    // Inside it, the card container takes what remains after the button box below.
                    Column(
                        modifier = Modifier
                            .padding(horizontal = Dimen.padding4)
                            .weight(1f),
                        verticalArrangement = Arrangement.spacedBy(Dimen.zero),
                        horizontalAlignment = Alignment.Start
                    ) {
                        LinearContainer(
                            modifier = Modifier
                                .clipRounded()
                                .weight(1f),
                            elevation = Dimen.padding1
                        ) {
                            // The lambda object is built and invoked on the spot inside the
                            // container's scope, with this node and the card passed positionally.
                            // Its arguments must stay in the order its constructor declares,
                            // because several share a type.
                            PracticeNodeContentViewLambda(
                                this, practiceMetadata, practiceSettings, this@PracticeNode, currentCard, currentCard,
                                onCardImageClick, onClickPlayAudio, onClickKeyboard, onClickBackToPreviousCard,
                                onTeltetecPenButtonClick, practiceCardStatus, onClickShowMoreOption
                            )()
                        }
                        Box(
                            modifier = Modifier.padding(vertical = Dimen.padding4),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // While the card is in QUESTION view mode, the bottom area lets the
                            // user reveal or type an answer. After that, it shows the
                            // mode-specific buttons for rating or moving on.
                            if (currentCard.cardViewMode != CardViewMode.QUESTION) {
                                when (practiceMetadata.practiceMode) {
                                    // Without typed input the user rates themselves, so no card
                                    // status flag is needed here.
                                    PracticeMode.NO_INPUT -> {
                                        NoInputModeWidgets(
                                            onClickWrong = onClickWrong,
                                            onClickRight = onClickRight
                                        )
                                    }
                                    // Both input modes with an accept option need the status to
                                    // know whether the typed answer was correct.
                                    PracticeMode.INPUT_ACCEPT_NEXT -> {
                                        InputAcceptNextModeWidgets(
                                            practiceCardStatus = practiceCardStatus,
                                            onClickNextCard = onClickNextCard,
                                            onClickAcceptAsCorrect = onClickAcceptAsCorrect
                                        )
                                    }
                                    PracticeMode.INPUT_ACCEPT_RETYPE -> {
                                        InputAcceptRetypeModeWidgets(
                                            practiceCardStatus = practiceCardStatus,
                                            onClickNextCard = onClickNextCard,
                                            onClickAcceptAsCorrect = onClickAcceptAsCorrect,
                                            onClickRetype = onClickRetype
                                        )
                                    }
                                    // In this mode a wrong answer can only be retyped; there is no
                                    // accept-as-correct button.
                                    PracticeMode.INPUT_RETYPE -> {
                                        InputRetypeModeWidgets(
                                            practiceCardStatus = practiceCardStatus,
                                            onClickNextCard = onClickNextCard,
                                            onClickRetype = onClickRetype
                                        )
                                    }
                                }
                            } else {
                                // In the question phase NO_INPUT just reveals the answer, and
                                // every other mode shows the text input with the card's hint, flag
                                // and suggestion setting.
                                when (practiceMetadata.practiceMode) {
                                    PracticeMode.NO_INPUT -> {
                                        ButtonPrimary(
                                            text = TextRes.PracticeBtnShowAnswer,
                                            onClick = onClickShowAnswer
                                        )
                                    }
                                    else -> {
                                        // imePadding keeps the input and its compare button above
                                        // the soft keyboard when it opens.
                                        PracticeInputWidget(
                                            modifier = Modifier.imePadding(),
                                            userAnswer = practiceCardStatus.userAnswer,
                                            answerHint = currentCard.answerHint,
                                            answerFlag = currentCard.answerFlag,
                                            inputSupportsSuggestions = currentCard.inputSupportsSuggestions,
                                            onAnswerUpdate = onAnswerUpdate,
                                            onClickCompareAnswer = onClickCompareAnswer
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows exactly one button: Next card when the typed answer was correct, otherwise Retype.
     */
    @Composable
    private fun InputRetypeModeWidgets(
        practiceCardStatus: PracticeCardStatusModel,
        onClickNextCard: () -> Unit,
        onClickRetype: () -> Unit
    ) {
        if (practiceCardStatus.isUserCorrect) {
            ButtonPrimary(
                text = TextRes.PracticeBtnNextCard,
                onClick = onClickNextCard
            )
        } else {
            ButtonPrimary(
                text = TextRes.PracticeBtnRetype,
                onClick = onClickRetype
            )
        }
    }

    /**
     * A correct answer gives one full-width Next card button. A wrong one gives Accept as correct
     * and Retype side by side, each taking half the row through equal weights.
     */
    @Composable
    private fun InputAcceptRetypeModeWidgets(
        practiceCardStatus: PracticeCardStatusModel,
        onClickNextCard: () -> Unit,
        onClickAcceptAsCorrect: () -> Unit,
        onClickRetype: () -> Unit
    ) {
        if (practiceCardStatus.isUserCorrect) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
                verticalAlignment = Alignment.Top
            ) {
                ButtonPrimary(
                    modifier = Modifier.weight(1f),
                    text = TextRes.PracticeBtnNextCard,
                    onClick = onClickNextCard
                )
            }
        } else {
            Row(
                horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
                verticalAlignment = Alignment.Top
            ) {
                ButtonThird(
                    modifier = Modifier.weight(1f),
                    text = TextRes.PracticeBtnAcceptAsCorrect,
                    onClick = onClickAcceptAsCorrect
                )
                ButtonPrimary(
                    modifier = Modifier.weight(1f),
                    text = TextRes.PracticeBtnRetype,
                    onClick = onClickRetype
                )
            }
        }
    }

    /**
     * Next card is always shown. When the answer was wrong, Accept as correct is placed to its
     * left, and the equal weights split the row in half; alone, Next card fills the row.
     */
    @Composable
    private fun InputAcceptNextModeWidgets(
        practiceCardStatus: PracticeCardStatusModel,
        onClickNextCard: () -> Unit,
        onClickAcceptAsCorrect: () -> Unit
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
            verticalAlignment = Alignment.Top
        ) {
            if (!practiceCardStatus.isUserCorrect) {
                ButtonThird(
                    modifier = Modifier.weight(1f),
                    text = TextRes.PracticeBtnAcceptAsCorrect,
                    onClick = onClickAcceptAsCorrect
                )
            }
            ButtonPrimary(
                modifier = Modifier.weight(1f),
                text = TextRes.PracticeBtnNextCard,
                onClick = onClickNextCard
            )
        }
    }

    /**
     * Icon-only self-rating with empty text: the left button, drawn in the danger color, marks the
     * card wrong, and the right one, in the success color, marks it right.
     */
    @Composable
    private fun NoInputModeWidgets(
        onClickWrong: () -> Unit,
        onClickRight: () -> Unit
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
            verticalAlignment = Alignment.Top
        ) {
            ButtonPrimary(
                modifier = Modifier.weight(1f),
                iconColor = ColorPalette.danger(),
                text = TextRes.empty,
                icon = ImageRes.IcoClose,
                onClick = onClickWrong
            )
            ButtonPrimary(
                modifier = Modifier.weight(1f),
                iconColor = ColorPalette.success(),
                text = TextRes.empty,
                icon = ImageRes.IcoChecked,
                onClick = onClickRight
            )
        }
    }

    /**
     * Wraps the option list in the bottom sheet container. The arguments to
     * moreCardOptionMenuContent are positional and ordered differently from this function's
     * parameters, so two booleans or two callbacks swapped there would still compile.
     */
    @Suppress("LongParameterList")
    @Composable
    private fun MoreCardOptionMenu(
        subjectModel: PracticeCommonSubjectModel,
        automaticPlayAudio: Boolean,
        isPlaybackVisible: Boolean,
        unitName: TextRes?,
        isSelfCreated: Boolean,
        onClickAutoPlayAudio: () -> Unit,
        onClickAddNoteQuestion: () -> Unit,
        onClickAddNoteAnswer: () -> Unit,
        onClickReportCardContent: () -> Unit,
        onPutToLastPhaseClick: () -> Unit
    ) {
        BottomSheetContent {
            moreCardOptionMenuContent(
                subjectModel,
                unitName,
                onClickAddNoteQuestion,
                onClickAddNoteAnswer,
                isSelfCreated,
                onClickReportCardContent,
                automaticPlayAudio,
                onClickAutoPlayAudio,
                isPlaybackVisible,
                onPutToLastPhaseClick
            )
        }
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the arguments in the fixed order that createFromParcel reads. The enums are written
     * by name, so renaming a constant makes valueOf throw IllegalArgumentException when an older
     * parcel is restored. writeString accepts the null testId.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(subjectId)
        writeStringList(selectedCards)
        writeString(learningDirection.name)
        writeString(practiceType.name)
        writeString(testId)
        writeInt(dueCardsCountRegulaPractice)
    }

    /**
     * Rebuilds a PracticeNode from a Parcel for the CREATOR field below.
     */
    class Creator : Parcelable.Creator<PracticeNode> {
        /**
         * Reads in exactly the order of writeToParcel. Each readString()!! throws
         * NullPointerException if a null string was written, so subjectId must never be null when
         * written; testId is null for a practice outside a test.
         */
        override fun createFromParcel(parcel: Parcel): PracticeNode = PracticeNode(
            subjectId = parcel.readString()!!,
            selectedCards = parcel.createStringArrayList()!!,
            learningDirection = LearningDirection.valueOf(parcel.readString()!!),
            practiceType = PracticeType.valueOf(parcel.readString()!!),
            testId = parcel.readString(),
            dueCardsCountRegulaPractice = parcel.readInt()
        )

        /**
         * Returns an array of the requested size with every slot null, as the Parcelable contract
         * expects for typed arrays.
         */
        override fun newArray(size: Int): Array<PracticeNode?> = arrayOfNulls(size)
    }

    /**
     * Android looks up a static field named CREATOR by reflection when unparcelling, so this
     * companion member is required.
     */
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PracticeNode> = Creator()
    }
}
