package de.obviza.ui.node.input

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme
import kotlin.jvm.functions.Function2

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsInputCropImageNodeKt1 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The compiler-generated wrapper of invoke() has already decided to run this body.
        val composer = currentComposer
        val changed = 0
        // With changed at 0, the value 0 and 0x3 is 0, not 0x2, so this operand is true and the
        // icon is drawn.
        if (changed and 0x3 != 0x2 || !composer.skipping) {
            if (isTraceInProgress()) {
                // The key 596934737 equals the one registered for lambda-1 in the crop holder,
                // which ties this trace section to that lambda.
                traceEventStart(
                    596934737,
                    changed,
                    -1,
                    "de.obviza.ui.node.input.ComposableSingletons\$InputCropImageNodeKt.lambda-1.<anonymous> (InputCropImageNode.kt:154)",
                )
            }

            // A null contentDescription keeps the icon out of accessibility output. The size
            // modifier fixes the icon to Dimen.defaultIconSize whatever the painter's own size is.
            Icon(
                painter = imageResource(res = ImageRes.IcoRotateLeft),
                contentDescription = null,
                Modifier.size(Dimen.defaultIconSize),
                tint = Phase6Theme.colors.primary,
            )

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // skipToGroupEnd keeps what this group emitted before, without running the body again.
            composer.skipToGroupEnd()
        }
    }
}
