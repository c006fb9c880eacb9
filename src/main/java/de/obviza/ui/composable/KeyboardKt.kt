/*
 * Watches window layout to tell whether the soft keyboard is up, and offers a scroll connection
 * that clears focus when a scroll starts while it is. keyboardAsState feeds the State that
 * rememberHideKeyboardScrollConnection reads on each pre-scroll.
 */
package de.obviza.ui.composable

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView

@Composable
fun keyboardAsState(): State<Keyboard> {
    val keyboardState = remember { mutableStateOf(Keyboard.Closed) }
    val view = LocalView.current
    DisposableEffect(view) {
        val onGlobalListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            view.getWindowVisibleDisplayFrame(rect)

            val screenHeight = view.rootView.height
            val keypadHeight = screenHeight - rect.bottom

            // Keyboard height is the part of the root view below the visible frame. A root of 2000
            // px with frame bottom 1200 gives 800 > 300, so Opened; bottom 1900 gives 100, so
            // Closed.
            keyboardState.value = if (keypadHeight > screenHeight * 0.15) {
                Keyboard.Opened
            } else {
                Keyboard.Closed
            }
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(onGlobalListener)

        onDispose {
            view.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalListener)
        }
    }

    return keyboardState
}

/** Clears focus, and so hides the keyboard, when the user scrolls further than [threshold] while it is open. */
@Composable
fun rememberHideKeyboardScrollConnection(
    key: Any? = null,
    keyboardState: State<Keyboard>,
    threshold: Int = 30
): NestedScrollConnection {
    val focusManager = LocalFocusManager.current
    // keyboardState and focusManager are captured when the object is created; pass a new key to
    // pick up different ones.
    return remember(key) {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Strict compare on pixels: with a threshold of 30, a 31 px step either way clears
                // focus, but exactly 30 does not.
                if (keyboardState.value == Keyboard.Opened && (available.y > threshold || available.y < -threshold)) {
                    focusManager.clearFocus()
                }
                return Offset.Zero
            }
        }
    }
}
