/*
 * Renders the summary screen for a card being entered: a question side and an answer side, each
 * with an optional flag and edit icon, HTML text, images, a note and audio buttons, above a save
 * button. Content resolves the view model, reads its view state and turns the actions on the
 * screen and its dialogs (back, edit, play, image tap, menu, dialog buttons) into intents sent
 * through obtainIntent. The view state alone decides which dialogs and which bottom sheet content
 * appear. Apart from scroll and interaction sources, the composables here keep no state of their
 * own. One-off effects are consumed through observeActionState by CardSummaryActionHandler, which
 * is given the message manager and the input navigator.
 */
package de.obviza.ui.node.input

import android.view.Gravity

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

import de.obviza.freeversion.beta.R
import de.obviza.shared.domain.model.common.HtmlSource
import de.obviza.shared.domain.model.enums.CardInputTypeMode
import de.obviza.shared.domain.model.input.InputCardAudioModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.InputNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.input.card_summary.InputCardSummaryViewContract
import de.obviza.shared.presentation.viewmodel.input.card_summary.InputCardSummaryViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.BottomSheetContent
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.HtmlText
import de.obviza.ui.composable.LinearContainer
import de.obviza.ui.composable.LocalBottomSheet
import de.obviza.ui.composable.OnAppear
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.handleBottomSheetState
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.extension.asTextRes
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.navigation.extension.handleInputSelectUnitResult
import de.obviza.ui.node.Node
import de.obviza.ui.node.input.composition.CardUnsavedChangesDialog
import de.obviza.ui.node.practice.composition.AddNoteDialog
import de.obviza.ui.node.practice.composition.ImageOverviewDialog
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import de.obviza.ui.theme.Phase6Theme

import kotlinx.parcelize.Parcelize

import org.koin.compose.viewmodel.koinViewModel

