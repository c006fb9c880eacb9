// Stand-in for the unserved Compose navigation library Guia (renamed com.sydania.guia): shows the
// top entry of a Navigator with the transition of the last change, keeps each entry's saved state
// and view-model store while it is in the backstack, and pops on system back; the NavHost variant
// shows the active stack's navigator.
package com.sydania.guia.containers

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.sydania.guia.core.NavigationKey
import com.sydania.guia.core.Navigator
import com.sydania.guia.navhost.NavHost
import com.sydania.guia.navhost.StackEntry
import com.sydania.guia.navhost.StackKey

@Composable
fun NavContainer(navigator: Navigator, modifier: Modifier = Modifier) {
    val stateHolder = rememberSaveableStateHolder()
    val backstack = navigator.backstack
    BackHandler(enabled = backstack.size > 1) {
        navigator.setBackstack(backstack.dropLast(1))
    }
    AnimatedContent(
        targetState = backstack.last(),
        modifier = modifier,
        transitionSpec = {
            (navigator.transition.enter togetherWith navigator.transition.exit).apply {
                // A popped screen leaves on top of the one it uncovers.
                targetContentZIndex = if (navigator.isPop) -1f else 0f
            }
        },
        contentKey = { it.id },
        label = "NavContainer",
    ) { entry ->
        stateHolder.SaveableStateProvider(entry.id) {
            CompositionLocalProvider(LocalViewModelStoreOwner provides entry) {
                (entry.navigationKey as NavigationKey.WithNode<*>).navigationNode().Content()
            }
        }
        DisposableEffect(entry) {
            onDispose {
                if (entry !in navigator.backstack) {
                    stateHolder.removeState(entry.id)
                    entry.viewModelStore.clear()
                }
            }
        }
    }
}

/** Shows the active stack's navigator; each stack keeps its saved state while another is shown. */
@Composable
fun NavHost.NavContainer(
    modifier: (StackKey) -> Modifier = { Modifier },
    transitionSpec: AnimatedContentTransitionScope<StackEntry>.() -> ContentTransform = {
        fadeIn() togetherWith fadeOut()
    },
) {
    val stateHolder = rememberSaveableStateHolder()
    AnimatedContent(
        targetState = currentEntry,
        transitionSpec = transitionSpec,
        contentKey = { it.stackKey },
        label = "NavHost",
    ) { entry ->
        stateHolder.SaveableStateProvider(entry.stackKey) {
            NavContainer(entry.navigator, modifier(entry.stackKey))
        }
    }
}
