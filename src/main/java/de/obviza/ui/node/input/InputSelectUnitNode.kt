/*
 * Shows a screen for picking a unit within a subject, with dialogs to add, rename and delete units
 * and a bottom sheet of per-unit options. Content resolves the view model through Koin from the
 * current ViewModelStoreOwner, sends Init with the node's constructor values when the node
 * appears, and turns each user action into an Intent. View state comes back through getViewState
 * and is handed to ContentView as plain values and lambdas, while navigation actions from the view
 * model go to the root navigator. The node is Parcelable, so writeToParcel and CREATOR must read
 * and write the same fields in the same order.
 */
package de.obviza.ui.node.input

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.input.InputUnitModel
import de.obviza.shared.domain.model.subject.SubjectCompactInfoModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.InputNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.input.select_unit.InputSelectUnitViewContract.AddUnitDialogBundle
import de.obviza.shared.presentation.viewmodel.input.select_unit.InputSelectUnitViewContract.DeleteUnitDialogBundle
import de.obviza.shared.presentation.viewmodel.input.select_unit.InputSelectUnitViewContract.EditUnitDialogBundle
import de.obviza.shared.presentation.viewmodel.input.select_unit.InputSelectUnitViewContract.Intent
import de.obviza.shared.presentation.viewmodel.input.select_unit.InputSelectUnitViewContract.MoreOptionsBundle
import de.obviza.shared.presentation.viewmodel.input.select_unit.InputSelectUnitViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ActionText
import de.obviza.ui.composable.BottomSheetContent
import de.obviza.ui.composable.BottomSheetState
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.OnAppear
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.handleBottomSheetState
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.LocalBottomSheet
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.composable.stringResource
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

/**
 * The seven constructor values are the screen's arguments. They reach the view model only inside
 * the Init intent, and they are the only data written into a Parcel when the node is saved.
 */
