/*
 * Hosts the pen training screen for one pen, one hand and an optional writer. Content resolves the
 * view model, sends a single load intent, and renders whatever view state comes back. Every user
 * gesture, including system back, becomes an intent, so the view model alone decides what happens.
 * One-off actions from the view model are mapped to navigator calls or to messages. ContentView is
 * a stateless renderer that receives plain values and callbacks, which keeps the view model out of
 * the layout code.
 */
package de.obviza.ui.node.teltetec

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.enums.SelectedHand
import de.obviza.shared.domain.model.teltetec.training.TeltetecPenTrainingCardDataModel
import de.obviza.shared.domain.model.teltetec.training.TeltetecPenTrainingMetadata
import de.obviza.shared.domain.model.teltetec.training.TeltetecPenTrainingModel
import de.obviza.shared.domain.model.teltetec.training.TrainingStatus
import de.obviza.shared.presentation.navigation.delegate.TeltetecTrainingNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.teltetec.training.TeltetecPenTrainingViewContract
import de.obviza.shared.presentation.viewmodel.teltetec.training.TeltetecPenTrainingViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.NoInternetConnectionPlaceHolder
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import de.obviza.ui.node.teltetec.composition.FinishPenConnectionDialog
import de.obviza.ui.node.teltetec.composition.PenTrainingShimmer
import de.obviza.ui.node.teltetec.composition.TrainingAdaptationView
import de.obviza.ui.node.teltetec.composition.TrainingCard
import de.obviza.ui.node.teltetec.composition.TrainingFailedView
import de.obviza.ui.node.teltetec.composition.TrainingProgressWidget
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalMessage
import kotlinx.parcelize.Parcelize
import org.koin.compose.currentKoinScope
import org.koin.viewmodel.resolveViewModel

