/*
 * Shows a screen for editing one side of a card (question or answer), together with bottom-sheet
 * panels for audio clips, audio recording and images. Content gets the view model, registers
 * gallery, camera and permission launchers, and turns every user event, launcher result and dialog
 * button into an intent through viewModel.obtainIntent. Dialogs and bottom sheets appear only
 * while the matching nullable bundle in the view state is set. ContentView and the composables
 * below it hold no screen state of their own: they draw the chosen card part and pass clicks back
 * through callbacks. The constructor arguments are written to and read from a Parcel in one fixed
 * order, and the node is given to an on-appear handler when it first enters composition.
 */
package de.obviza.ui.node.input

import android.Manifest
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.CreationExtras
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberPermissionState
import de.obviza.freeversion.beta.R
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.enums.CardEditInputMode
import de.obviza.shared.domain.model.enums.CardInputTypeMode
import de.obviza.shared.domain.model.input.InputCardAudioModel
import de.obviza.shared.domain.model.input.InputCardPartModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.InputNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.input.edit_card.InputEditCardViewContract
import de.obviza.shared.presentation.viewmodel.input.edit_card.InputEditCardViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.LocalBottomSheet
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.handleBottomSheetState
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.rich_text.RichHtmlTextField
import de.obviza.ui.composable.rich_text.RichTextStyleEditView
import de.obviza.ui.composable.rich_text.RichTextStyleFormatting
import de.obviza.ui.composable.rich_text.rememberRichTextStyleFormatter
import de.obviza.ui.navigation.extension.handleDictionaryUpdateResult
import de.obviza.ui.navigation.extension.handleInputCropImageResult
import de.obviza.ui.node.Node
import de.obviza.ui.node.input.composition.CardUnsavedChangesDialog
import de.obviza.ui.node.practice.composition.AddNoteDialog
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import de.obviza.ui.theme.Phase6Theme
import de.obviza.ui.util.file_picker.PickCameraImageFile
import de.obviza.ui.util.file_picker.PickGalleryImageFile
import org.koin.compose.viewmodel.koinViewModel
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.getValue
import androidx.compose.ui.draw.clip
import de.obviza.ui.composable.BottomSheetContent
import de.obviza.ui.composable.BottomSheetMenuItem
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.extension.AudioVisualizer

/**
 * Navigation node that carries the starting data of the card being edited. The twelve constructor
 * values are parcelled in declaration order by writeToParcel and read back in that same order by
 * Creator, so adding, removing or reordering a property means changing both. cardId is the only
 * nullable value, and it survives the round trip as null. CardEditInputMode picks which side is
 * edited; CardInputTypeMode falls back to CARD_SEQUENCE_CREATION when not given.
 */
