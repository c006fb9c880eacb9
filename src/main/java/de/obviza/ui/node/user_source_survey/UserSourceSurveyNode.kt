/*
 * Shows a survey screen with a title and one button per option held in the view model's state.
 * Back presses and option taps are sent to the view model as intents, and the view model answers
 * with a NavigateBack action that pops this screen off the navigator. Data is requested once on
 * first composition, and the view model's onCleared hook is called when the node disappears. The
 * node holds no fields, so parceling writes one int that the creator reads and discards before
 * building a new node.
 */
package de.obviza.ui.node.user_source_survey

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.model.user_source_survey.UserSourceSurveyOptionModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.LearnCenterNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.user_source_survey.UserSourceSurveyViewContract
import de.obviza.shared.presentation.viewmodel.user_source_survey.UserSourceSurveyViewContract.Intent.ClickBack
import de.obviza.shared.presentation.viewmodel.user_source_survey.UserSourceSurveyViewContract.Intent.ClickUserSourceOption
import de.obviza.shared.presentation.viewmodel.user_source_survey.UserSourceSurveyViewContract.Intent.LoadAllData
import de.obviza.shared.presentation.viewmodel.user_source_survey.UserSourceSurveyViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import org.koin.androidx.compose.koinViewModel

/**
 * The node is Parcelable so it can be saved and restored, but it has no constructor arguments to
 * carry.
 */
class UserSourceSurveyNode() : Node(), Parcelable {

    @Composable
    override fun Content() {
        val viewModel = koinViewModel<UserSourceSurveyViewModel>()
        val navigator: LearnCenterNavigatorDelegate = LocalRootNodeNavigator.current

        val viewState: UserSourceSurveyViewContract.State = viewModel.getViewState()

        // System back sends the same ClickBack intent as the toolbar arrow, so the view model
        // handles both in one place.
        BackHandler { viewModel.obtainIntent(ClickBack) }
        // onCleared is called directly when the node leaves the screen, instead of waiting for the
        // view model's owner to be destroyed.
        OnDisappear { viewModel.onCleared() }
        // The Unit key makes the load run once when the node enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) { viewModel.obtainIntent(LoadAllData) }

        // NavigateBack is the only action handled here, and it leaves the screen only through the
        // navigator.
        viewModel.observeActionState { action ->
            when (action) {
                is UserSourceSurveyViewContract.Action.NavigateBack -> navigator.popBackFromUserSourceSurvey()
            }
        }

        ContentView(
            options = viewState.options,
            onBackClick = { viewModel.obtainIntent(ClickBack) },
            onOptionClick = { viewModel.obtainIntent(ClickUserSourceOption(it)) }
        )
    }

    @Composable
    private fun ContentView(
        options: List<UserSourceSurveyOptionModel>,
        onBackClick: () -> Unit,
        onOptionClick: (UserSourceSurveyOptionModel) -> Unit
    ) {
        Column {
            TopNavigationBar(onBackClick)

            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                // This weighted spacer and the one at the end take equal shares of the free
                // height, so the title and buttons sit centred vertically.
                Spacer(modifier = Modifier.weight(1f))

                TextPrimary(
                    modifier = Modifier.padding(Dimen.padding8),
                    textRes = TextRes.UserSourceSurveyTitle,
                    font = Font.Semi24
                )

                Column(
                    modifier = Modifier.padding(horizontal = Dimen.padding4),
                    verticalArrangement = Arrangement.spacedBy(Dimen.padding2)
                ) {
                    // Buttons follow list order; an empty list leaves only the title. Each click
                    // passes the whole option model to the view model.
                    options.forEach { model ->
                        ButtonThird(optionTitle = model.optionTitle, onClick = { onOptionClick(model) })
                    }
                }

                Spacer(modifier = Modifier.weight(1f))
            }
        }
    }

    @Composable
    private fun TopNavigationBar(onBackClick: () -> Unit) {
        TopNavigationBarLite(
            title = {},
            startActions = {
                NavigationBarIcon(
                    image = ImageRes.IcoBackArrow,
                    tint = Phase6Theme.colors.accent,
                    onClick = onBackClick
                )
            }
        )
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The creator reads this int back, so both sides must stay in the same order if fields are
        // ever added.
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<UserSourceSurveyNode> {
        override fun createFromParcel(parcel: Parcel): UserSourceSurveyNode {
            // The value is discarded and a fresh node with no state is returned.
            parcel.readInt()
            return UserSourceSurveyNode()
        }

        override fun newArray(size: Int): Array<UserSourceSurveyNode?> {
            return arrayOfNulls(size)
        }
    }
}
