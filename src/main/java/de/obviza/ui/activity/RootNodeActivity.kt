/*
 * Hosts the Compose navigation tree, which starts at a splash node, and routes deeplinks into it.
 * A deeplink string from the launch or new intent, and a fingerprint lookup, are both handed to
 * DeeplinkManager on an IO coroutine. The manager reports a resolved DataBundle through an
 * observer that writes it into a Compose state field. A LaunchedEffect keyed on that field passes
 * the bundle to the root navigator and then clears it. Theme, language and toast state come from
 * the ComposeFlowActivity base.
 */
package de.obviza.ui.activity

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import de.obviza.ui.navigation.RootNodeNavigator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.sydania.guia.containers.NavContainer
import com.sydania.guia.core.rememberNavigator
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.domain.manager.deeplink.DeeplinkManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.util.Theme
import de.obviza.ui.activity.common.ComposeFlowActivity
import de.obviza.ui.composable.BottomSheetContainer
import de.obviza.ui.composable.ToastMessage
import de.obviza.ui.composable.rememberNodeNavigator
import de.obviza.ui.composable.rememberStartNode
import de.obviza.ui.composable.setSystemBarsColor
import de.obviza.ui.navigation.MaterialSharedAxisTransitionX
import de.obviza.ui.node.splash.SplashNode
import de.obviza.ui.theme.Phase6Theme
import de.obviza.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.get

/**
 * Static composition local for the root navigator; reading it anywhere outside the
 * CompositionLocalProvider set up in setContent throws through error().
 */
val LocalRootNodeNavigator: ProvidableCompositionLocal<RootNodeNavigator> = staticCompositionLocalOf<RootNodeNavigator> {
    error("LocalRootNodeNavigator isn't provided!")
}

/** Background of the root surface and the system bars: the current theme's background. */
@Composable
private fun surfaceBackgroundColor(): Color = Phase6Theme.colors.background

class RootNodeActivity : ComposeFlowActivity() {
    /**
     * Compose state, so a write from the manager's observer relaunches the LaunchedEffect keyed on
     * it. Resetting it to null after handling changes the key, so a later bundle still triggers
     * the effect even if it equals the previous one.
     */
    private var deeplinkDataBundle: DataBundle? by mutableStateOf(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Drop the saved navigator state before the activity restores it
        removeNavigatorState(savedInstanceState)

        // Must follow the removal, because super.onCreate is where the saved-state registry reads
        // the bundle.
        super.onCreate(savedInstanceState)
        // Lets content draw behind the system bars; navigationBarsPadding on the container below
        // keeps it clear of the navigation bar.
        setDecorFitsSystemWindows(false)
        setContent {
            val startNode = rememberStartNode { SplashNode() }
            val navigator = rememberNavigator(startNode) {
                defaultTransition { MaterialSharedAxisTransitionX }
            }
            val rootNodeNavigator = rememberNodeNavigator<RootNodeNavigator>(navigator)

            // Runs again whenever the bundle changes; the null case, including the reset below,
            // does nothing.
            LaunchedEffect(deeplinkDataBundle) {
                deeplinkDataBundle?.let { dataBundle ->
                    Log.d("RootNodeActivity", "deeplink is handled -> $dataBundle")
                    rootNodeNavigator.handleDeeplinkDataBundleFromRoot(dataBundle)
                    deeplinkDataBundle = null
                }
            }

            Phase6Theme(
                currentTheme,
                Theme.Orange,
                currentLanguage
            ) {
                // Tints the system bars with the same theme background that the root container
                // uses.
                setSystemBarsColor(
                    currentTheme,
                    surfaceBackgroundColor()
                )

                BottomSheetContainer(
                    modifier = Modifier
                        .background(surfaceBackgroundColor())
                        .navigationBarsPadding(),
                ) {
                    CompositionLocalProvider(
                        LocalRootNodeNavigator provides rootNodeNavigator,
                    ) {
                        NavContainer(navigator)
                    }

                    // Shows the base class's current message, and clears it on dismissal so the
                    // state returns to null.
                    ToastMessage(currentMessage) {
                        clearCurrentMessage()
                    }
                }
            }
        }

        // Observer registration runs in its own coroutine, so it is not ordered before the two
        // handlers below; those handlers wait 1000 ms by default before calling the manager.
        observeDeeplinkDataBundle()
        tryToHandleDeeplink(intent = intent)
        tryToHandleDeeplinkByFingerprint()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Passes a delay of 0, so an intent delivered to the running instance is handled at once
        // instead of after the 1000 ms launch default.
        tryToHandleDeeplink(intent = intent, 0)
    }

    // region Deeplinking

    private fun observeDeeplinkDataBundle() {
        lifecycleScope.launch(Dispatchers.IO) {
            val deeplinkManager = _DiInjectorCore.shared.get<DeeplinkManager>()

            // Kept as one lambda instance so that exactly this reference can be removed in the
            // finally block.
            val observer: (DataBundle) -> Unit = { deeplinkDataBundle = it }

            // Suspends until the lifecycle is destroyed, re-running the block each time the
            // activity reaches STARTED; the observer is removed once the activity is destroyed.
            try {
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    deeplinkManager.addDeeplinkDataBundleResultObserver(observer)
                }
            } finally {
                deeplinkManager.removeDeeplinkDataBundleResultObserver(observer)
            }
        }
    }

    /**
     * Does nothing when the intent is null or carries no DEEPLINK_ARG string; otherwise it waits
     * the given milliseconds, then hands the raw string to DeeplinkManager.
     */
    private fun tryToHandleDeeplink(intent: Intent?, delay: Long = 1000) {
        intent?.getStringExtra(DEEPLINK_ARG)?.let { deeplink ->
            lifecycleScope.launch(Dispatchers.IO) {
                delay(delay)
                _DiInjectorCore.shared.get<DeeplinkManager>().handleDeeplink(deeplink)
            }
        }
    }

    // Asks the deeplink manager to resolve a deferred deeplink after the given delay
    private fun tryToHandleDeeplinkByFingerprint(delay: Long = 1000) {
        lifecycleScope.launch(Dispatchers.IO) {
            delay(delay)
            _DiInjectorCore.shared.get<DeeplinkManager>().tryToHandleDeeplinkByFingerprint()
        }
    }

    // endregion

    private fun removeNavigatorState(savedInstanceState: Bundle?) =
        savedInstanceState?.remove("androidx.lifecycle.BundlableSavedStateRegistry.key")

    companion object {

        private const val DEEPLINK_ARG = "DEEPLINK_ARG"

        // REORDER_TO_FRONT brings an existing instance of this activity forward, so the extra
        // reaches onNewIntent rather than a new onCreate. A null deeplink makes getStringExtra
        // return null, so nothing is handled.
        fun getIntent(context: Context, deeplink: String?): Intent {
            return Intent(context, RootNodeActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                putExtra(DEEPLINK_ARG, deeplink)
            }
        }
    }
}