@OptIn(ExperimentalPermissionsApi::class)
class InputEditCardNode(
    val subjectId: String,
    val unitId: String,
    val cardId: String?,
    val question: String,
    val answer: String,
    val questionLanguageIso: String,
    val answerLanguageIso: String,
    val questionNote: String,
    val answerNote: String,
    val cardEditInputMode: CardEditInputMode,
    val cardInputTypeMode: CardInputTypeMode = CardInputTypeMode.CARD_SEQUENCE_CREATION,
    val isModified: Boolean,
) : Node(), Parcelable {

    /**
     * Wires the view model, launchers, permission states, result handlers and dialogs together,
     * then draws ContentView from the current view state. Every interaction ends up as an intent
     * on the view model, and every visible change comes back through viewState.
     */
    @Composable
    override fun Content() {
        // The view model is resolved with empty creation extras, so it gets none of the node's
        // arguments here; the node itself is handed over later in the LaunchedEffect below.
        val viewModel = koinViewModel<InputEditCardViewModel>(extras = CreationExtras.Empty)

        // An unchecked cast: if the navigator supplied through LocalRootNodeNavigator does not
        // implement InputNavigatorDelegate, this throws ClassCastException during composition.
        val nodeNavigator = LocalRootNodeNavigator.current as InputNavigatorDelegate

        val bottomSheet = LocalBottomSheet.current
        val viewState = viewModel.getViewState()
        // Shared flag: the action handler receives it as focusState and the rich text field reads
        // it as loading, so an action can switch the field's loading state without a round trip
        // through the view model.
        val isImageLoading = remember { mutableStateOf(false) }
        val message = LocalMessage.current
        // Both picker contracts are remembered so the same contract instances back the launchers
        // across recompositions.
        val pickCameraImageFile = remember { PickCameraImageFile() }
        val pickGalleryImageFile = remember { PickGalleryImageFile() }

        val richTextStyleFormatter = rememberRichTextStyleFormatter()
        // A null file, for example when the user backs out of the gallery, sends no intent at all;
        // only a real file becomes PickImage.
        val pickFromGallery = rememberLauncherForActivityResult(
            contract = pickGalleryImageFile,
            onResult = { file ->
                if (file != null) viewModel.obtainIntent(InputEditCardViewContract.Intent.PickImage(file))
            }
        )

        // Same rule as the gallery launcher: a null camera result is ignored and only a captured
        // file becomes CaptureImage.
        val takePhotoLauncher = rememberLauncherForActivityResult(
            contract = pickCameraImageFile,
            onResult = { file ->
                if (file != null) viewModel.obtainIntent(InputEditCardViewContract.Intent.CaptureImage(file))
            }
        )

        // The grant result is forwarded as a boolean intent; the request itself is started from
        // handleInputEditCardAction, which receives this state.
        val permissionState = rememberPermissionState(Manifest.permission.CAMERA) { isGranted ->
            viewModel.obtainIntent(InputEditCardViewContract.Intent.CameraPermissionsResult(isGranted))
        }

        // Microphone permission follows the same pattern as the camera: the result becomes
        // AudioRecordPermissionsResult, and the request is launched by the action handler.
        val audioPermissionState = rememberPermissionState(Manifest.permission.RECORD_AUDIO) { isGranted ->
            viewModel.obtainIntent(InputEditCardViewContract.Intent.AudioRecordPermissionsResult(isGranted))
        }

        // System back sends the same ClickBack intent as the back button in the top bar, so both
        // paths are handled identically by the view model.
        BackHandler(
            onBack = { viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickBack) }
        )

        // When the node leaves composition, the view model's onCleared is called directly from
        // here.
        OnDisappear {
            viewModel.onCleared()
        }

        // Registers handlers for results that other screens deliver through the navigator: a
        // cropped image and a dictionary update, each wrapped around this view model.
        with(LocalRootNodeNavigator.current as InputNavigatorDelegate) {
            handleInputCropImageResult(InputEditCardNodeAddImage(viewModel))
            handleDictionaryUpdateResult(InputEditCardNodeUpdateFromDictionary(viewModel))
        }

        // The three bundles that can drive bottom-sheet content are gathered into one list for
        // handleBottomSheetState; its callback reports a closed sheet to the view model as
        // CloseMoreOptions.
        val bottomSheets = listOf<DataBundle?>(
            viewState.audiosOptionsBundle,
            viewState.imageOptionsBundle,
            viewState.recordAudioOptionsBundle,
        )

        bottomSheet.handleBottomSheetState(bottomSheets) {
            viewModel.obtainIntent(InputEditCardViewContract.Intent.CloseMoreOptions)
        }

        // Set observer to the common action flow
        viewModel.observeActionState { action ->
                handleInputEditCardAction(
                    action = action,
                    navigator = nodeNavigator,
                    imagePickerLauncher = pickFromGallery,
                    takePhotoLauncher = takePhotoLauncher,
                    cameraPermissionState = permissionState,
                    focusState = isImageLoading,
                    audioRecordingPermissionState = audioPermissionState,
                    message = message,
                )
        }

        // Keyed on Unit, so it runs once each time the node enters composition, not on
        // recomposition; the node is passed so the handler can read its constructor values.
        LaunchedEffect(Unit) {
            InputEditCardNodeOnAppear(viewModel, this@InputEditCardNode).run()
        }

        // Chooses the card side shown everywhere below. For example, with mode QUESTION the text
        // field, the note and media icons, and the audio and image sheets all work on
        // viewState.question; switching the mode to ANSWER moves all of them to viewState.answer
        // together.
        val editedCardPart = when (viewState.cardEditInputMode) {
            CardEditInputMode.ANSWER -> viewState.answer
            CardEditInputMode.QUESTION -> viewState.question
        }

        // The note dialog stays composed while the bundle is non-null; cancel, dismiss and save
        // are separate intents, and save carries the entered text.
        viewState.addNoteDialogBundle?.let { bundle ->
            AddNoteDialog(
                initialNote = bundle.currentNote,
                onCancelAddNoteDialogClick = { viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickCancelAddNoteDialog) },
                onDismiss = { viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickDismissAddNoteDialog) },
                onSaveNoteDialogClick = { text -> viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickAddNoteDialog(text)) },
            )
        }

        // While the image bundle is set, the sheet content is replaced on every composition with
        // image options for the current card part.
        viewState.imageOptionsBundle?.let {
            bottomSheet.setSheetContent {
                InputEditCardImageOptions(
                    cardPart = editedCardPart,
                    viewModel = viewModel,
                )
            }
        }

        // Cancel, dismiss and confirm each map to their own intent, so the view model can tell an
        // outside tap from an explicit button.
        viewState.unsavedChangesDialogBundle?.let {
            CardUnsavedChangesDialog(
                onCancel = { viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickCancelUnsavedChangesDialog) },
                onDismiss = { viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickDismissUnsavedChangesDialog) },
                onConfirm = { viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickConfirmUnsavedChangesDialog) },
            )
        }

        // Audio options sheet, built from the same editedCardPart as the image sheet.
        viewState.audiosOptionsBundle?.let {
            bottomSheet.setSheetContent {
                InputEditCardNodeAudioOptionsSection(
                    cardPart = editedCardPart,
                    viewModel = viewModel,
                )
            }
        }

        // Unlike the other sheets, the recording sheet is built from the bundle itself rather than
        // from the card part.
        viewState.recordAudioOptionsBundle?.let { bundle ->
            bottomSheet.setSheetContent {
                InputEditCardNodeAudioRecordingSection(
                    bundle = bundle,
                    viewModel = viewModel,
                )
            }
        }

        // Shown while a permission bundle is set; besides cancel and dismiss it offers a way to
        // reach the system app info screen through an intent.
        viewState.permissionDialogBundle?.let {
            PermissionDialog(
                onCancel = { viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickCancelPermissionsDialog) },
                onDismiss = { viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickDismissPermissionsDialog) },
                onOpenSystemAppInfo = { viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickOpenSystemAppInfoPermissionsDialog) },
            )
        }

        // Each callback below maps one to one onto a view model intent; the parameters are plain
        // values read from viewState.
        val isDictionaryAvailable = viewState.isDictionaryAvailable
        val hasPremiumAccount = viewState.hasPremiumAccount
        ContentView(
            isImageLoading = isImageLoading,
            richTextStyleFormatter = richTextStyleFormatter,
            isDictionaryAvailable = isDictionaryAvailable,
            hasPremiumAccount = hasPremiumAccount,
            cardEditInputMode = viewState.cardEditInputMode,
            model = editedCardPart,
            showEditOptions = viewState.showEditOptions,
            suggestions = viewState.suggestions,
            suggestionsLoading = viewState.suggestionsLoading,
            suggestionsCopyright = viewState.copyright,
            onAddNoteClick = { viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickAddNote) },
            onShowEditOptionsClick = { viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickShowEditOptions) },
            onHideEditOptionsClick = { viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickHideEditOptions) },
            onShowAudioOptionsClick = { viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickShowAudioOptions) },
            onShowImageOptionsClick = { viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickShowImageOptions) },
            onUpdateCardText = { viewModel.obtainIntent(InputEditCardViewContract.Intent.UpdateCardText(it)) },
            onEditNextStepClick = { viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickEditNextStep) },
            onSuggestionClick = { viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickSuggestionItem(it)) },
            onBackClick = { viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickBack) },
            onOpenDictionaryClick = { viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickOpenDictionary) },
            onCancelCardEditingClick = { viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickCancelCardEditing) },
        )
    }

    /**
     * Lays out the top bar, then a padded column with the card container and the next-step button.
     * The rich-text formatter is shared by the text field and the formatting toolbar in
     * CardActions, so both act on the same editor.
     */
    @Composable
    internal fun ContentView(
        isImageLoading: MutableState<Boolean>,
        richTextStyleFormatter: RichTextStyleFormatting,
        isDictionaryAvailable: Boolean,
        hasPremiumAccount: Boolean,
        cardEditInputMode: CardEditInputMode,
        model: InputCardPartModel,
        showEditOptions: Boolean,
        suggestions: List<HtmlSource>,
        suggestionsLoading: Boolean,
        suggestionsCopyright: TextRes?,
        onAddNoteClick: () -> Unit,
        onShowEditOptionsClick: () -> Unit,
        onHideEditOptionsClick: () -> Unit,
        onShowAudioOptionsClick: () -> Unit,
        onShowImageOptionsClick: () -> Unit,
        onUpdateCardText: (String) -> Unit,
        onEditNextStepClick: () -> Unit,
        onSuggestionClick: (HtmlSource) -> Unit,
        onBackClick: () -> Unit,
        onOpenDictionaryClick: () -> Unit,
        onCancelCardEditingClick: () -> Unit,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            TopNavigationBar(
                cardEditInputMode = cardEditInputMode,
                isDictionaryAvailable = isDictionaryAvailable,
                hasPremiumAccount = hasPremiumAccount,
                onBackClick = onBackClick,
                onOpenDictionaryClick = onOpenDictionaryClick,
                onCancelClick = onCancelCardEditingClick,
            )

            Column(
                modifier = Modifier.padding(horizontal = Dimen.padding4),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
                horizontalAlignment = Alignment.Start,
            ) {

                // weight(1f) makes the card container take all height left over after the button,
                // which keeps the button pinned at the bottom at its natural size.
                ForegroundContainer(
                    modifier = Modifier.weight(1f)
                ) {
                    Column {
                        CardContent(
                            modifier = Modifier.fillMaxWidth(),
                            richTextStyleFormatter = richTextStyleFormatter,
                            isImageLoading = isImageLoading,
                            text = model.text,
                            suggestions = suggestions,
                            suggestionsLoading = suggestionsLoading,
                            suggestionsCopyright = suggestionsCopyright,
                            onTextChange = onUpdateCardText,
                            onSuggestionClick = onSuggestionClick,
                        )

                        CardActions(
                            showEditOptions = showEditOptions,
                            richTextStyleFormatter = richTextStyleFormatter,
                            note = model.note,
                            audios = model.audios,
                            images = model.images,
                            onAddNoteClick = onAddNoteClick,
                            onShowEditOptionsClick = onShowEditOptionsClick,
                            onHideEditOptionsClick = onHideEditOptionsClick,
                            onShowAudioOptionsClick = onShowAudioOptionsClick,
                            onShowImageOptionsClick = onShowImageOptionsClick,
                        )
                    }
                }

                // Button label follows the mode: QUESTION leads on to the answer, ANSWER leads on
                // to the summary. AnimatedContent cross-fades the button whenever the label
                // changes.
                val editNextStepText = when (cardEditInputMode) {
                    CardEditInputMode.ANSWER -> TextRes.InputEditCardBtnShowSummary
                    CardEditInputMode.QUESTION -> TextRes.InputEditCardBtnContinueToAnswer
                }
                AnimatedContent(
                    targetState = editNextStepText,
                    transitionSpec = { fadeIn() togetherWith fadeOut() },
                ) { titleRes ->
                    InputEditCardNextStepButton(
                        onNextStepClick = onEditNextStepClick,
                        cardPart = model,
                        label = titleRes,
                    )
                }
            }
        }
    }

    /**
     * Dialog with a lock icon whose positive button calls onOpenSystemAppInfo and whose negative
     * button calls onCancel; a tap outside or a back press goes to onDismiss.
     */
    @Composable
    fun PermissionDialog(
        onCancel: () -> Unit,
        onDismiss: () -> Unit,
        onOpenSystemAppInfo: () -> Unit,
    ) {
        CommonDialog(
            false,
            ImageRes.IcoLock,
            TextRes.InputEditCardPermissionDialogTitle,
            TextRes.InputEditCardPermissionDialogSubtitle,
            positiveButton = {
                PermissionDialogSettingsButton(onClick = onOpenSystemAppInfo)
            },
            negativeButton = {
                PermissionDialogCancelButton(onClick = onCancel)
            },
            onDismissRequest = onDismiss,
        )
    }

    /**
     * Swaps between two toolbars: the default row with note, text-style, microphone and image
     * icons, and the editing row with a close icon and the rich-text style controls.
     */
    @Composable
    internal fun CardActions(
        showEditOptions: Boolean,
        richTextStyleFormatter: RichTextStyleFormatting,
        note: String,
        audios: List<InputCardAudioModel>,
        images: List<ImageResType>,
        onAddNoteClick: () -> Unit,
        onShowEditOptionsClick: () -> Unit,
        onHideEditOptionsClick: () -> Unit,
        onShowAudioOptionsClick: () -> Unit,
        onShowImageOptionsClick: () -> Unit,
    ) {
        // targetState here is the destination value. When the edit options open, the incoming row
        // slides up from one full height below while fading in; when they close, the outgoing
        // editing row slides down by its own height while fading out.
        AnimatedContent(
            targetState = showEditOptions,
            transitionSpec = {
                if (targetState) {
                    (slideInVertically { it } + fadeIn()) togetherWith fadeOut()
                } else {
                    fadeIn() togetherWith (slideOutVertically { it } + fadeOut())
                }
            },
        ) { isEditOptionsVisible ->
            if (isEditOptionsVisible) {
                Row(
                    modifier = Modifier.background(Phase6Theme.colors.foreground),
                    horizontalArrangement = Arrangement.spacedBy(Dimen.padding3),
                ) {
                    ActionIcon(
                        imageRes = ImageRes.IcoClose,
                        onClick = onHideEditOptionsClick,
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    RichTextStyleEditView(richTextStyleFormatter = richTextStyleFormatter)
                }
            } else {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Dimen.padding3),
                ) {
                    // Accent tint marks existing content: a non-blank note, at least one audio, at
                    // least one image. A note made only of whitespace counts as empty and keeps
                    // the primary tint.
                    ActionIcon(
                        imageRes = ImageRes.IcoNote,
                        color = if (note.isBlank()) Phase6Theme.colors.primary else Phase6Theme.colors.accent,
                        onClick = onAddNoteClick,
                    )
                    ActionIcon(
                        imageRes = ImageRes.IcoUpperCase1,
                        onClick = onShowEditOptionsClick,
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    ActionIcon(
                        imageRes = ImageRes.IcoMic,
                        color = if (audios.isEmpty()) Phase6Theme.colors.primary else Phase6Theme.colors.accent,
                        onClick = onShowAudioOptionsClick,
                    )
                    ActionIcon(
                        imageRes = ImageRes.IcoImage,
                        color = if (images.isEmpty()) Phase6Theme.colors.primary else Phase6Theme.colors.accent,
                        onClick = onShowImageOptionsClick,
                    )
                }
            }
        }
    }

    /**
     * Clickable icon with an unbounded ripple and no content description; each icon remembers its
     * own interaction source.
     */
    @Composable
    private fun ActionIcon(
        imageRes: ImageRes,
        color: Color = Phase6Theme.colors.primary,
        onClick: () -> Unit,
    ) {
        Icon(
            imageResource(imageRes),
            contentDescription = null,
            modifier = Modifier
                .size(Dimen.defaultIconSize)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = @Suppress("DEPRECATION_ERROR") rememberRipple(bounded = false),
                    onClick = onClick,
                ),
            tint = color,
        )
    }

    /**
     * Expression body that fills the three slots of TopNavigationBarLite: title by mode, back on
     * the start side, dictionary and cancel on the end side.
     */
    @Composable
    private fun TopNavigationBar(
        cardEditInputMode: CardEditInputMode,
        isDictionaryAvailable: Boolean,
        hasPremiumAccount: Boolean,
        onBackClick: () -> Unit,
        onOpenDictionaryClick: () -> Unit,
        onCancelClick: () -> Unit,
    ) = TopNavigationBarLite(
        title = { TopNavigationTitle(cardEditInputMode = cardEditInputMode) },
        start = { TopNavigationStart(onBackClick = onBackClick) },
        end = {
            TopNavigationEnd(
                isDictionaryAvailable = isDictionaryAvailable,
                hasPremiumAccount = hasPremiumAccount,
                onOpenDictionaryClick = onOpenDictionaryClick,
                onCancelClick = onCancelClick,
            )
        },
    )

    /**
     * Draws the rich text field and, below it, either a pulsing loading item or the list of
     * suggestions. The field's height depends on whether suggestions are loading or shown.
     */
    @Composable
    internal fun CardContent(
        modifier: Modifier = Modifier,
        richTextStyleFormatter: RichTextStyleFormatting,
        isImageLoading: MutableState<Boolean>,
        text: String,
        suggestions: List<HtmlSource>,
        suggestionsLoading: Boolean,
        suggestionsCopyright: TextRes?,
        onTextChange: (String) -> Unit,
        onSuggestionClick: (HtmlSource) -> Unit,
    ) {
        // Keyed on text, so whenever the caller passes a different string the local field state is
        // rebuilt from it; if the same string comes back after an edit, the existing state is
        // kept.
        val richTextFieldState = remember(text) { mutableStateOf(text) }
        val suggestionsVisible = suggestions.isNotEmpty()
        // Scrolling is on while suggestions load or are shown. The remember key uses
        // suggestionsVisible, which changes only when the list switches between empty and
        // non-empty.
        val isScrollEnabled = remember(suggestionsLoading, suggestionsVisible) {
            suggestionsLoading || suggestions.isNotEmpty()
        }

        // internalHeight is the fixed field height used while suggestions take the space below.
        // sourceContentHeight starts at the same 48dp and is overwritten once the column has been
        // placed.
        val internalHeight = remember { 48.dp }
        val sourceContentHeight = remember { mutableStateOf(internalHeight) }
        val density = LocalDensity.current

        Column(
            modifier = modifier
                .onPlaced {
                    // Converts the placed pixel height to dp with the current density, for example
                    // 600px at density 3.0 gives 200dp.
                    sourceContentHeight.value = with(density) { it.size.height.toDp() }
                }
                .verticalScroll(rememberScrollState(), enabled = isScrollEnabled),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // With suggestions loading or shown, the field is 48dp tall and the column scrolls.
            // Otherwise it takes the last measured column height, so the field fills the card
            // area.
            RichHtmlTextField(
                modifier = Modifier
                    .height(if (isScrollEnabled) internalHeight else sourceContentHeight.value)
                    .padding(bottom = Dimen.padding2),
                content = richTextFieldState,
                loading = isImageLoading,
                richTextStyleFormatter = richTextStyleFormatter,
                onTextChange = onTextChange,
                fontNameRes = R.font.proximanova_regular,
                fontSize = 24,
                fontTextAlign = TextAlign.Center,
                fontColor = Phase6Theme.colors.primary,
            )

            // Cross-fades on the loading flag paired with the list. When loading is false and the
            // list is empty, nothing is drawn under the field.
            Crossfade(
                targetState = suggestionsLoading to suggestions,
                label = ""
            ) { (loading, suggestions) ->
                if (loading) {
                    // A fresh Animatable is created each time the loading branch is composed. It
                    // fades in to full opacity over 1000ms, then pulses between 0.3 and 1 every
                    // 800ms. The endless loop stops only because the effect's coroutine is
                    // cancelled when the branch leaves composition.
                    val alpha = remember { Animatable(0f) }
                    LaunchedEffect(Unit) {
                        alpha.animateTo(1f, tween(1000))
                        while (true) {
                            alpha.animateTo(0.3f, tween(800))
                            alpha.animateTo(1f, tween(800))
                        }
                    }
                    SuggestionsLoadingItem(
                        modifier = Modifier.graphicsLayer {
                            this.alpha = alpha.value
                        },
                        copyrightRes = suggestionsCopyright,
                    )
                } else if (suggestions.isNotEmpty()) {
                    SuggestionsListItems(
                        modifier = Modifier.animateContentSize(),
                        items = suggestions,
                        copyright = suggestionsCopyright,
                        onSuggestionClick = onSuggestionClick,
                    )
                }
            }
        }
    }

    @Composable
    private fun SuggestionsListItems(
        modifier: Modifier = Modifier,
        items: List<HtmlSource>,
        copyright: TextRes?,
        onSuggestionClick: (HtmlSource) -> Unit
    ) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // For a list of three items the corners are roundCorner15 for index 0 and 0.dp for
            // indices 1 and 2.
            items.forEachIndexed { index, item ->
                val corner = if (index == 0) Dimen.roundCorner15 else 0.dp
                ForegroundContainer(
                    topStart = corner,
                    topEnd = corner,
                    bottomEnd = 0.dp,
                    bottomStart = 0.dp,
                    backgroundColor = Phase6Theme.colors.background,
                ) {
                    SuggestionItemContent(
                        contentSource = item,
                        onTextClick = onSuggestionClick,
                    )
                }
            }
            if (copyright != null) {
                ForegroundContainer(
                    modifier = modifier.padding(bottom = Dimen.padding2),
                    topStart = 0.dp,
                    topEnd = 0.dp,
                    bottomEnd = Dimen.roundCorner15,
                    bottomStart = Dimen.roundCorner15,
                    backgroundColor = Phase6Theme.colors.background,
                ) {
                    SuggestionFooterContent(
                        copyright = copyright
                    )
                }
            }
        }
    }

    @Composable
    private fun SuggestionsLoadingItem(
        modifier: Modifier = Modifier,
        copyrightRes: TextRes?,
    ) {
        ForegroundContainer(
            modifier = modifier.padding(bottom = Dimen.padding2),
            backgroundColor = Phase6Theme.colors.background,
        ) {
            SuggestionsLoadingContent(
                copyright = copyrightRes
            )
        }
    }


    /**
     * Write order must match createFromParcel exactly. writeString accepts null, which is how a
     * missing cardId is stored. Enums are stored by name and the boolean as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(subjectId)
        parcel.writeString(unitId)
        parcel.writeString(cardId)
        parcel.writeString(question)
        parcel.writeString(answer)
        parcel.writeString(questionLanguageIso)
        parcel.writeString(answerLanguageIso)
        parcel.writeString(questionNote)
        parcel.writeString(answerNote)
        parcel.writeString(cardEditInputMode.name)
        parcel.writeString(cardInputTypeMode.name)
        parcel.writeInt(if (isModified) 1 else 0)
    }

    /**
     * Returns 0 because nothing written here needs special marshalling flags such as file
     * descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads the values back in write order. The non-null assertions throw if a string comes back
     * null. valueOf throws IllegalArgumentException if a stored enum name no longer exists in the
     * enum.
     */
    class Creator : Parcelable.Creator<InputEditCardNode> {
        override fun createFromParcel(parcel: Parcel): InputEditCardNode {
            return InputEditCardNode(
                subjectId = parcel.readString()!!,
                unitId = parcel.readString()!!,
                cardId = parcel.readString(),
                question = parcel.readString()!!,
                answer = parcel.readString()!!,
                questionLanguageIso = parcel.readString()!!,
                answerLanguageIso = parcel.readString()!!,
                questionNote = parcel.readString()!!,
                answerNote = parcel.readString()!!,
                cardEditInputMode = CardEditInputMode.valueOf(parcel.readString()!!),
                cardInputTypeMode = CardInputTypeMode.valueOf(parcel.readString()!!),
                isModified = parcel.readInt() != 0,
            )
        }

        /**
         * Standard Parcelable array factory; every slot starts as null.
         */
        override fun newArray(size: Int): Array<InputEditCardNode?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InputEditCardNode> = Creator()
    }
}

