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
internal object ComposableSingletonsInputCardSummaryNodeKt1 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The compiler-generated wrapper of invoke() has already decided to run this body.
        val composer = currentComposer
        val changed = 0
        // changed is fixed at 0, so 0 and 0x3 gives 0, which differs from 0x2. That operand alone
        // makes the condition true, so the title is emitted.
        if (changed and 0x3 != 0x2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -206512911,
                    changed,
                    -1,
                    "de.obviza.ui.node.input.ComposableSingletons\$InputCardSummaryNodeKt.lambda-1.<anonymous> (InputCardSummaryNode.kt:273)",
                )
            }

            NavigationBarTitle(titleRes = TextRes.InputCardSummaryToolbarTitle)

            // The trace section is closed only under the same check that opened it, so start and
            // end calls stay paired.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