class InputSelectUnitNode(
    internal val subjectId: String,
    internal val question: String,
    internal val answer: String,
    internal val questionLanguageIso: String,
    internal val answerLanguageIso: String,
    internal val selectWithResult: Boolean,
    internal val isFromSelectSubject: Boolean
) : Node() {

    /**
     * The opt-in is needed because resolveViewModel is marked as Koin internal API.
     */
    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        // Throws IllegalStateException with this message if no owner is provided in the
        // composition, so the node has to be hosted under a ViewModelStoreOwner.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Looks the view model up in the owner's ViewModelStore, with no key, qualifier or
        // parameters and with empty creation extras. Because it is held in that store,
        // recompositions get back the same instance instead of creating a new one.
        val viewModel = resolveViewModel(
            InputSelectUnitViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )

        // An unchecked cast: it throws ClassCastException unless the root navigator provided here
        // implements InputNavigatorDelegate.
        val delegate = LocalRootNodeNavigator.current as InputNavigatorDelegate
        val bottomSheetState = LocalBottomSheet.current
        val viewState = viewModel.getViewState()

        // System back and the title tap both send ClickBack. Any resulting navigation arrives
        // later as an action through observeActionState, not directly from here.
        val onBack = { viewModel.obtainIntent(Intent.ClickBack) }
        BackHandler(onBack = onBack)
        // When the node leaves, onCleared is invoked directly on the resolved instance.
        OnDisappear { viewModel.onCleared() }

        // Passes the constructor values to Init in declaration order. This is the only route by
        // which the subject id, texts, languages and flags reach the view model.
        OnAppear {
            viewModel.obtainIntent(
                Intent.Init(
                    subjectId,
                    question,
                    answer,
                    questionLanguageIso,
                    answerLanguageIso,
                    selectWithResult,
                    isFromSelectSubject
                )
            )
        }
        // Ties the shared bottom sheet to moreOptionsBundle. When the sheet is hidden,
        // CloseMoreOptions is sent so the view model can update that bundle.
        bottomSheetState.handleBottomSheetState(
            dataBundle = viewState.moreOptionsBundle,
            onHideAction = { viewModel.obtainIntent(Intent.CloseMoreOptions) }
        )
        // Each action the view model emits is handed unchanged to the navigator delegate.
        viewModel.observeActionState { action ->
            delegate.navigate(action)
        }

        // Each callback maps to exactly one Intent, and only the confirm, update and option
        // callbacks carry arguments. ContentView holds no view model reference, so it can be
        // called with fixed state and lambdas.
        ContentView(
            loading = viewState.loading,
            bottomSheetState = bottomSheetState,
            addUnitDialogBundle = viewState.addUnitDialogBundle,
            editUnitDialogBundle = viewState.editUnitDialogBundle,
            deleteUnitDialogBundle = viewState.deleteUnitDialogBundle,
            moreOptionsBundle = viewState.moreOptionsBundle,
            header = viewState.header,
            units = viewState.units,
            onUnitClick = { viewModel.obtainIntent(Intent.ClickUnitItem(it)) },
            onAddUnitClick = { viewModel.obtainIntent(Intent.ClickAddUnit) },
            onShowMoreOptions = { viewModel.obtainIntent(Intent.ClickShowMoreOptions(it)) },
            onDeleteUnitOptionClick = { viewModel.obtainIntent(Intent.ClickDeleteUnitOption(it)) },
            onEditUnitOptionClick = { viewModel.obtainIntent(Intent.ClickEditUnitOption(it)) },
            onCancelAddUnitDialog = { viewModel.obtainIntent(Intent.ClickCancelAddUnitDialog) },
            onCancelEditUnitDialog = { viewModel.obtainIntent(Intent.ClickCancelEditUnitDialog) },
            onCancelDeleteUnitDialog = { viewModel.obtainIntent(Intent.ClickCancelDeleteUnitDialog) },
            onConfirmAddUnitDialog = { viewModel.obtainIntent(Intent.ClickConfirmAddUnitDialog(it)) },
            onConfirmEditUnitDialog = { unitId, newTitle ->
                viewModel.obtainIntent(
                    Intent.ClickConfirmEditUnitDialog(
                        unitId,
                        newTitle
                    )
                )
            },
            onConfirmDeleteUnitDialog = { viewModel.obtainIntent(Intent.ClickConfirmDeleteUnitDialog(it)) },
            onUpdateEditUnitInputDialog = { viewModel.obtainIntent(Intent.UpdateEditUnitInputDialog(it)) },
            onUpdateAddUnitInputDialog = { viewModel.obtainIntent(Intent.UpdateAddUnitInputDialog(it)) },
            onDismissEditUnitDialog = { viewModel.obtainIntent(Intent.ClickDismissEditUnitDialog) },
            onDismissDeleteUnitDialog = { viewModel.obtainIntent(Intent.ClickDismissDeleteUnitDialog) },
            onDismissAddUnitDialog = { viewModel.obtainIntent(Intent.ClickDismissAddUnitDialog) },
            onBack = { viewModel.obtainIntent(Intent.ClickBack) }
        )
    }

    /**
     * Draws the top bar, then any dialog whose bundle is non-null, then the list area. Each bundle
     * is checked on its own, so if the view model leaves more than one bundle set, more than one
     * dialog is composed. While loading is true, shimmer placeholders replace the list; the add
     * button is shown in both cases.
     */
    @Composable
    internal fun ContentView(
        loading: Boolean,
        bottomSheetState: BottomSheetState,
        addUnitDialogBundle: AddUnitDialogBundle?,
        editUnitDialogBundle: EditUnitDialogBundle?,
        deleteUnitDialogBundle: DeleteUnitDialogBundle?,
        moreOptionsBundle: MoreOptionsBundle?,
        header: SubjectCompactInfoModel?,
        units: List<InputUnitModel>,
        onUnitClick: (String) -> Unit,
        onAddUnitClick: () -> Unit,
        onShowMoreOptions: (InputUnitModel) -> Unit,
        onDeleteUnitOptionClick: (String) -> Unit,
        onEditUnitOptionClick: (InputUnitModel) -> Unit,
        onCancelAddUnitDialog: () -> Unit,
        onCancelEditUnitDialog: () -> Unit,
        onCancelDeleteUnitDialog: () -> Unit,
        onConfirmAddUnitDialog: (String) -> Unit,
        onConfirmEditUnitDialog: (String, String) -> Unit,
        onConfirmDeleteUnitDialog: (String) -> Unit,
        onUpdateEditUnitInputDialog: (String) -> Unit,
        onUpdateAddUnitInputDialog: (String) -> Unit,
        onDismissEditUnitDialog: () -> Unit,
        onDismissDeleteUnitDialog: () -> Unit,
        onDismissAddUnitDialog: () -> Unit,
        onBack: () -> Unit
    ) {
        Column(
            modifier = Modifier,
        ) {
            TopNavigationBar(onBack = onBack)
            // run exposes the bundle's error and isInputValid without qualification. The dialog
            // exists only while the view model keeps this bundle non-null, and a null bundle
            // removes it from composition.
            addUnitDialogBundle?.run {
                CreateUnitDialog(
                    res = error,
                    inputValid = isInputValid,
                    onDismissAddUnitDialog = onDismissAddUnitDialog,
                    onCancelAddUnitDialog = onCancelAddUnitDialog,
                    onConfirmAddUnitDialog = onConfirmAddUnitDialog,
                    onUpdateAddUnitInputDialog = { onUpdateAddUnitInputDialog(it) }
                )
            }
            // The bundle's unitId is captured here so that confirming sends the id together with
            // the edited text. Its unitName TextRes becomes the field's starting text.
            editUnitDialogBundle?.run {
                EditUnitDialog(
                    unitId = unitId,
                    unitName = unitName,
                    error = error,
                    inputValid = isInputValid,
                    onDismissEditUnitDialog = onDismissEditUnitDialog,
                    onCancelEditUnitDialog = onCancelEditUnitDialog,
                    onConfirmEditUnitDialog = onConfirmEditUnitDialog,
                    onUpdateEditUnitInputDialog = { onUpdateEditUnitInputDialog(it) }
                )
            }
            deleteUnitDialogBundle?.run {
                DeleteUnitDialog(
                    unitId = unitId,
                    description = description,
                    onDismissDeleteUnitDialog = onDismissDeleteUnitDialog,
                    onCancelDeleteUnitDialog = onCancelDeleteUnitDialog,
                    onConfirmDeleteUnitDialog = onConfirmDeleteUnitDialog)
            }
            // While the bundle is non-null, the sheet content is set on every recomposition for
            // the bundle's unit. Edit receives the whole model, and delete receives only its id.
            moreOptionsBundle?.run {
                bottomSheetState.setSheetContent { InputBottomSheetContent(
                    model = unit,
                    onEditUnitOptionClick = onEditUnitOptionClick,
                    onDeleteUnitOptionClick = onDeleteUnitOptionClick
                ) }
            }
            // weight(1f) makes the list or the shimmer fill the leftover height, which keeps the
            // add button pinned below it.
            Column(Modifier.padding(horizontal = Dimen.padding4)) {
                if (loading) {
                    UnitsShimmerView(modifier = Modifier.weight(1f))
                } else {
                    UnitsList(
                        modifier = Modifier.weight(1f),
                        list = units,
                        model = header,
                        onUnitClick = onUnitClick,
                        onShowMoreOptions = onShowMoreOptions
                    )
                }
                // The add button stays visible and clickable while loading. It only sends
                // ClickAddUnit; the dialog appears once the view model sets addUnitDialogBundle.
                ButtonThird(
                    modifier = Modifier.padding(vertical = Dimen.padding4),
                    text = TextRes.InputSelectUnitBtnAddUnit,
                    leftIcon = ImageRes.IcoAdd,
                    onClick = { onAddUnitClick() },
                    font = Phase6Theme.typography.semi18
                )
            }
        }
    }

    @Composable
    private fun TopNavigationBar(onBack: () -> Unit) {
        // The title text acts as the back control, and the right/left icon slot is left empty.
        TopNavigationBarLite(
            rightLeftIcon = { },
            middleTitle = {
                ActionText(
                    text = stringResource(TextRes.InputSelectUnitTitle),
                    font = Font.Semi18,
                    onClick = { onBack() }
                )
            },
        )
    }

    @Composable
    private fun UnitsShimmerView(
        modifier: Modifier = Modifier,
    ) {
        // A row height of 62.dp matches UnitItem, so the placeholders line up with the real rows.
        // The item lambda ignores its three arguments and draws nothing extra.
        ShimmerContainer(
            modifier = modifier.clipRounded(),
            height = 62.dp,
            paddingVertical = Dimen.padding1,
            header = { },
        ) { _, _, _ -> }
    }

    @Composable
    private fun UnitsList(
        modifier: Modifier = Modifier,
        list: List<InputUnitModel>,
        model: SubjectCompactInfoModel?,
        onUnitClick: (String) -> Unit,
        onShowMoreOptions: (InputUnitModel) -> Unit,
    ) {
        // Rows are separated by padding1. clipRounded clips the whole scrolling list, header
        // included.
        LazyColumn(
            modifier = modifier.clipRounded(),
            verticalArrangement = Arrangement.spacedBy(Dimen.padding1)
        ) {
            // The subject header is added as the first item only when header info is present. With
            // a null header, the list starts directly with the units.
            model?.let {
                item {
                    SubjectHeader(model = it)
                }
            }
            // Keying by id keeps each row's state attached to its unit when units are added,
            // renamed or removed. Compose rejects duplicate keys, so ids must be unique within the
            // list.
            items(
                items = list,
                key = { it.id },
            ) { unit ->
                UnitItem(
                    model = unit,
                    onUnitClick = onUnitClick,
                    onShowMoreOptions = onShowMoreOptions
                )
            }
        }
    }

    /**
     * The cover is cropped to a fixed small size with rounded corners, and the name takes the
     * remaining row width through weight(1f).
     */
    @Composable
    fun SubjectHeader(
        model: SubjectCompactInfoModel,
    ) {
        Row(
            modifier = Modifier.padding(Dimen.padding2),
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding4),
            verticalAlignment = Alignment.Top,
        ) {
            Image(
                painter = imageResource(res = model.cover),
                modifier = Modifier
                    .size(width = Dimen.smallSubjectCoverWidth, height = Dimen.smallSubjectCoverHeight)
                    .clip(shape = RoundedCornerShape(size = Dimen.roundCorner10)),
                contentScale = ContentScale.Crop,
                contentDescription = null,
            )
            TextPrimary(
                modifier = Modifier
                    .padding(vertical = Dimen.padding2)
                    .weight(1f),
                text = model.name,
                font = Font.Semi16,
            )
        }
    }

    @Composable
    fun UnitItem(
        model: InputUnitModel,
        onUnitClick: (String) -> Unit,
        onShowMoreOptions: (InputUnitModel) -> Unit
    ) {
        // Tapping the row sends only the unit id, for selection. The nested more button sends the
        // full model, because the options sheet and the edit dialog need the name as well as the
        // id.
        TransparentButton(
            modifier = Modifier.height(height = 62.dp),
            paddingValues = PaddingValues(horizontal = Dimen.padding3),
            onClick = { onUnitClick(model.id) },
            content = {
                TextPrimary(
                    text = model.name,
                    font = Font.Semi16,
                )
                TransparentButton(
                    paddingValues = PaddingValues(horizontal = Dimen.padding3),
                    onClick = { onShowMoreOptions(model) },
                ) {
                    Image(
                        painter = imageResource(ImageRes.IcoMore),
                        contentDescription = null,
                    )
                }
            }
        )
    }

    @Composable
    fun DeleteUnitDialog(
        unitId: String,
        description: TextRes,
        onDismissDeleteUnitDialog: () -> Unit,
        onCancelDeleteUnitDialog: () -> Unit,
        onConfirmDeleteUnitDialog: (String) -> Unit,
    ) {
        // Confirm sends the unitId captured from the delete bundle. Cancel and dismiss are
        // separate intents: cancel comes from the button, and onDismiss is handed to CommonDialog
        // on its own.
        CommonDialog(
            title = TextRes.InputSelectUnitDeleteUnitDialogTitle,
            description = description,
            confirmBtnText = {
                TransparentButton(
                    paddingValues = PaddingValues(horizontal = Dimen.padding3),
                    onClick = { onConfirmDeleteUnitDialog(unitId) },
                ) {
                    TextPrimary(
                        text = TextRes.InputSelectUnitDeleteUnitDialogConfirm,
                        font = Font.Semi16,
                    )
                }
            },
            cancelBtnText = {
                TransparentButton(
                    paddingValues = PaddingValues(horizontal = Dimen.padding3),
                    onClick = onCancelDeleteUnitDialog,
                ) {
                    TextPrimary(
                        text = TextRes.InputSelectUnitDialogCancel,
                        font = Font.Semi16,
                    )
                }
            },
            onDismiss = onDismissDeleteUnitDialog,
        )
    }

    @Composable
    fun EditUnitDialog(
        unitId: String,
        unitName: TextRes,
        error: TextRes? = null,
        inputValid: Boolean,
        onDismissEditUnitDialog: () -> Unit,
        onCancelEditUnitDialog: () -> Unit,
        onConfirmEditUnitDialog: (String, String) -> Unit,
        onUpdateEditUnitInputDialog: (String) -> Unit,
    ) {
        // remember has no keys, so the starting text is read once when the dialog enters
        // composition; later changes to unitName do not reset what the user has typed. Each
        // keystroke updates the local text and also sends it to the view model, which supplies
        // error and inputValid. For example, if a unit is renamed from "Unit 1" to "Unit 2", every
        // change is reported, and confirm sends "Unit 2" only if inputValid is true at the moment
        // of the tap.
        val value = remember { mutableStateOf(stringResource(unitName)) }
        CommonDialog(
            content = {
                Column {
                    BasicTextField(
                        value = value.value,
                        onValueChange = {
                            value.value = it
                            onUpdateEditUnitInputDialog(it)
                        },
                    )
                    // The error line is shown only while the bundle carries an error.
                    error?.let {
                        TextPrimary(
                            text = it,
                            font = Font.Semi16,
                        )
                    }
                }
            },
            confirmBtnText = {
                TransparentButton(
                    paddingValues = PaddingValues(horizontal = Dimen.padding3),
                    onClick = { if (inputValid) onConfirmEditUnitDialog(unitId, value.value) },
                ) {
                    TextPrimary(
                        text = TextRes.InputSelectUnitEditUnitDialogConfirm,
                        font = Font.Semi16,
                    )
                }
            },
            cancelBtnText = {
                TransparentButton(
                    paddingValues = PaddingValues(horizontal = Dimen.padding3),
                    onClick = onCancelEditUnitDialog,
                ) {
                    TextPrimary(
                        text = TextRes.InputSelectUnitDialogCancel,
                        font = Font.Semi16,
                    )
                }
            },
            onDismiss = onDismissEditUnitDialog
        )
    }

    @Composable
    fun CreateUnitDialog(
        res: TextRes? = null,
        inputValid: Boolean,
        onDismissAddUnitDialog: () -> Unit,
        onCancelAddUnitDialog: () -> Unit,
        onConfirmAddUnitDialog: (String) -> Unit,
        onUpdateAddUnitInputDialog: (String) -> Unit,
    ) {
        // The field starts empty every time the dialog enters composition, because the view model
        // does not supply a starting value. Removing the bundle and setting it again therefore
        // clears earlier input.
        val value = remember { mutableStateOf(emptyString()) }
        CommonDialog(
            content = {
                Column {
                    BasicTextField(
                        value = value.value,
                        onValueChange = {
                            value.value = it
                            onUpdateAddUnitInputDialog(it)
                        },
                    )
                    // Shows the validation message from the bundle, if there is one, under the
                    // field.
                    res?.let {
                        TextPrimary(
                            text = it,
                            font = Font.Semi16,
                        )
                    }
                }
            },
            confirmBtnText = {
                TransparentButton(
                    paddingValues = PaddingValues(horizontal = Dimen.padding3),
                    onClick = { if (inputValid) onConfirmAddUnitDialog(value.value) },
                ) {
                    TextPrimary(
                        text = TextRes.InputSelectUnitAddUnitDialogConfirm,
                        font = Font.Semi16,
                    )
                }
            },
            cancelBtnText = {
                TransparentButton(
                    paddingValues = PaddingValues(horizontal = Dimen.padding3),
                    onClick = onCancelAddUnitDialog,
                ) {
                    TextPrimary(
                        text = TextRes.InputSelectUnitDialogCancel,
                        font = Font.Semi16,
                    )
                }
            },
            onDismiss = onDismissAddUnitDialog
        )
    }

    @Composable
    fun InputBottomSheetContent(
        model: InputUnitModel,
        onEditUnitOptionClick: (InputUnitModel) -> Unit,
        onDeleteUnitOptionClick: (String) -> Unit,
    ) {
        // Two options for the unit. Edit passes the whole model so the edit dialog can start from
        // its name, and delete passes only the id.
        BottomSheetContent {
            TransparentButton(
                paddingValues = PaddingValues(horizontal = Dimen.padding3),
                onClick = { onEditUnitOptionClick(model) },
            ) {
                TextPrimary(
                    text = TextRes.InputSelectUnitEditUnitOption,
                    font = Font.Semi16,
                )
            }
            TransparentButton(
                paddingValues = PaddingValues(horizontal = Dimen.padding3),
                onClick = { onDeleteUnitOptionClick(model.id) },
            ) {
                TextPrimary(
                    text = TextRes.InputSelectUnitDeleteUnitOption,
                    font = Font.Semi16,
                )
            }
        }
    }

    /**
     * Returns 0 because the node writes only strings and ints, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here is the read order in createFromParcel: five strings, then the two flags as
     * ints. A true flag is written as 1 and a false flag as 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(subjectId)
            writeString(question)
            writeString(answer)
            writeString(questionLanguageIso)
            writeString(answerLanguageIso)
            writeInt(if (selectWithResult) 1 else 0)
            writeInt(if (isFromSelectSubject) 1 else 0)
        }
    }

    /**
     * Being a companion named CREATOR, it becomes the static CREATOR field that Android uses to
     * rebuild the node from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<InputSelectUnitNode> {
        override fun createFromParcel(parcel: Parcel): InputSelectUnitNode {
            // Reads the fields back in write order. The non-null assertions hold because all five
            // strings are non-null properties when they are written. readInt() != 0 turns a stored
            // 1 back into true and a 0 into false.
            return InputSelectUnitNode(
                subjectId = parcel.readString()!!,
                question = parcel.readString()!!,
                answer = parcel.readString()!!,
                questionLanguageIso = parcel.readString()!!,
                answerLanguageIso = parcel.readString()!!,
                selectWithResult = parcel.readInt() != 0,
                isFromSelectSubject = parcel.readInt() != 0
            )
        }

        /**
         * Returns an array of the requested size filled with nulls, for Parcel to fill.
         */
        override fun newArray(size: Int): Array<InputSelectUnitNode?> {
            return arrayOfNulls(size)
        }
    }
}