/**
 * Bottom-sheet body for audio clips: a row of clip tiles (tap to play, corner icon to delete)
 * above a menu item that starts recording. Deletion reports the tile's position, playback reports
 * the clip itself.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalAnimationApi::class)
@Composable
fun CardAudioOptionsContent(
    audios: List<InputCardAudioModel>,
    onDeleteAudioOptionClick: (Int) -> Unit,
    onPlayAudioOptionClick: (InputCardAudioModel) -> Unit,
    onStartRecordingOptionClick: () -> Unit,
) {
    val audioIconSize = 125.dp

    BottomSheetContent {
        Column(
            modifier = Modifier
                .padding(vertical = Dimen.padding3),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The tile row is animated out entirely while there are no clips, leaving only the
            // recording item.
            AnimatedVisibility(
                visible = audios.isNotEmpty()
            ) {
                LazyRow(
                    modifier = Modifier
                        .padding(top = Dimen.padding3, bottom = Dimen.padding2)
                        .height(audioIconSize)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
                    contentPadding = PaddingValues(horizontal = Dimen.padding6)
                ) {
                    // Tiles are keyed by audioSource, which is what lets animateItemPlacement move
                    // them when clips are removed. LazyRow requires keys to be unique, so two
                    // clips with the same audioSource in one list would throw.
                    itemsIndexed(
                        items = audios,
                        key = { _, item -> item.audioSource }
                    ) { index, item ->

                        val shape = RoundedCornerShape(Dimen.roundCorner15)

                        // Tint animates to the accent color while the clip is playing and back to
                        // primary otherwise.
                        val audioIconTintColor by animateColorAsState(
                            targetValue = if (item.isPlaying) Phase6Theme.colors.accent else Phase6Theme.colors.primary
                        )

                        TransparentButton(
                            modifier = Modifier.animateItemPlacement(),
                            onClick = { onPlayAudioOptionClick(item) }
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(audioIconSize)
                                    .border(1.dp, Phase6Theme.colors.primary, shape)
                            ) {
                                Icon(
                                    imageResource(ImageRes.IcoSpeaker),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(Dimen.bigIconSize)
                                        .align(Alignment.Center),
                                    tint = audioIconTintColor
                                )

                                // Delete badge in the tile's top-end corner, clipped to a circle
                                // with a bounded ripple.
                                Icon(
                                    imageResource(ImageRes.IcoClose),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .align(Alignment.TopEnd)
                                        .padding(Dimen.padding3)
                                        .size(Dimen.defaultIconSize)
                                        .background(Phase6Theme.colors.foreground, CircleShape)
                                        .clip(CircleShape)
                                        .clickable(
                                            interactionSource = remember { MutableInteractionSource() },
                                            indication = @Suppress("DEPRECATION_ERROR") rememberRipple(bounded = true)
                                        ) {
                                            // Reports the position the tile had when it was
                                            // composed, not the clip itself.
                                            onDeleteAudioOptionClick(index)
                                        },
                                    tint = Phase6Theme.colors.primary
                                )
                            }
                        }
                    }
                }
            }

            BottomSheetMenuItem(
                icon = ImageRes.IcoMic,
                text = TextRes.InputEditCardOptionStartRecording,
                onClick = onStartRecordingOptionClick
            )

        }
    }
}

/**
 * Recording sheet: discard on the left, a central pause or resume button drawn over the amplitude
 * visualizer, and save on the right.
 */
