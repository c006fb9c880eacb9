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
internal object ComposableSingletonsInputHomeNodeKt2 : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The compiler-generated wrapper of invoke() has already decided to run this body.
        val composer = currentComposer
        val changed = 0
        // With changed equal to 0, the value 0 and 0x3 is 0, which is not 0x2, so the icon is
        // drawn.
        if (changed and 0x3 != 0x2 || !composer.skipping) {
            if (isTraceInProgress()) {
                // 783329482 is the same key the home holder passes to composableLambdaInstance for
                // lambda-2.
                traceEventStart(
                    783329482,
                    changed,
                    -1,
                    "de.obviza.ui.node.input.ComposableSingletons\$InputHomeNodeKt.lambda-2.<anonymous> (InputHomeNode.kt:414)",
                )
            }

            // The null contentDescription marks the icon as decorative for accessibility. The size
            // modifier fixes its bounds at Dimen.defaultIconSize regardless of the painter's
            // intrinsic size.
            Icon(
                painter = imageResource(res = ImageRes.IcoDotMenu),
                contentDescription = null,
                Modifier.size(Dimen.defaultIconSize),
                tint = Phase6Theme.colors.primary,
            )

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // skipToGroupEnd keeps what this group emitted before without running it again.
            composer.skipToGroupEnd()
        }
    }
}
