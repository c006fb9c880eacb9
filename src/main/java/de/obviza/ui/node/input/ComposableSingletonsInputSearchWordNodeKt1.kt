package de.obviza.ui.node.input

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.NavigationBarTitle
import kotlin.jvm.functions.Function2

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsInputSearchWordNodeKt1 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The compiler-generated wrapper of invoke() has already decided to run this body.
        val composer = currentComposer
        val changed = 0
        // Because changed is 0, the value 0 and 0x3 is 0, which does not equal 0x2. The left
        // operand is therefore true and the title is emitted.
        if (changed and 0x3 != 0x2 || !composer.skipping) {
            if (isTraceInProgress()) {
                // Tracing starts only while a trace is running, and the matching end call below
                // uses the same check.
                traceEventStart(
                    1927930273,
                    changed,
                    -1,
                    "de.obviza.ui.node.input.ComposableSingletons\$InputSearchWordNodeKt.lambda-1.<anonymous> (InputSearchWordNode.kt:275)",
                )
            }

            // No color is passed, unlike the input home title, which sets heroAccent.
            NavigationBarTitle(titleRes = TextRes.InputSearchWordToolbarTitle)

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
