/*
 * Shows one child's settings in Compose, reads them from a ParentSettingsViewModel and lets the
 * user edit and save them. Content resolves the view model from Koin and sends Init with childId
 * when the screen appears. It draws the screen from the view model's state and turns each user
 * action into an intent. It also passes the view model's NavigateBack and ShowMessage actions to
 * the root navigator and the message manager. ContentView shows one of two error placeholders, or
 * the settings list with an account header and a save button. Only childId is written to a Parcel,
 * and Creator reads it back to rebuild the node.
 */
package de.obviza.ui.node.settings.family

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.family_settings.ParentSettingsAccountModel
import de.obviza.shared.domain.res.AppImages
import de.obviza.shared.domain.res.IconRes
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.domain.res.toNamedTextRes
import de.obviza.shared.presentation.viewmodel.settings.family.parent_settings.ParentSettingsViewContract
import de.obviza.shared.presentation.viewmodel.settings.family.parent_settings.ParentSettingsViewContract.Intent.ClickBack
import de.obviza.shared.presentation.viewmodel.settings.family.parent_settings.ParentSettingsViewContract.Intent.ClickReload
import de.obviza.shared.presentation.viewmodel.settings.family.parent_settings.ParentSettingsViewContract.Intent.ClickSaveChanges
import de.obviza.shared.presentation.viewmodel.settings.family.parent_settings.ParentSettingsViewContract.Intent.UpdateSettingsData
import de.obviza.shared.presentation.viewmodel.settings.family.parent_settings.ParentSettingsViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.Image
import de.obviza.ui.composable.NoInternetConnectionPlaceHolder
import de.obviza.ui.composable.OnAppear
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.RenderIf
import de.obviza.ui.composable.SettingsContentView
import de.obviza.ui.composable.Text
import de.obviza.ui.composable.ToolbarIcon
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.UnknownErrorPlaceHolder
import de.obviza.ui.composable.ZGWBlockingDialog
import de.obviza.ui.composable.asBackground
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.shimmer.Shimmer
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.node.Node
import de.obviza.ui.theme.AppColors
import de.obviza.ui.theme.AppTypography
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

/**
 * childId is the only state the node itself holds and the only value that survives parceling.
 * Everything else shown on screen comes from the view model's state.
 */
