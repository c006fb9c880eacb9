/*
 * Shows the Teltetec pen settings screen as a navigation node, backed by a
 * TeltetecSettingsViewModel resolved through Koin. User input and lifecycle events become view
 * model intents, and the actions the view model emits become calls on the root navigator. The view
 * state picks what is drawn: a shimmer while loading, the settings list otherwise, and a retrain
 * dialog whenever its bundle is present. A training result from the root navigator is forwarded as
 * an intent. Parceling writes and reads one int and carries no screen state.
 */
package de.obviza.ui.node.settings.teltetec

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.presentation.navigation.delegate.TeltetecTrainingNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.settings.teltetec.TeltetecSettingsViewContract.Action
import de.obviza.shared.presentation.viewmodel.settings.teltetec.TeltetecSettingsViewContract.Intent
import de.obviza.shared.presentation.viewmodel.settings.teltetec.TeltetecSettingsViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.CommonDialog
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.SettingsContentView
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.shimmer.ShimmerContainer
import de.obviza.ui.composable.textRes
import de.obviza.ui.navigation.extension.handleTeltetecTrainingResult
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

/**
 * Has no fields of its own, so a node rebuilt from a parcel shows the same screen and reloads its
 * data through the view model.
 */
class TeltetecSettingsNode() : Node() {
    
    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        // Throws IllegalStateException with this message when no ViewModelStoreOwner is in the
        // composition, so a missing owner fails loudly and never yields an unscoped view model.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // The view model is stored in the owner's ViewModelStore, so recompositions get the same
        // instance back. The current Koin scope supplies its dependencies.
        val viewModel = resolveViewModel(
            TeltetecSettingsViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )

        // The navigator is read again further down and cast for the training callback. Here it is
        // only used as the target for the actions the view model emits.
        val navigator = LocalRootNodeNavigator.current
        val viewState = viewModel.getViewState()
        
        // System back sends the same ClickBack intent as the top bar arrow. Leaving the screen
        // therefore always goes through the view model's NavigateBack action rather than popping
        // directly.
        BackHandler { viewModel.obtainIntent(Intent.ClickBack) }
        OnDisappear { viewModel.onCleared() }
        
        // Each action maps to one navigator call. Bundles carried by NavigateToWebContent and
        // NavigateToTeltetecPenConnection are passed on unchanged.
        viewModel.observeActionState { action ->
            when (action) {
                is Action.NavigateBack -> navigator.popBackFromTeltetecSettings()
                is Action.NavigateToWebContent -> navigator.navigateToWebContentFromTeltetecSettings(action.bundle)
                is Action.NavigateToTeltetecPenConnection -> navigator.navigateToTeltetecPenConnectionFromTeltetecSettings(action.bundle)
            }
        }

        // This cast throws ClassCastException if the root navigator does not implement
        // TeltetecTrainingNavigatorDelegate.
        val trainingNavigator = LocalRootNodeNavigator.current as TeltetecTrainingNavigatorDelegate
        // When the training flow reports back through the root navigator, the result reaches the
        // view model only as HandleTeltetecPenTrainingResult. That way the view model reloads or
        // updates state in one place.
        trainingNavigator.handleTeltetecTrainingResult {
            viewModel.obtainIntent(Intent.HandleTeltetecPenTrainingResult)
        }
        
