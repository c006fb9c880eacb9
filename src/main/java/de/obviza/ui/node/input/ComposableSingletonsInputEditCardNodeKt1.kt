package de.obviza.ui.node.input

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen
import kotlin.jvm.functions.Function4

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsInputEditCardNodeKt1 : @Composable (AnimatedContentScope, ImageRes) -> Unit {
    /**
     * The scope argument goes unused: only imageRes decides what is drawn.
     */
    @Composable
    override fun invoke(
        it: AnimatedContentScope,
        imageRes: ImageRes,
    ) {
        // changed stays 0 and is read only by the trace call.
        val changed = 0
        if (isTraceInProgress()) {
            traceEventStart(
                669758008,
                changed,
                -1,
                "de.obviza.ui.node.input.ComposableSingletons\$InputEditCardNodeKt.lambda-1.<anonymous> (InputEditCardNode.kt:499)",
            )
        }

        // size comes before clip, so the rounded corners cut the image at the flag's width and
        // height. ContentScale.FillWidth scales the image to fill that width, and any extra height
        // is cut off by the clip.
        Image(
            painter = imageResource(res = imageRes),
            contentDescription = null,
            Modifier.size(
                width = Dimen.flagIconWidth,
                height = Dimen.flagIconHeight,
            ).clip(RoundedCornerShape(Dimen.roundCorner3)),
            contentScale = ContentScale.FillWidth,
        )

        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