class ParentSettingsNode(
    val childId: String,
) : Node() {

    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        // Fails fast with an IllegalStateException when the composition has no
        // ViewModelStoreOwner, because the view model lookup below needs that owner's store.
        val owner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // The view model is looked up by class in the owner's ViewModelStore, using the current
        // Koin scope. Composing again with the same owner gives back the same instance, so the
        // state and any started loading carry over across recompositions.
        val viewModel: ParentSettingsViewModel = resolveViewModel(
            ParentSettingsViewModel::class,
            owner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null,
        )
        // The navigator and the message manager are read here, in composable scope, so that the
        // action handler below can call them from its non-composable lambda.
        val navigator = LocalRootNodeNavigator.current
        val state = viewModel.getViewState()
        val messageManager = LocalMessage.current

        // ------------------------------------------------------
        // INTENTS
        // ------------------------------------------------------
        BackHandler { viewModel.obtainIntent(ClickBack) }
        OnDisappear { viewModel.onCleared() }

        // ------------------------------------------------------
        // EFFECTS & SIDE-EFFECTS
        // ------------------------------------------------------
        viewModel.observeActionState { action ->
            when (action) {
                is ParentSettingsViewContract.Action.NavigateBack -> navigator.popBackFromParentSettings()
                is ParentSettingsViewContract.Action.ShowMessage -> messageManager.send(action.message)
                else -> Unit
            }
        }
        // Init carries childId, so the view model learns which child to load only once the screen
        // appears, not when the node is built.
        OnAppear {
            viewModel.obtainIntent(ParentSettingsViewContract.Intent.Init(childId))
        }

        // ------------------------------------------------------
        // COMPONENTS
        // ------------------------------------------------------

        val dialog = state.blockingLoadingDialogBundle
        // Only whether the bundle is null matters here. Its contents are not passed to the dialog.
        if (dialog != null) {
            ZGWBlockingDialog()
        }
        // Each callback is wrapped in remember(viewModel), so the same lambda instance is reused
        // across recompositions. A new lambda is made only when the view model instance changes.
        // ClickBack is sent both from here and from the system BackHandler, so both back paths
        // reach the view model the same way.
        ContentView(
            loading = state.loading,
            childAccount = state.childAccount,
            settingsData = state.settingsData,
            unknownError = state.unknownError,
            noConnectionError = state.noConnectionError,
            saveChangesButtonActive = state.isSaveChangesButtonActive,
            onUpdate = remember(viewModel) { { viewModel.obtainIntent(UpdateSettingsData(it)) } },
            onSaveChanges = remember(viewModel) { { viewModel.obtainIntent(ClickSaveChanges) } },
            onBack = remember(viewModel) { { viewModel.obtainIntent(ClickBack) } },
            onReload = remember(viewModel) { { viewModel.obtainIntent(ClickReload) } }
        )
    }

    /**
     * Two slots are passed by position: the first holds the white title text and the second holds
     * the back icon, which calls onBack.
     */
    @Composable
    @Suppress("FunctionName")
    private fun TopNavigationBar(onBack: () -> Unit) {
        TopNavigationBarLite(
            {
                Text(
                    text = TextRes.ParentSettingsTitle,
                    color = AppColors.white,
                    style = AppTypography.title5,
                )
            },
            {
                ToolbarIcon(
                    iconRes = IconRes.Back,
                    onClick = onBack,
                )
            },
        )
    }

    /**
     * Stateless: every value comes in as a parameter. The order of the checks sets the precedence.
     * For example, with noConnectionError = true and unknownError = true, only the no-internet
     * placeholder shows. The save button exists only in the third branch, so it is hidden while
     * either error is shown.
     */
    @Composable
    @Suppress("FunctionName")
    private fun ContentView(
        loading: Boolean,
        childAccount: ParentSettingsAccountModel?,
        settingsData: List<SettingsDataModel>,
        unknownError: Boolean,
        noConnectionError: Boolean,
        saveChangesButtonActive: Boolean,
        onUpdate: (SettingsDataModel.Update<*>) -> Unit,
        onSaveChanges: () -> Unit,
        onBack: () -> Unit,
        onReload: () -> Unit,
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            TopNavigationBar(onBack = onBack)
            // weight(1f) makes this column take all the height left below the toolbar. The
            // settings list inside it also takes weight(1f), which pushes the save button to the
            // bottom.
            Column(modifier = Modifier.fillMaxWidth().weight(1f)) {
                if (noConnectionError) {
                    NoInternetConnectionPlaceHolder(onReload = onReload)
                } else if (unknownError) {
                    UnknownErrorPlaceHolder(onReload = onReload)
                } else {
                    SettingsContentView(
                        mod = Modifier.weight(1f),
                        loading = loading,
                        settings = settingsData,
                        headerView = {
                            // While loading (or with no account yet), a shimmer placeholder
                            // replaces the account header
                            if (loading || childAccount == null) {
                                ChildAccountShimmerView()
                            } else {
                                // The child's name is passed both as the text and as its keyWord.
                                ChildAccountHeader(
                                    firstText = childAccount.name.toNamedTextRes(keyWord = childAccount.name),
                                    secondText = if (childAccount.isVip) {
                                        TextRes.ManageFamilyParentAccountSubTitle(childAccount.username)
                                    } else {
                                        TextRes.ManageFamilyLocalAccountSubTitle(childAccount.username)
                                    },
                                    image = if (childAccount.isVip) {
                                        AppImages.parentLight
                                    } else {
                                        AppImages.childrenLight
                                    },
                                )
                            }
                        },
                        onUpdate = onUpdate,
                    )
                    // onClick is attached whatever the value of saveChangesButtonActive. The
                    // inactive state shows only as a lower alpha, Dimen.disabledAlpha instead of
                    // 1f.
                    ButtonPrimary(
                        modifier = Modifier.padding(Dimen.padding4),
                        text = TextRes.ParentSettingsBtnSaveChanges,
                        alpha = if (saveChangesButtonActive) 1f else Dimen.disabledAlpha,
                        onClick = onSaveChanges,
                    )
                }
            }
        }
    }

    /**
     * Placeholder for the header while loading or while there is no account yet. Its 150.dp circle
     * matches the size of the avatar in ChildAccountHeader.
     */
    @Composable
    @Suppress("FunctionName")
    private fun ChildAccountShimmerView() {
        ShimmerContainer(
            modifier = Modifier.height(220.dp),
            content = {
                ForegroundContainer(
                    height = 220.dp,
                    background = AppImages.darkBlueRect.asBackground(),
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center,
                    ) {
                        Shimmer(
                            modifier = Modifier.size(150.dp).clip(CircleShape),
                            shape = CircleShape,
                        )
                    }
                }
            },
            isLoading = true,
        )
    }

    /**
     * Draws the avatar, with a title and an optional subtitle under it, all centred horizontally.
     * The image is clipped to a circle before it is sized to 150.dp.
     */
    @Composable
    @Suppress("FunctionName")
    private fun ChildAccountHeader(
        firstText: TextRes,
        secondText: TextRes,
        image: ImageResType,
    ) {
        ForegroundContainer {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    modifier = Modifier.clip(CircleShape).size(150.dp),
                    resourceId = image,
                    contentScale = ContentScale.Fit,
                )
                Column(
                    modifier = Modifier.padding(vertical = Dimen.padding1),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        text = firstText,
                        color = AppColors.white,
                        style = AppTypography.title5,
                        alignment = Alignment.CenterHorizontally,
                    )
                    // The subtitle row is composed only when secondText is not empty, so an empty
                    // subtitle leaves no padded blank line under the name.
                    RenderIf(
                        condition = secondText.isEmpty.not(),
                        content = {
                            Text(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = Dimen.padding2),
                                text = secondText,
                                color = AppColors.white,
                                style = AppTypography.smallTitle1,
                                alignment = Alignment.CenterHorizontally,
                            )
                        },
                    )
                }
            }
        }
    }

    /**
     * Reads exactly one string, in the same order that writeToParcel writes it, and uses it as
     * childId.
     */
    class Creator : Parcelable.Creator<ParentSettingsNode> {
        override fun createFromParcel(parcel: Parcel?): ParentSettingsNode {
            return ParentSettingsNode(parcel!!.readString()!!)
        }

        /**
         * Returns an array of the requested size with every slot null, as the Parcelable.Creator
         * contract expects.
         */
        override fun newArray(size: Int): Array<out ParentSettingsNode?> {
            return arrayOfNulls(size)
        }
    }

    // region ----------------------- PARCELABLE -----------------------------------------------------

    override fun describeContents(): Int = 0

    /**
     * childId is the only value written. Any field added to the parcel here must also be read, in
     * the same order, in Creator.createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(childId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParentSettingsNode> = Creator()
    }

    // endregion -------------------- PARCELABLE -----------------------------------------------------
}
