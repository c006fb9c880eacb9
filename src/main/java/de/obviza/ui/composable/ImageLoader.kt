package de.obviza.ui.composable

import androidx.annotation.RawRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.viewinterop.AndroidView
import app.rive.runtime.kotlin.RiveAnimationView
import app.rive.runtime.kotlin.core.Alignment
import app.rive.runtime.kotlin.core.Fit
import app.rive.runtime.kotlin.core.Loop
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.theme.LocalImageLoader

/**
 * [rememberAsyncImagePainter] variant, which uses the application image loader.
 */
@Composable
fun rememberAsyncImagePainter(
    model: Any?,
    scale: ContentScale = ContentScale.Fit
): AsyncImagePainter {
    // Resolves to Coil's overload, not to this function, because an imageLoader argument is
    // passed; the loader comes from LocalImageLoader, so every caller shares it.
    return rememberAsyncImagePainter(
        model = model,
        imageLoader = LocalImageLoader.current.instance,
        contentScale = scale
    )
}

/**
 * Load local animation from provided [ImageRes] and adapt it to available space.
 *
 * @param res local animation resource
 * @param autoplay playback state
 * @param stateMachineName name of the state machine to use
 * @param alignment position of content inside animation
 * @param fit scaling of content inside animation
 * @param loop loop mode
 */
@Composable
fun RiveAnimation(
    modifier: Modifier = Modifier,
    res: ImageRes,
    autoplay: Boolean = true,
    stateMachineName: String? = null,
    alignment: Alignment = Alignment.CENTER,
    fit: Fit = Fit.CONTAIN,
    loop: Loop = Loop.AUTO,
) {
    // Resolved on each recomposition so the raw id, not the ImageRes, serves as the remember key
    // below.
    val resId = riveResId(res)
    // Every setting is applied inside factory when the view is created; no update block is given.
    key(resId, autoplay, stateMachineName, alignment, fit, loop) {
    AndroidView(
        modifier = modifier,
        factory = remember(resId, autoplay, stateMachineName, alignment, fit, loop) {
            { context ->
                RiveAnimationView(context)
                    .apply {
                        // Resource, state machine and playback options are set together in one
                        // call on the new view.
                        setRiveResource(
                            resId = resId,
                            stateMachineName = stateMachineName,
                            autoplay = autoplay,
                            fit = fit,
                            alignment = alignment,
                            loop = loop
                        )
                    }
            }
        }
    )
    }
}

/**
 * Local animation from raw resource id, adapted in size to available space.
 */
@Composable
fun RiveAnimation(
    modifier: Modifier = Modifier,
    @RawRes resId: Int,
    autoplay: Boolean = true,
    stateMachineName: String? = null,
    alignment: Alignment = Alignment.CENTER,
    fit: Fit = Fit.CONTAIN,
    loop: Loop = Loop.AUTO,
) {
    // Same as the ImageRes overload, but the caller supplies the raw id directly.
    key(resId, autoplay, stateMachineName, alignment, fit, loop) {
    AndroidView(
        modifier = modifier,
        factory = remember(resId, autoplay, stateMachineName, alignment, fit, loop) {
            { context ->
                RiveAnimationView(context)
                    .apply {
                        setRiveResource(
                            resId = resId,
                            stateMachineName = stateMachineName,
                            autoplay = autoplay,
                            fit = fit,
                            alignment = alignment,
                            loop = loop
                        )
                    }
            }
        }
    )
    }
}
