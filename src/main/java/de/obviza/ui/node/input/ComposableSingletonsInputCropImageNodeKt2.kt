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
internal object ComposableSingletonsInputCropImageNodeKt2 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The compiler-generated wrapper of invoke() has already decided to run this body.
        val composer = currentComposer
        val changed = 0
        // changed is 0, so changed and 0x3 yields 0. Because 0 is not 0x2, the condition holds and
        // the icon is always drawn on this path.
        if (changed and 0x3 != 0x2 || !composer.skipping) {
            if (isTraceInProgress()) {
                // The key 1688153530 is the same number the crop holder gives
                // composableLambdaInstance for lambda-2.
                traceEventStart(
                    1688153530,
                    changed,
                    -1,
                    "de.obviza.ui.node.input.ComposableSingletons\$InputCropImageNodeKt.lambda-2.<anonymous> (InputCropImageNode.kt:162)",
                )
            }

            // contentDescription is null, so accessibility services treat the icon as decorative.
            // Modifier.size pins it to Dimen.defaultIconSize, and tint recolours it with the
            // theme's primary colour.
            Icon(
                painter = imageResource(res = ImageRes.IcoRotateRight),
                contentDescription = null,
                Modifier.size(Dimen.defaultIconSize),
                tint = Phase6Theme.colors.primary,
            )

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Moves the composer past this group so its earlier output stays in place.
            composer.skipToGroupEnd()
        }
    }
}
