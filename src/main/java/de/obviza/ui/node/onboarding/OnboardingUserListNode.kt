/*
 * Shows a screen that lists onboarding user accounts above one or two action buttons, and sends
 * every user gesture to OnboardingUserListViewModel as an intent. Content resolves the view model
 * and sends Init once with the login data. It passes each action the view model emits to the root
 * navigator, and renders the view state through ContentView, UserList, UserListItem and
 * ButtonContainer. The node is Parcelable: writeToParcel and CREATOR write and read its three
 * nullable strings in the same order, so an identical node can be rebuilt from a parcel.
 */
package de.obviza.ui.node.onboarding

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import de.obviza.shared.domain.model.onboarding.OnboardingUserModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.OnboardingNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.onboarding.user_list.OnboardingUserListViewContract
import de.obviza.shared.presentation.viewmodel.onboarding.user_list.OnboardingUserListViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.Text
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.composable.extension.clipRounded
import de.obviza.ui.composable.user.UserAvatarView
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import org.koin.compose.currentKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

/**
 * The three nullable values go unchanged into the Init intent and are the only state written to a
 * parcel.
 */
class OnboardingUserListNode(
    // Login user data
    val email: String?,
    val password: String?,
    val postDeeplinkUrl: String?
) : Node() {

    @OptIn(KoinInternalApi::class)
    @Composable
    override fun Content() {
        // Resolve the view model from the Koin scope for the current ViewModelStoreOwner
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // The null arguments and CreationExtras.Empty leave key, qualifier and parameters unset,
        // so Koin looks up the view model by its class in this owner's ViewModelStore.
        val viewModel: OnboardingUserListViewModel = resolveViewModel(
            OnboardingUserListViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            CreationExtras.Empty,
            null,
            currentKoinScope(),
            null
        )
        val rootNodeNavigator = LocalRootNodeNavigator.current
        // The root navigator must implement OnboardingNavigatorDelegate; otherwise this unchecked
        // cast throws ClassCastException during composition.
        val onboardingNavigator = rootNodeNavigator as OnboardingNavigatorDelegate
        val viewState = viewModel.getViewState()

        OnDisappear {
            viewModel.onCleared()
        }

        // System back is sent to the view model as ClickBack; any resulting navigation comes back
        // through the action stream below instead of being done here.
        BackHandler {
            viewModel.obtainIntent(OnboardingUserListViewContract.Intent.ClickBack)
        }

        // Each action the view model emits is handed to onboardingNavigator.handleAction, which is
        // this node's only route from view model to navigation.
        viewModel.observeActionState { action ->
            onboardingNavigator.handleAction(action)
        }

        // Keyed on Unit, so Init is sent once when Content enters composition and not on
        // recomposition; it is sent again only if Content leaves and re-enters composition.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(
                OnboardingUserListViewContract.Intent.Init(email, password, postDeeplinkUrl)
            )
        }

        // ContentView receives plain state and lambdas only; each lambda wraps one gesture in its
        // matching intent.
        ContentView(
            list = viewState.userList,
            availableBackToOldAppAction = viewState.isAvailableBackToOldAppAction,
            onUserClick = { model ->
                viewModel.obtainIntent(OnboardingUserListViewContract.Intent.ClickUserItem(model))
            },
            onNewAccount = {
                viewModel.obtainIntent(OnboardingUserListViewContract.Intent.ClickNewAccount)
            },
            onBackToOldApp = {
                viewModel.obtainIntent(OnboardingUserListViewContract.Intent.ClickBackToOldApp)
            }
        )
    }

    @Composable
    private fun ContentView(
        list: List<OnboardingUserModel>,
        availableBackToOldAppAction: Boolean,
        onUserClick: (OnboardingUserModel) -> Unit,
        onNewAccount: () -> Unit,
        onBackToOldApp: () -> Unit,
    ) {
        // The logo and buttons take their natural height while the list gets weight(1f), so the
        // list fills the space left between them and scrolls within it.
        Column(
            modifier = Modifier.systemBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // contentDescription is null, so accessibility services skip the logo;
            // padding(vertical = 80.dp) adds 80dp above and 80dp below it.
            Image(
                painter = imageResource(ImageRes.IcoAppLogo),
                contentDescription = null,
                modifier = Modifier
                    .width(216.dp)
                    .padding(vertical = 80.dp)
            )
            // Modifier.weight is usable here only because this call sits inside the Column's
            // content lambda.
            UserList(
                modifier = Modifier.weight(1f),
                list = list,
                onClick = onUserClick
            )
            ButtonContainer(availableBackToOldAppAction, onBackToOldApp, onNewAccount)
        }
    }

    @Composable
    private fun UserList(
        modifier: Modifier = Modifier,
        list: List<OnboardingUserModel>,
        onClick: (OnboardingUserModel) -> Unit
    ) {
        // spacedBy puts Dimen.padding2 only between items, not before the first or after the last;
        // clipRounded clips rows at the list's rounded edges while scrolling.
        LazyColumn(
            modifier = modifier.clipRounded(),
            contentPadding = PaddingValues(
                start = Dimen.padding4,
                end = Dimen.padding4
            ),
            verticalArrangement = Arrangement.spacedBy(Dimen.padding2)
        ) {
            // Items are created by count and looked up by index with no key, so rows are
            // identified by position; an empty list draws no rows while the buttons still show.
            items(list.size) { index ->
                UserListItem(list[index], onClick)
            }
        }
    }

    @Composable
    fun UserListItem(
        userModel: OnboardingUserModel,
        onClick: (OnboardingUserModel) -> Unit
    ) {
        // Each row has a fixed height of 100dp. The clickable row fills it, so a tap anywhere in
        // the row sends back that row's model.
        ForegroundContainer(
            modifier = Modifier.height(100.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable { onClick(userModel) }
                    .padding(horizontal = Dimen.padding4),
                horizontalArrangement = Arrangement.spacedBy(Dimen.padding3),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The avatar has a fixed size of 60dp inside the 100dp row, and the text column
                // takes the remaining width through weight(1f).
                UserAvatarView(type = userModel.avatar, size = 60.dp)
                Column(modifier = Modifier.weight(1f)) {
                    Text(text = userModel.fullName, style = Phase6Theme.typography.semi18)
                    // The email is shown under the name in the theme's secondary color.
                    Text(text = userModel.email, style = Phase6Theme.typography.regular14, color = Phase6Theme.colors.secondary)
                }
            }
        }
    }

    @Composable
    private fun ButtonContainer(
        availableBackToOldAppAction: Boolean,
        onBackToOldApp: () -> Unit,
        onNewAccount: () -> Unit
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.padding(Dimen.padding4),
        ) {
            // The back-to-old-app button appears only when the view state allows it, and always
            // sits above the new-account button.
            if (availableBackToOldAppAction) {
                ButtonThird(
                    modifier = Modifier.fillMaxWidth(),
                    text = TextRes.OnboardingUserListBtnBackToOldApp,
                    onClick = onBackToOldApp
                )
            }
            ButtonPrimary(
                modifier = Modifier.fillMaxWidth(),
                text = TextRes.OnboardingUserListBtnNewAccount,
                onClick = onNewAccount
            )
        }
    }

    /**
     * Returns 0 because the parcel carries only strings and no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * The write order must match the reads in createFromParcel: email, then password, then
     * postDeeplinkUrl. writeString accepts null, and readString returns it as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(email)
        dest.writeString(password)
        dest.writeString(postDeeplinkUrl)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OnboardingUserListNode> {

            override fun createFromParcel(parcel: Parcel) =
                OnboardingUserListNode(
                    email = parcel.readString(),
                    password = parcel.readString(),
                    postDeeplinkUrl = parcel.readString()
                )

            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<OnboardingUserListNode?> =
                arrayOfNulls(size)
        }
    }
}