        // The Unit key makes this run once each time the content enters composition, not on every
        // recomposition. LoadAllData is therefore sent once per visit.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(Intent.LoadAllData)
        }
        
        // TeltetecRetrainDialog
        viewState.teltetecRetrainHandModelDialogDataBundleUi?.let { teltetecRetrainDialogDataBundleUi ->
            TeltetecRetrainDialog(
                onYesClick = {
                    viewModel.obtainIntent(
                        Intent.ClickYesRetrainDialog(teltetecRetrainDialogDataBundleUi.dataBundle)
                    )
                },
                onCancelClick = { viewModel.obtainIntent(Intent.ClickCancelRetrainDialog) },
                onDismiss = { viewModel.obtainIntent(Intent.ClickDismissRetrainDialog) }
            )
        }
        
        // ContentView
        ContentView(
            loading = viewState.loading,
            data = viewState.data,
            onUpdate = { viewModel.obtainIntent(Intent.UpdateSettingsData(it)) },
            onBackClick = { viewModel.obtainIntent(Intent.ClickBack) },
            onWriteToSupport = { viewModel.obtainIntent(Intent.ClickWriteToSupport) }
        )
    }
    
    // region UI
    @Composable
    private fun TopNavigationBar(
        onBackClick: () -> Unit
    ) {
        // The title may wrap to two lines. The back arrow uses the theme accent while the title
        // uses the primary colour.
        TopNavigationBarLite(
            title = {
                Text(
                    text = textRes(id = TextRes.GeneralLabelSettings),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.titleMedium,
                    maxLines = 2
                )
            },
            navigationIcon = {
                NavigationBarIcon(
                    imageId = ImageRes.IcoBackArrow,
                    tintColor = Phase6Theme.colors.accent,
                    onClick = onBackClick
                )
            }
        )
    }
    
    @Composable
    private fun ContentView(
        loading: Boolean,
        data: List<SettingsDataModel>,
        onUpdate: (SettingsDataModel.Update<*>) -> Unit,
        onBackClick: () -> Unit,
        onWriteToSupport: () -> Unit
    ) {
        // The outer column fills the screen and stacks the bar, the settings area and the support
        // button from top to bottom.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TopNavigationBar(onBackClick = onBackClick)
            
            // Weight 1f gives this column all the height left over by the bar and the button. This
            // keeps the support button at the bottom whether the list is short or long.
            Column(
                modifier = Modifier.weight(weight = 1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // While loading, the shimmer replaces the list entirely. SettingsContentView is
                // therefore only ever called with loading set to false.
                if (loading) {
                    TeltetecSettingsShimmerView()
                } else {
                    SettingsContentView(
                        loading = loading,
                        data = data,
                        onUpdate = onUpdate
                    )
                }
            }
            
            // One padding value is used on all sides of the support button.
            val padding = Dimen.padding4
            ButtonThird(
                modifier = Modifier.padding(padding),
                label = TextRes.TeltetecSettingsBtnWriteToSupport,
                leadingIconRes = ImageRes.IcoSupportForm,
                onClick = onWriteToSupport
            )
        }
    }
    
    @Composable
    private fun TeltetecRetrainDialog(
        onYesClick: () -> Unit,
        onCancelClick: () -> Unit,
        onDismiss: () -> Unit
    ) {
        // The show flag is fixed at true because the caller decides visibility by composing this
        // dialog only while its bundle is non-null. Dismissal goes to onDismiss, which is separate
        // from the No button's onCancelClick, so the view model can tell the two apart.
        CommonDialog(
            show = true,
            titleIconId = ImageRes.IcoTeltetec,
            titleTextRes = TextRes.TeltetecSettingsRetrainDialogTitle,
            topTextRes = TextRes.TeltetecSettingsRetrainDialogSubtitle,
            cancelable = true,
            primaryBtnContent = {
                ButtonPrimary(
                    label = TextRes.TeltetecSettingsRetrainDialogButtonYes,
                    onClick = onYesClick
                )
            },
            secondaryBtnContent = {
                ButtonThird(
                    label = TextRes.TeltetecSettingsRetrainDialogButtonNo,
                    onClick = onCancelClick
                )
            },
            onDismiss = onDismiss
        )
    }
    
    @Composable
    private fun TeltetecSettingsShimmerView(
        modifier: Modifier = Modifier
    ) {
        // Empty content with isLoading set to true draws just the shimmer. It is shaped by the
        // rounded clip, uses horizontal padding only and fills the weighted area.
        ShimmerContainer(
            modifier = modifier
                .padding(horizontal = Dimen.padding4)
                .fillMaxSize()
                .clipRounded(),
            content = {},
            isLoading = true
        )
    }
    // endregion

    constructor(parcel: Parcel) : this() {
        // Reads the single int written by writeToParcel so reads match writes. The value is
        // discarded.
        parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The constant 1 is the only data written. The constructor above reads it back and ignores
        // it.
        parcel.writeInt(1)
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because Android looks up a Parcelable's creator through a
     * static field with that name.
     */
    companion object CREATOR : Parcelable.Creator<TeltetecSettingsNode> {
        override fun createFromParcel(parcel: Parcel): TeltetecSettingsNode {
            return TeltetecSettingsNode(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, to be filled in by the
         * caller.
         */
        override fun newArray(size: Int): Array<TeltetecSettingsNode?> {
            return arrayOfNulls(size)
        }
    }
}