@Composable
fun AudioRecordingOptionsContent(
    audioAmplitude: Int,
    isPaused: Boolean,
    onCancelRecordingOptionClick: () -> Unit,
    onSaveRecordOptionClick: () -> Unit,
    onPauseRecordingOptionClick: () -> Unit,
    onResumeRecordingOptionClick: () -> Unit,
) {

    BottomSheetContent {
        Row(
            modifier = Modifier
                .height(194.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            IconButton(onClick = onCancelRecordingOptionClick) {
                Icon(
                    Icons.Filled.Delete,
                    contentDescription = null,
                )
            }

            Box(
                modifier = Modifier
                    .size(92.dp),
                contentAlignment = Alignment.Center
            ) {

                // Composed first in the Box, so the visualizer is drawn beneath the round record
                // button.
                AudioVisualizer(
                    modifier = Modifier.fillMaxSize(), amplitude = audioAmplitude
                )

                val clickState = remember { MutableInteractionSource() }
                @Suppress("DEPRECATION_ERROR") val ripple = rememberRipple(bounded = false)

                // Rebuilt whenever the paused flag or either callback changes, so a tap always
                // uses the current state: paused calls resume, recording calls pause.
                val onClick = remember(isPaused, onResumeRecordingOptionClick, onPauseRecordingOptionClick) {
                    {
                        if (isPaused) {
                            onResumeRecordingOptionClick()
                        } else {
                            onPauseRecordingOptionClick()
                        }
                    }
                }

                // The icon mirrors the state: the paused icon while paused, the microphone while
                // recording.
                Icon(
                    imageResource(if (isPaused) ImageRes.IcoPaused else ImageRes.IcoMic),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Phase6Theme.colors.record, CircleShape)
                        .padding(Dimen.padding4)
                        .clickable(
                            interactionSource = clickState,
                            indication = ripple
                        ) {
                            onClick()
                        },
                    tint = Color.White
                )
            }

            IconButton(onClick = onSaveRecordOptionClick) {
                Icon(
                    Icons.Filled.Check,
                    contentDescription = null,
                )
            }
        }
    }
}

