/*
 * Shows the onboarding intro screen: a swipeable set of intro pages under the app logo, a page
 * indicator, and buttons for logging in or creating an account. Content resolves an
 * OnboardingIntroViewModel through Koin, sends LoadAllData once, and draws ContentView from the
 * view model's state. User clicks only become intents sent to the view model. Navigation and the
 * notification permission request happen only when the view model emits the matching action. The
 * back arrow appears only when firstAppStarted is false.
 */
package de.obviza.ui.node.onboarding

import android.Manifest
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import app.rive.runtime.kotlin.core.Fit
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.permissions.rememberPermissionState
import de.obviza.shared.domain.model.onboarding.OnboardingIntroPageInfoModel
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.navigation.delegate.OnboardingNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.onboarding.intro.OnboardingIntroViewContract.Action
import de.obviza.shared.presentation.viewmodel.onboarding.intro.OnboardingIntroViewContract.Intent
import de.obviza.shared.presentation.viewmodel.onboarding.intro.OnboardingIntroViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ButtonThird
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.LoadingProgress
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.RiveAnimation
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TopNavigationBarLite
import de.obviza.ui.composable.getViewState
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import kotlinx.parcelize.Parcelize
import org.koin.compose.currentKoinScope
import org.koin.viewmodel.resolveViewModel