@Parcelize
class TeltetecPenTrainingNode(
    val penId: String,
    val selectedHand: SelectedHand,
    val writerId: Long?
) : Node() {

    @Composable
    override fun Content() {
        // Read during composition, because the action lambda below runs later and cannot read
        // composition locals itself.
        val messageManager = LocalMessage.current
        // The cast throws ClassCastException if the root navigator does not implement
        // TeltetecTrainingNavigatorDelegate.
        val localStabilotrainingNavigatorDelegate = LocalRootNodeNavigator.current as TeltetecTrainingNavigatorDelegate
        // Koin view model bound to the current ViewModelStoreOwner, without default creation extras
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // The key is the store of the current owner, so recompositions get the same instance back
        // instead of building a new one.
        val viewModel = resolveViewModel(
            TeltetecPenTrainingViewModel::class,
            viewModelStoreOwner.viewModelStore,
            extras = CreationExtras.Empty,
            scope = currentKoinScope()
        )
        // Every screen decision below is taken from this snapshot, so a new state from the view
        // model recomposes the whole screen.
        val state = viewModel.getViewState()
        // Actions are one-shot events kept apart from the view state, so a navigation or message
        // is not replayed when the screen recomposes. NavigateBackWithResult hands its bundle to
        // the navigator unchanged.
        viewModel.observeActionState { action ->
            when (action) {
                is TeltetecPenTrainingViewContract.Action.NavigateBack -> localStabilotrainingNavigatorDelegate.popBackFromPenTraining()
                is TeltetecPenTrainingViewContract.Action.NavigateBackWithResult -> localStabilotrainingNavigatorDelegate.popBackFromPenTrainingWithResult(action.bundle)
                is TeltetecPenTrainingViewContract.Action.ShowMessage -> messageManager.send(action.message)
            }
        }

        // System back is routed through the same ClickClose intent as the close button, so the
        // view model can, for example, ask for confirmation before any navigation action is
        // emitted.
        BackHandler {
            viewModel.obtainIntent(TeltetecPenTrainingViewContract.Intent.ClickClose)
        }

        // When this content leaves composition, the view model's onCleared is called directly
        // rather than waiting for its store to be cleared.
        OnDisappear {
            viewModel.onCleared()
        }

        // Keyed on Unit, so data is requested once when the node enters composition and not again
        // on recomposition.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(TeltetecPenTrainingViewContract.Intent.LoadAllData(penId, selectedHand, writerId))
        }

        // The dialog shows only the three choices; the contents of the bundle are not read here,
        // only whether it is null. Each button sends its own intent, and the dialog stays up until
        // a new state clears the bundle.
        if (state.finishPenTrainingDialogDataBundle != null) {
            FinishPenConnectionDialog(
                onContinueClick = { viewModel.obtainIntent(TeltetecPenTrainingViewContract.Intent.ClickContinueFinishPenTrainingDialog) },
                onCancelClick = { viewModel.obtainIntent(TeltetecPenTrainingViewContract.Intent.ClickCancelFinishPenTrainingDialog) },
                onDismiss = { viewModel.obtainIntent(TeltetecPenTrainingViewContract.Intent.ClickDismissFinishPenTrainingDialog) })
        }

        ContentView(
            loading = state.loading,
            teltetecPen = state.teltetecPen,
            metadata = state.trainingMetadata,
            trainingCardData = state.trainingCardData,
            onClose = { viewModel.obtainIntent(TeltetecPenTrainingViewContract.Intent.ClickClose) },
            onRetryTrainingClick = { viewModel.obtainIntent(TeltetecPenTrainingViewContract.Intent.ClickRetryTraining) },
            onRepeatClick = { viewModel.obtainIntent(TeltetecPenTrainingViewContract.Intent.ClickRepeat) },
            onNextClick = { viewModel.obtainIntent(TeltetecPenTrainingViewContract.Intent.ClickNext) },
            onPenInfoClick = { viewModel.obtainIntent(TeltetecPenTrainingViewContract.Intent.ClickShowPenInfo) },
            onFinishTrainingClick = { viewModel.obtainIntent(TeltetecPenTrainingViewContract.Intent.ClickFinishTraining) }
        )
    }

    /**
     * The layout is driven entirely by its parameters, so the same inputs always give the same
     * screen.
     */
    @Composable
    private fun ContentView(
        loading: Boolean,
        teltetecPen: TeltetecPenTrainingModel?,
        metadata: TeltetecPenTrainingMetadata,
        trainingCardData: TeltetecPenTrainingCardDataModel?,
        onClose: () -> Unit,
        onRetryTrainingClick: () -> Unit,
        onRepeatClick: () -> Unit,
        onNextClick: () -> Unit,
        onPenInfoClick: () -> Unit,
        onFinishTrainingClick: () -> Unit,
    ) {
        Column(Modifier.fillMaxSize()) {
            // While loading, only the shimmer is drawn, with no progress header and no close
            // button; back still works through the BackHandler.
            if (loading) {
                PenTrainingShimmer()
            } else {
                TrainingProgressWidget(
                    modifier = Modifier.padding(start = Dimen.padding4, end = Dimen.padding2),
                    progress = metadata.trainingProgress,
                    accentText = metadata.trainingCardPositionText,
                    primaryText = metadata.trainingCardsAmountText,
                    onClose = onClose
                )

                // Both animations run for 300 ms at once, so the old and new bodies cross-fade.
                // The lambda's own state is used rather than metadata.trainingStatus, so the
                // outgoing body keeps drawing its old status during the fade.
                AnimatedContent(
                    targetState = metadata.trainingStatus,
                    transitionSpec = {
                        fadeIn(animationSpec = tween(300)) togetherWith
                                fadeOut(animationSpec = tween(300))
                    }
                ) { state ->
                    when (state) {
                        // This placeholder and TrainingFailedView below both call
                        // onRetryTrainingClick, so both error cases lead to the same
                        // ClickRetryTraining intent.
                        TrainingStatus.NO_CONNECTION -> {
                            ForegroundContainer(Modifier.padding(start = Dimen.padding4, end = Dimen.padding4, bottom = Dimen.padding4)) {
                                NoInternetConnectionPlaceHolder(retryClick = onRetryTrainingClick)
                            }
                        }

                        TrainingStatus.TRAINING_FAILED -> {
                            TrainingFailedView(onRetryTrainingClick)
                        }

                        // Only the adaptation view gets the finish callback. Any other status
                        // falls through to the card branch, which draws nothing while
                        // trainingCardData is null.
                        TrainingStatus.ADAPTATION -> {
                            TrainingAdaptationView(metadata, onFinishTrainingClick)
                        }

                        else -> trainingCardData?.let { cardData ->
                            TrainingCard(
                                trainingCardData = cardData,
                                teltetecPen = teltetecPen,
                                onPenInfoClick = onPenInfoClick,
                                onRepeatClick = onRepeatClick,
                                onNextClick = onNextClick
                            )
                        }
                    }
                }
            }
        }
    }
}