/**
 * Bottom-sheet body for images: a row of thumbnails with a delete badge on each, then menu items
 * to take a picture or pick one from the gallery.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalAnimationApi::class)
@Composable
fun CardImageOptionsContent(
    images: List<ImageResType>,
    onDeleteImageClick: (Int) -> Unit,
    onSelectImageOptionClick: () -> Unit,
    onTakePictureOptionClick: () -> Unit,
) {

    val imageSize = 125.dp

    BottomSheetContent {
        Column(
            modifier = Modifier
                .padding(vertical = Dimen.padding3),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The thumbnail row disappears when the card has no images.
            AnimatedVisibility(
                visible = images.isNotEmpty()
            ) {

                LazyRow(
                    modifier = Modifier
                        .padding(top = Dimen.padding3, bottom = Dimen.padding2)
                        .height(imageSize)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
                    contentPadding = PaddingValues(horizontal = Dimen.padding6)
                ) {

                    // No key is given here, so items are identified by their position in the list,
                    // unlike the audio tiles.
                    itemsIndexed(
                        items = images,
                    ) { index, item ->

                        Box(
                            modifier = Modifier.animateItemPlacement(),
                            contentAlignment = Alignment.TopStart
                        ) {
                            Image(
                                imageResource(item),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(imageSize)
                                    .clip(RoundedCornerShape(Dimen.roundCorner15)),
                            )

                            Icon(
                                imageResource(ImageRes.IcoClose),
                                contentDescription = null,
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .padding(Dimen.padding3)
                                    .size(Dimen.defaultIconSize)
                                    .background(Phase6Theme.colors.foreground, CircleShape)
                                    .clip(CircleShape)
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = @Suppress("DEPRECATION_ERROR") rememberRipple(bounded = true)
                                    ) {
                                        // Deletion is reported by position, like the audio tiles.
                                        onDeleteImageClick(index)
                                    },
                                tint = Phase6Theme.colors.primary
                            )
                        }
                    }
                }
            }

            // Camera first, then gallery; each item only forwards its click callback.
            BottomSheetMenuItem(
                icon = ImageRes.IcoCam,
                text = TextRes.InputEditCardOptionTakePicture,
                onClick = onTakePictureOptionClick
            )
            BottomSheetMenuItem(
                icon = ImageRes.IcoFolder,
                text = TextRes.InputEditCardOptionSelectImage,
                onClick = onSelectImageOptionClick
            )
        }
    }
}
