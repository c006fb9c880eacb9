/*
 * Shows a splash screen with a centered app logo while the view model loads data, then moves on to
 * home, the onboarding intro or the user list, whichever action the view model emits. Content gets
 * the view model from Koin and casts the root navigator to SplashNavigatorDelegate, so the
 * navigator provided there must implement that interface or the cast throws. The node holds no
 * state, so its parcel form carries nothing it needs.
 */
package de.obviza.ui.node.splash

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.presentation.navigation.delegate.SplashNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.splash.SplashViewContract
import de.obviza.shared.presentation.viewmodel.splash.SplashViewModel
import de.obviza.ui.activity.LocalRootNodeNavigator
import de.obviza.ui.composable.OnDisappear
import de.obviza.ui.composable.imageResource
import de.obviza.ui.composable.observeActionState
import de.obviza.ui.node.Node
import org.koin.compose.viewmodel.koinViewModel

class SplashNode : Node(), Parcelable {

    @Composable
    override fun Content() {
        val viewModel = koinViewModel<SplashViewModel>()
        val delegate = LocalRootNodeNavigator.current as SplashNavigatorDelegate

        OnDisappear { viewModel.onCleared() }

        // Each action type maps to one delegate call, which passes the action's bundle on to the
        // next screen.
        viewModel.observeActionState { action ->
            when (action) {
                is SplashViewContract.Action.NavigateToHome ->
                    delegate.navigateToHomeFromSplash(action.bundle)

                is SplashViewContract.Action.NavigateToIntro ->
                    delegate.navigateToOnboardingIntroFromSplash(action.bundle)

                is SplashViewContract.Action.NavigateToUserList ->
                    delegate.navigateToOnboardingUserListFromSplash(action.bundle)
            }
        }

        // Fire only once on first composition
        LaunchedEffect(Unit) {
            // Recomposition does not restart this request, but leaving and re-entering composition
            // does.
            viewModel.obtainIntent(SplashViewContract.Intent.LoadAllData)
        }

        ContentView()
    }

    @Composable
    private fun ContentView() {
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
        ) {
            // The logo is fixed at 216 dp wide, and the null contentDescription marks it as
            // decorative for accessibility.
            Image(
                painter = ImageRes.IcoAppLogo.imageResource(),
                contentDescription = null,
                modifier = Modifier
                    .width(216.dp),
            )
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes a single int that createFromParcel reads and ignores.
        dest.writeInt(1)
    }

    class Creator : Parcelable.Creator<SplashNode> {

        override fun createFromParcel(parcel: Parcel): SplashNode {
            // Consumes the int from writeToParcel so the parcel position moves past it, then
            // builds a fresh node.
            parcel.readInt()
            return SplashNode()
        }

        override fun newArray(size: Int): Array<SplashNode?> = arrayOfNulls(size)

    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable mechanism
         * requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SplashNode> = Creator()
    }
}