@Parcelize
class OnboardingIntroNode(
    private val firstAppStarted: Boolean
) : Node() {

    @Composable
    override fun Content() {
        // Throws IllegalStateException with this message if the composition has no
        // ViewModelStoreOwner, because Koin needs a store to hold the view model.
        val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // No key and no qualifier are given, so the view model is found by its class in this
        // store. Recompositions of this node therefore get the same instance and its state instead
        // of building a new one.
        val viewModel: OnboardingIntroViewModel = resolveViewModel(
            vmClass = OnboardingIntroViewModel::class,
            viewModelStore = viewModelStoreOwner.viewModelStore,
            key = null,
            extras = CreationExtras.Empty,
            qualifier = null,
            scope = currentKoinScope(),
            parameters = null
        )
        // An unchecked cast: if the root navigator does not implement OnboardingNavigatorDelegate,
        // this throws ClassCastException on first composition.
        val navigator = LocalRootNodeNavigator.current as OnboardingNavigatorDelegate
        val viewState = viewModel.getViewState()
        // POST_NOTIFICATIONS only exists from API 33 (Tiramisu). On older versions the permission
        // state is still built, but the same version check in the action handler keeps the request
        // from being launched.
        val notificationsPermissionState = rememberPermissionState(
            permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.POST_NOTIFICATIONS
            } else {
                ""
            }
        )

        // With enabled = false this handler does not intercept the system back press, so the press
        // goes to handlers further out. ClickBack is sent only by the toolbar arrow.
        BackHandler(enabled = false) { viewModel.obtainIntent(Intent.ClickBack) }
        OnDisappear { viewModel.onCleared() }

        // Each action maps to exactly one navigator call, and the view model's bundle is forwarded
        // unchanged to the next onboarding screen.
        viewModel.observeActionState { action ->
            when (action) {
                is Action.NavigateToOnboardingSelectRole -> navigator.navigateToOnboardingSelectRoleFromOnboardingIntro(action.bundle)
                is Action.NavigateToLogin -> navigator.navigateToOnboardingLoginFromOnboardingIntro(action.bundle)
                is Action.NavigateBack -> navigator.popBackFromOnboardingIntro()
                is Action.CheckNotificationsPermission -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        notificationsPermissionState.launchPermissionRequest()
                    }
                }
            }
        }

        // Keyed on Unit, so the load runs once when this content enters composition, not on every
        // recomposition. It runs again only if the content leaves and comes back.
        LaunchedEffect(Unit) {
            viewModel.obtainIntent(Intent.LoadAllData)
        }

        // The lambdas only forward intents. The view model decides whether an action follows, so
        // these buttons never navigate directly.
        ContentView(
            showLoading = viewState.loading,
            pageInfoData = viewState.pageInfoData,
            onLoginClick = { viewModel.obtainIntent(Intent.ClickLogin) },
            onNewAccountClick = { viewModel.obtainIntent(Intent.ClickNewAccount) },
            onBackClick = { viewModel.obtainIntent(Intent.ClickBack) }
        )
    }

    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    private fun ContentView(
        showLoading: Boolean,
        pageInfoData: List<OnboardingIntroPageInfoModel>,
        onLoginClick: () -> Unit,
        onNewAccountClick: () -> Unit,
        onBackClick: () -> Unit,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = Dimen.padding4)
                .statusBarsPadding(),
        ) {
            // The box keeps the top-bar height even when no arrow is drawn. The logo and pager
            // therefore sit at the same height on first start and on later visits.
            Box(
                Modifier
                    .height(Dimen.topNavigationBarHeight),
                contentAlignment = Alignment.TopStart
            ) {
                if (firstAppStarted.not()) {
                    TopNavigationBar(onBackClick)
                }
            }

            // While loading, the spinner replaces the pager and the buttons, but the header box
            // above stays in place.
            if (showLoading) {
                LoadingProgress(backgroundColor = Phase6Theme.colors.background)
            } else {
                Column {
                    // weight(1f) gives this column all the height the buttons leave over, which
                    // keeps the two buttons pinned at the bottom.
                    Column(
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = imageResource(ImageRes.IcoAppLogo),
                            contentDescription = null,
                            modifier = Modifier
                                .width(216.dp)
                                .padding(top = Dimen.padding8, bottom = Dimen.padding4)
                        )

                        // The page count is read through a lambda, so the remembered state keeps
                        // the current page across recompositions while following the list size.
                        // For example, three models give pages 0 to 2, each indexing pageInfoData
                        // directly. An empty list gives a pager with no pages.
                        val pagerState = rememberPagerState { pageInfoData.count() }
                        // beyondViewportPageCount = 2 keeps up to two pages on each side of the
                        // visible one composed. Their Rive animations are then already set up when
                        // the user swipes.
                        HorizontalPager(
                            state = pagerState,
                            modifier = Modifier.weight(1f),
                            beyondViewportPageCount = 2,
                        ) { page -> IntroInfoPage(pageInfoData[page]) }

                        // The indicator gets its own page count, taken from the same list as the
                        // pager's, so its dots match the pager's pages.
                        HorizontalPagerIndicator(
                            pagerState = pagerState,
                            pageCount = pageInfoData.count(),
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .padding(vertical = Dimen.padding8),
                            activeColor = Phase6Theme.colors.accent,
                            inactiveColor = Phase6Theme.colors.foreground,
                            indicatorWidth = 12.dp,
                            indicatorHeight = 12.dp,
                            spacing = Dimen.padding4,
                        )
                    }

                    // Buttons stack with padding2 between them. Login comes first, above new
                    // account.
                    Column(
                        modifier = Modifier.padding(horizontal = Dimen.padding4),
                        verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
                        horizontalAlignment = Alignment.Start
                    ) {
                        LoginButton(onLoginClick)
                        NewAccountButton(onNewAccountClick)
                    }
                }
            }
        }
    }

    @Composable
    private fun IntroInfoPage(model: OnboardingIntroPageInfoModel) {
        // fillMaxSize makes each page fill the pager's page slot, and the side padding keeps text
        // off the screen edges.
        Column(
            modifier = Modifier
                .padding(horizontal = Dimen.padding12)
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The animation is at most 380dp wide and its height is width / 1.3, so at full width
            // it is about 292dp tall. Fit.COVER fills that box and may crop the artwork's edges.
            RiveAnimation(
                res = model.image,
                modifier = Modifier
                    .widthIn(max = 380.dp)
                    .aspectRatio(1.3f),
                fit = Fit.COVER,
            )
            Column(
                verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title uses the accent color and the larger semibold font. The subtitle below
                // keeps the default text color.
                TextPrimary(
                    text = model.title,
                    font = Font.Semi24,
                    textAlign = TextAlign.Center,
                    textColor = Phase6Theme.colors.accent
                )
                TextPrimary(
                    text = model.subTile,
                    font = Font.Regular16,
                    textAlign = TextAlign.Center
                )
            }
        }
    }

    @Composable
    private fun LoginButton(onClick: () -> Unit) {
        // Login uses the lower-emphasis ButtonThird with a leading icon, while creating an account
        // uses ButtonPrimary.
        ButtonThird(
            modifier = Modifier.fillMaxWidth(),
            textRes = TextRes.OnboardingIntroBtnLogin,
            leadingIconRes = ImageRes.IcoLogin,
            onClick = onClick
        )
    }

    @Composable
    private fun NewAccountButton(onClick: () -> Unit) {
        ButtonPrimary(
            modifier = Modifier.fillMaxWidth(),
            textRes = TextRes.OnboardingIntroBtnNewAccount,
            onClick = onClick
        )
    }

    @Composable
    private fun TopNavigationBar(onBackClick: () -> Unit) {
        // The back icon is tinted with the accent color and calls onBackClick, which ContentView
        // turns into the ClickBack intent.
        TopNavigationBarLite(
            null,
            backNavigationIcon = {
                NavigationBarIcon(
                    iconRes = ImageRes.IcoBackArrow,
                    iconTint = Phase6Theme.colors.accent,
                    onClick = onBackClick,
                )
            }
        )
    }
}