@Parcelize
class InputCardSummaryNode(
    internal val cardInputTypeMode: CardInputTypeMode,
    internal val subjectId: String?,
    internal val unitId: String?,
    internal val cardId: String?,
    internal val question: String?,
    internal val questionNote: String?,
    internal val answer: String?,
    internal val answerNote: String?,
    internal val questionLanguageIso: String?,
    internal val answerLanguageIso: String?,
    internal val isModified: Boolean,
): Node() {

    /**
     * Wires the view model to the UI in a fixed order: lifecycle hooks, back handling, result and
     * action observers, then the optional bottom sheet and dialogs, and finally the main layout.
     */
    @Composable
    override fun Content() {
        // The view model is resolved through Koin's Compose integration instead of being
        // constructed here.
        val vm = koinViewModel<InputCardSummaryViewModel>()
        val messageManager = LocalMessage.current
        // This is an unchecked cast, so the node must be hosted under a root navigator that
        // implements InputNavigatorDelegate. Any other navigator makes the cast throw a
        // ClassCastException on composition.
        val inputNavController = LocalRootNodeNavigator.current as InputNavigatorDelegate

        val bottomSheetState = LocalBottomSheet.current

        // Everything below reads this snapshot, so the screen's visible parts follow changes in
        // the view model's state.
        val viewState = vm.getViewState()

        // When the node leaves composition, the view model's onCleared is called directly from
        // here.
        OnDisappear { vm.onCleared() }

        // System back sends the same ClickBack intent as the on-screen back callback, so both go
        // through a single path in the view model.
        BackHandler {
            vm.obtainIntent(InputCardSummaryViewContract.Intent.ClickBack)
        }

        // The node passes itself so the appear handler can use the card fields given to the
        // constructor.
        OnAppear(InputCardSummaryNodeOnAppear(vm, this@InputCardSummaryNode))

        (LocalRootNodeNavigator.current as InputNavigatorDelegate).handleInputSelectUnitResult(ChangeCardUnitHandler(vm))

        // The sheet's visibility follows moreOptionsBundle. When the sheet is closed from outside,
        // CloseMoreOptions is sent so the view model can reset that bundle.
        bottomSheetState.handleBottomSheetState(content = viewState.moreOptionsBundle) {
            vm.obtainIntent(InputCardSummaryViewContract.Intent.CloseMoreOptions)
        }

        // Effects emitted by the view model are routed to the handler together with the message
        // manager and the navigator cast above.
        vm.observeActionState(CardSummaryActionHandler(messageManager, inputNavController))

        // Sheet content is only replaced while a bundle exists. With a null bundle, the last
        // content set stays on the sheet.
        viewState.moreOptionsBundle?.also { component ->
            bottomSheetState.setSheetContent {
                MoreOptionsSheetContent(component, this@InputCardSummaryNode, vm).invoke()
            }
        }

        // The note dialog is composed only while addNoteDialogBundle is non-null. Its callbacks
        // only send intents, so closing it depends on the view model changing that state.
        viewState.addNoteDialogBundle?.also { component ->
            AddNoteDialog(
                isQuestion = component.isQuestion,
                initialNote = component.currentNote,
                onCancelAddNoteDialogClick = { vm.obtainIntent(InputCardSummaryViewContract.Intent.ClickCancelNoteDialog) },
                onDismiss = { vm.obtainIntent(InputCardSummaryViewContract.Intent.ClickDismissNoteDialog) },
                onSaveNoteDialogClick = { addQuestionNote, note ->
                    vm.obtainIntent(InputCardSummaryViewContract.Intent.ClickAddNoteDialog(addQuestionNote, note))
                }
            )
        }

        // The bundle's contents are not read; only its presence decides whether the
        // unsaved-changes dialog is shown.
        viewState.unsavedChangesDialogBundle?.also {
            CardUnsavedChangesDialog(
                onCancel = { vm.obtainIntent(InputCardSummaryViewContract.Intent.ClickCancelUnsavedChangesDialog) },
                onDismiss = { vm.obtainIntent(InputCardSummaryViewContract.Intent.ClickDismissUnsavedChangesDialog) },
                onConfirm = { vm.obtainIntent(InputCardSummaryViewContract.Intent.ClickConfirmUnsavedChangesDialog) }
            )
        }
        // Shows the single image held in the bundle. A tap on a card image sends ClickImageItem,
        // and this dialog appears whenever the view state carries a bundle.
        viewState.imageOverviewDialogBundle?.also {
            ImageOverviewDialog(
                image = it.image,
                onDismiss = {
                    vm.obtainIntent(InputCardSummaryViewContract.Intent.ClickDismissImageOverviewDialog)
                }
            )
        }

        // Every parameter is taken from the view state, and every callback maps to exactly one
        // intent. ClickEdit receives the side flag that ContentView supplies.
        ContentView(
            loading = viewState.loading,
            question = viewState.questionText,
            questionImages = viewState.questionImages,
            questionAudios = viewState.questionAudios,
            questionNote = viewState.questionNote,
            questionLanguageIcon = viewState.questionLanguageIcon,
            answer = viewState.answerText,
            answerImages = viewState.answerImages,
            answerAudios = viewState.answerAudios,
            answerNote = viewState.answerNote,
            answerLanguageIcon = viewState.answerLanguageIcon,
            isSelfCreated = viewState.isSelfCreated,
            onClickCardButton = {
                vm.obtainIntent(InputCardSummaryViewContract.Intent.ClickSaveCard)
            },
            onClickEditCard = {
                vm.obtainIntent(InputCardSummaryViewContract.Intent.ClickEdit(it))
            },
            onClickPlayAudio = {
                vm.obtainIntent(InputCardSummaryViewContract.Intent.ClickPlayAudio(it))
            },
            onClickImage = {
                vm.obtainIntent(InputCardSummaryViewContract.Intent.ClickImageItem(it))
            },
            onClickBack = {
                vm.obtainIntent(InputCardSummaryViewContract.Intent.ClickBack)
            },
            onClickMenu = {
                vm.obtainIntent(InputCardSummaryViewContract.Intent.ClickShowMoreOptions)
            }
        )
    }

    /**
     * The left icon is a plain image with no click handler of its own. The back callback goes to
     * TopNavigationBarTitle and the menu callback to TopNavigationBarActions.
     */
    @Composable
    private fun TopNavigationBar(
        onClickBackBtn: () -> Unit,
        onClickMenu: () -> Unit,
    ) {
        TopNavigationBarLite(
            leftNavigationIcon = {
                Image(
                    modifier = Modifier.size(Dimen.defaultIconSize),
                    painter = imageResource(ImageRes.IcoBack),
                    contentDescription = null
                )
            },
            title = { TopNavigationBarTitle(onClickBackBtn) },
            action = { TopNavigationBarActions(onClickMenu) }
        )
    }

    /**
     * This is a stateless layout: it only arranges the data it is given and forwards clicks, which
     * makes it usable with fixed values outside the view model.
     */
    @Composable
    internal fun ContentView(
        loading: Boolean,
        question: HtmlSource,
        questionImages: List<ImageResType>,
        questionAudios: List<InputCardAudioModel>,
        questionNote: String?,
        questionLanguageIcon: ImageRes?,
        answer: HtmlSource,
        answerImages: List<ImageResType>,
        answerAudios: List<InputCardAudioModel>,
        answerNote: String?,
        answerLanguageIcon: ImageRes?,
        isSelfCreated: Boolean,
        onClickCardButton: () -> Unit,
        onClickEditCard: (addNoteToQuestion: Boolean) -> Unit,
        onClickPlayAudio: (component: InputCardAudioModel) -> Unit,
        onClickImage: (component: ImageResType) -> Unit,
        onClickBack: () -> Unit,
        onClickMenu: () -> Unit,
    ) {
        // The top bar sits outside the padded column, so the horizontal padding applies only to
        // the card and the button.
        Column {
            TopNavigationBar(
                onClickBackBtn = onClickBack,
                onClickMenu = onClickMenu
            )
            Column(
                modifier = Modifier
                    .padding(horizontal = Dimen.padding4)
                    .fillMaxSize()
            ) {
                // weight(1f) gives the card container all the height the save button leaves free,
                // which keeps the button at the bottom.
                LinearContainer(
                    modifier = Modifier
                        .clipRounded()
                        .weight(1f),
                    padding = Dimen.padding1
                ) {
                    // The question side reports true to onClickEditCard, and the answer side below
                    // reports false. Both sides use the same editability flag, isSelfCreated.
                    CardPartContent(
                        cardContent = question,
                        languageIcon = questionLanguageIcon,
                        isEditable = isSelfCreated,
                        images = questionImages,
                        cardAudios = questionAudios,
                        cardNote = questionNote,
                        onEditCard = { onClickEditCard(true) },
                        onPlayAudio = onClickPlayAudio,
                        onShowImageDetail = onClickImage
                    )
                    CardPartContent(
                        cardContent = answer,
                        languageIcon = answerLanguageIcon,
                        isEditable = isSelfCreated,
                        images = answerImages,
                        cardAudios = answerAudios,
                        cardNote = answerNote,
                        onEditCard = { onClickEditCard(false) },
                        onPlayAudio = onClickPlayAudio,
                        onShowImageDetail = onClickImage
                    )
                }
                // The save button is always composed, whatever the value of loading.
                ButtonPrimary(
                    modifier = Modifier.padding(
                        vertical = Dimen.padding4
                    ),
                    txt = TextRes.InputCardSummaryBtnSave,
                    onClick = onClickCardButton
                )
            }
        }
    }

    /**
     * Lays out one side of the card. The header row holds the flag and edit icons, a scrollable
     * middle holds the HTML text and images, and the note and audio row sit below it.
     */
    @Composable
    internal fun CardPartContent(
        cardContent: HtmlSource,
        languageIcon: ImageRes?,
        isEditable: Boolean,
        images: List<ImageResType>,
        cardAudios: List<InputCardAudioModel>,
        cardNote: String?,
        onEditCard: () -> Unit,
        onPlayAudio: (component: InputCardAudioModel) -> Unit,
        onShowImageDetail: (component: ImageResType) -> Unit
    ) {
        Column {
            Row {
                // The spacer and edit icon sit inside this block, so a side without a language
                // icon shows no edit icon at all.
                languageIcon?.also {
                    Image(
                        painter = imageResource(languageIcon),
                        contentDescription = null,
                        contentScale = ContentScale.FillWidth,
                        modifier = Modifier
                            .padding(Dimen.padding3)
                            .size(Dimen.flagIconWidth, Dimen.flagIconHeight)
                            .clip(RoundedCornerShape(Dimen.roundCorner3))
                    )
                    Spacer(
                        Modifier.weight(1f)
                    )

                    // A side that is not editable gets the primary color at 30% opacity. The icon
                    // stays clickable in both cases; only its tint changes.
                    val color = if (isEditable) Phase6Theme.colors.primary
                    else Phase6Theme.colors.primary.copy(alpha = 0.3f)
                    Icon(
                        modifier = Modifier
                            .padding(
                                top = Dimen.padding2,
                                end = Dimen.padding2
                            ).size(Dimen.defaultIconSize)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = @Suppress("DEPRECATION_ERROR") rememberRipple(
                                    bounded = false
                                ),
                                onClick = onEditCard
                            ),
                        painter = imageResource(ImageRes.IcoEdit),
                        contentDescription = null,
                        tint = color
                    )
                }
            }
            Column(
                modifier = Modifier.padding(
                    top = Dimen.padding2,
                    bottom = Dimen.padding4,
                    start = Dimen.padding3,
                    end = Dimen.padding3
                )
            ) {
                // Only the text and images scroll. The weight gives them the free height, so the
                // note and audio buttons below stay visible.
                Column(
                    verticalArrangement = Arrangement.Center,
                    modifier = Modifier
                        .verticalScroll(rememberScrollState())
                        .weight(1f)
                ) {
                    HtmlText(
                        modifier = Modifier.fillMaxWidth(),
                        htmlSource = cardContent,
                        fontRes = R.font.proximanova_regular,
                        textSize = 24,
                        color = Phase6Theme.colors.primary,
                        setClickedLinkText = true,
                        gravity = Gravity.CENTER,
                    )
                    // The image row is skipped for an empty list, so no empty LazyRow with its
                    // vertical padding is composed.
                    if (images.isNotEmpty()) {
                        CardImages(
                            images = images,
                            modifier = Modifier.padding(vertical = Dimen.padding4),
                            onShowImageDetail = onShowImageDetail
                        )
                    }
                }
                // Null, empty and whitespace-only notes are skipped. For example, "  " shows no
                // annotation.
                cardNote
                    ?.takeIf { it.isNotBlank() }
                    ?.also { Annotation(it) }
                // Audio buttons are placed after the scroll area, so they stay visible while long
                // text scrolls.
                if (cardAudios.isNotEmpty()) {
                    CardAudios(audios = cardAudios, onPlayAudio = onPlayAudio)
                }
            }
        }
    }

    /**
     * Shows one audio icon per entry, centered when the row is narrower than the screen, and
     * passes the tapped model back through onPlayAudio.
     */
    @Composable
    private fun CardAudios(
        modifier: Modifier = Modifier,
        audios: List<InputCardAudioModel>,
        onPlayAudio: (InputCardAudioModel) -> Unit,
    ) {
        LazyRow(
            modifier = modifier.fillMaxWidth(),
            contentPadding = PaddingValues(Dimen.padding2),
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding2, Alignment.CenterHorizontally)
        ) {
            // Items are keyed by audioSource, and Lazy list keys must be unique. Two entries with
            // the same audioSource in one list are therefore not allowed.
            items(audios, key = { it.audioSource }) { audio ->
                Icon(
                    painter = imageResource(ImageRes.IcoAudio),
                    contentDescription = null,
                    tint = Phase6Theme.colors.primary,
                    modifier = Modifier
                        .size(Dimen.defaultIconSize)
                        .clickable { onPlayAudio(audio) }
                )
            }
        }

    }

    /**
     * Shows a horizontally scrolling row of images. A tap passes that image back unchanged so the
     * caller can open its detail view.
     */
    @Composable
    private fun CardImages(
        modifier: Modifier = Modifier,
        images: List<ImageResType>,
        onShowImageDetail: (component: ImageResType) -> Unit,
    ) {
        LazyRow(
            modifier = modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = Dimen.padding2),
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding2, Alignment.CenterHorizontally)
        ) {
            // No key is given, so the items are identified by their position in the list.
            items(images) { image ->
                Image(
                    painter = imageResource(image),
                    contentDescription = null,
                    modifier = Modifier.clickable { onShowImageDetail(image) }
                )
            }
        }
    }

    /**
     * Shows a note centered on a rounded background, ellipsized if it runs out of space.
     */
    @Composable
    private fun Annotation(annotation: String) {
        // The background is applied before the padding, so the rounded background also fills the
        // padded area around the text.
        val notesText = Modifier.fillMaxWidth()
            .background(
                color = Phase6Theme.colors.background,
                shape = RoundedCornerShape(Dimen.roundCorner8)
            )
        val annotationTextMod = notesText.padding(
            horizontal = Dimen.padding6,
            vertical = Dimen.padding1
        )
        TextPrimary(
            modifier = annotationTextMod,
            text = annotation.asTextRes(),
            font = Font.Regular14,
            textAlign = TextAlign.Center,
            softWrap = true,
            overflow = TextOverflow.Ellipsis,
        )
    }

    /**
     * Wraps moreOptionsContent in the common bottom-sheet container and forwards every argument
     * unchanged. This composable neither sends intents nor reads the view state.
     */
    @Composable
    internal fun MoreOptionsBottomSheet(
        editBtnLabel: TextRes?,
        finishBtnLabel: TextRes,
        iconResType: ImageResType,
        addQuestionNote: Boolean,
        onAddNote: (addQuestionNote: Boolean) -> Unit,
        onFinishCards: () -> Unit,
    ) {
        BottomSheetContent {
            moreOptionsContent(
                onAddNote = onAddNote,
                addQuestionNote = addQuestionNote,
                onFinishCards = onFinishCards,
                iconResType = iconResType,
                editBtnLabel = editBtnLabel,
                finishBtnLabel = finishBtnLabel
            )
        }
    }
}
