package de.obviza.ui.node.input

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Phase6Theme
import kotlin.jvm.functions.Function2

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsInputEditCardNodeKt3 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The compiler-generated wrapper of invoke() has already decided to run this body.
        val composer = currentComposer
        val changed = 0
        // With changed set to 0, changed and 0x3 equals 0, and 0 is not 0x2, so the condition is
        // true and the body runs.
        if (changed and 0x3 != 0x2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1140638872,
                    changed,
                    -1,
                    "de.obviza.ui.node.input.ComposableSingletons\$InputEditCardNodeKt.lambda-3.<anonymous> (InputEditCardNode.kt:1076)",
                )
            }

            // No modifier is passed, so the icon keeps Icon's own sizing for this painter. A null
            // contentDescription hides it from accessibility services.
            Icon(
                painter = imageResource(res = ImageRes.IcoChecked),
                contentDescription = null,
                tint = Phase6Theme.colors.primary,
            )

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Keeps the group's earlier output and skips past its content in the composition.
            composer.skipToGroupEnd()
        }
    }
}
