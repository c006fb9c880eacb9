package de.obviza.ui.node.input

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.NavigationBarTitle
import de.obviza.ui.theme.Phase6Theme
import kotlin.jvm.functions.Function2

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsInputHomeNodeKt1 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The compiler-generated wrapper of invoke() has already decided to run this body.
        val composer = currentComposer
        val changed = 0
        // changed is 0, so 0 and 0x3 gives 0. Since that is not 0x2, the condition is met and the
        // title is emitted.
        if (changed and 0x3 != 0x2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1830530863,
                    changed,
                    -1,
                    "de.obviza.ui.node.input.ComposableSingletons\$InputHomeNodeKt.lambda-1.<anonymous> (InputHomeNode.kt:248)",
                )
            }

            // Passing color overrides NavigationBarTitle's colour with heroAccent, whereas the
            // card summary and search word titles set none.
            NavigationBarTitle(
                titleRes = TextRes.InputHomeToolbarTitle,
                color = Phase6Theme.colors.heroAccent,
            )

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // The composer jumps to the group's end and keeps its previous content.
            composer.skipToGroupEnd()
        }
    }
}
