/*
 * Shows a full-screen image cropper for one card image and connects it to InputCropImageViewModel.
 * Content resolves the view model and sends it a LoadAllData intent with the constructor
 * arguments. After that, every user action (back, rotate, crop-area change, save, cancel) goes to
 * the view model as an Intent. The view model answers with Actions, which this node turns into
 * navigation pops on the root navigator, with or without a result bundle. The node is Parcelable:
 * writeToParcel and Creator must read and write its four fields in the same order so the node can
 * be rebuilt.
 */
package de.obviza.ui.node.input

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.enums.CardMediaSource
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.model.image.ImageFile
import de.obviza.shared.presentation.navigation.delegate.InputNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.input.crop_image.InputCropImageViewContract
import de.obviza.shared.presentation.viewmodel.input.crop_image.InputCropImageViewContract.Intent
import de.obviza.shared.presentation.viewmodel.input.crop_image.InputCropImageViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.ImageCropperView
import de.obviza.ui.composable.imageFilePainter
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.imageFilePainter
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

/**
 * Node for the image crop view.
 */
class InputCropImageNode(
    private val subjectId: String,
    private val cardId: String,
    private val imageFile: ImageFile,
    private val imageSource: CardMediaSource
) : Node() {

    /**
     * The opt-in is needed because resolveViewModel is a Koin internal API called directly here;
     * the view model is resolved by hand instead of through a higher-level helper.
     */
    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        // Fails with IllegalStateException and the given message if the composition has no
        // ViewModelStoreOwner, because the view model cannot be scoped without one.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Stores the view model in the owner's ViewModelStore, so recompositions get the same
        // instance. Only the class, the store, empty extras and the current Koin scope are passed;
        // the other arguments are null.
        val viewModel = resolveViewModel(
            InputCropImageViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        // Throws ClassCastException if the root navigator provided to the composition does not
        // implement InputNavigatorDelegate.
        val navigatorDelegate: InputNavigatorDelegate = LocalRootNodeNavigator.current as InputNavigatorDelegate
        val state = viewModel.getViewState()

        // System back does not pop directly. It becomes ClickBack, and the view model decides
        // whether to emit NavigateBack.
        BackHandler {
            viewModel.obtainIntent(Intent.ClickBack)
        }

        // Calls onCleared on the view model when this node's content disappears, so the view
        // model's cleanup runs at that point.
        OnDisappear {
            viewModel.onCleared()
        }

        // Keyed on Unit, so loading starts once when the content enters composition and is not
        // repeated on recomposition.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(Intent.LoadAllData(subjectId, cardId, imageFile, imageSource))
        }

        // handle actions (side effects)
        viewModel.observeActionState { action ->
            when (action) {
                is InputCropImageViewContract.Action.NavigateBack -> navigatorDelegate.popBackFromInputCropImage()
                is InputCropImageViewContract.Action.SaveImage -> navigatorDelegate.popBackFromInputCropImageWithResult(
                    action.bundle
                )
            }
        }

        // render screen content
        ContentView(
            imageFile = state.imageFile,
            rotation = state.rotation,
            onRotateLeft = { viewModel.obtainIntent(Intent.ClickRotateLeft) },
            onRotateRight = { viewModel.obtainIntent(Intent.ClickRotateRight) },
            onSave = { viewModel.obtainIntent(Intent.ClickSaveImage) },
            onCancel = { viewModel.obtainIntent(Intent.ClickCancel) },
            onCropAreaChanged = { left, top, right, bottom ->
                viewModel.obtainIntent(
                    Intent.UpdateCropArea(
                        left = left,
                        top = top,
                        right = right,
                        bottom = bottom
                    )
                )
            }
        )
    }

    /*************************** Content View ***************************/

    /**
     * Composable Highest Level of the screen view.
     */
    @Composable
    private fun ContentView(
        imageFile: ImageFile?,
        rotation: Float,
        onRotateLeft: () -> Unit,
        onRotateRight: () -> Unit,
        onSave: () -> Unit,
        onCancel: () -> Unit,
        onCropAreaChanged: (left: Float, top: Float, right: Float, bottom: Float) -> Unit
    ) {
        // The cropper gets weight 1f and fills whatever height the rotate row and button column
        // leave. The 0.85 alpha lets what lies behind the screen show through slightly.
        Column(
            modifier = Modifier.background(
                Phase6Theme.colors.foreground.copy(alpha = 0.85f)
            ),
            verticalArrangement = Arrangement.spacedBy(Dimen.padding1),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            //cropper
            ImageCropperView(
                modifier = Modifier
                    .statusBarsPadding()
                    .weight(1f),
                painter = imageFilePainter(imageFile),
                visorSize = 200.dp,
                minVisorSize = 125.dp,
                frameColor = Phase6Theme.colors.primary.copy(alpha = 0.3f),
                frameStrokeWidth = 2.dp,
                cornerRadius = Dimen.roundCorner15,
                rotation = rotation,
                onVisorRectChange = { rect ->
                    onCropAreaChanged(rect.left, rect.top, rect.right, rect.bottom)
                }
            )

            //rotate
            Row(
                modifier = Modifier.wrapContentWidth(),
                horizontalArrangement = Arrangement.spacedBy(Dimen.padding3),
                verticalAlignment = Alignment.Top,
            ) {
                // Only sends ClickRotateLeft; the new angle comes back through state.rotation and
                // is passed to the cropper.
                IconButton(
                    onClick = onRotateLeft,
                    content = { IconLeftCorner() }
                )
                // Mirrors the left button, sending ClickRotateRight.
                IconButton(
                    onClick = onRotateRight,
                    content = { IconRightCorner() },
                )
            }

            //buttons
            Column(
                modifier = Modifier
                    .padding(start = Dimen.padding6, end = Dimen.padding6, bottom = Dimen.padding4),
                verticalArrangement = Arrangement.spacedBy(Dimen.padding1),
                horizontalAlignment = Alignment.Start
            ) {
                // Save does not leave the screen directly. The view model answers with a SaveImage
                // action whose bundle is handed to popBackFromInputCropImageWithResult.
                ButtonPrimary(
                    text = TextRes.InputCropImageDialogBtnSave,
                    onClick = onSave,
                )
                // Sends ClickCancel, leaving any pop to the view model's resulting action.
                ButtonThird(
                    text = TextRes.InputCropImageDialogBtnCancel,
                    onClick = onCancel,
                )
            }
        }

    }

    /*************************** Companion ***************************/

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InputCropImageNode> = Creator()
    }

    /**
     * Reads the fields in the order writeToParcel writes them: subjectId, cardId, imageFile, then
     * the enum name. Each !! throws NullPointerException on a missing value, and valueOf throws
     * IllegalArgumentException if the stored name no longer matches a CardMediaSource constant.
     */
    class Creator : Parcelable.Creator<InputCropImageNode> {
        override fun createFromParcel(source: Parcel): InputCropImageNode {
            return InputCropImageNode(
                source.readString()!!,
                source.readString()!!,
                source.readParcelable<ImageFile>(InputCropImageNode::class.java.classLoader)!!,
                CardMediaSource.valueOf(source.readString()!!)
            )
        }

        /**
         * Returns an array of the requested size with every slot null, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<InputCropImageNode?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 to report that no file descriptors are contained in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must stay in step with createFromParcel. Reordering or adding a field here
     * without changing the Creator shifts every read that follows.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(subjectId)
        dest.writeString(cardId)
        dest.writeParcelable(imageFile, flags)
        // Writes the enum by its name, so renaming a CardMediaSource constant makes previously
        // saved parcels fail to restore.
        dest.writeString(imageSource.name)
    }
}
