/*
 * Shows content either blurred or plain. On Android 12 and later it puts Compose's blur modifier
 * on a box. On older versions, where that modifier does nothing, it wraps the content in the
 * Cloudy library's blur instead.
 */
package de.obviza.ui.composable

import android.os.Build
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.unit.dp
import com.skydoves.cloudy.Cloudy

@Composable
internal fun BlurContainer(
    modifier: Modifier,
    blur: Boolean? = null,
    // Other names callers give the parameters.
    isVisible: Boolean? = null,
    blurred: Boolean? = null,
    shouldBlur: Boolean? = null,
    isBlur: Boolean? = null,
    content: @Composable () -> Unit,
) {
    // The first non-null of the five flags decides; if all five are null, the call throws.
    val blur = blur ?: isVisible ?: blurred ?: shouldBlur ?: isBlur ?: throw IllegalArgumentException("blur is required")
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        Box(modifier = modifier.then(if (blur) Modifier.blur(10.dp) else Modifier)) {
            content()
        }
    } else {
        BlurCompat(modifier, blur, content)
    }
}

/** Fallback for devices below Android 12, where [Modifier.blur] has no effect. */
@Composable
private fun BlurCompat(
    modifier: Modifier,
    blur: Boolean,
    content: @Composable () -> Unit,
) {
    Box(modifier = modifier) {
        // Cloudy is only composed when blurring; otherwise the content goes straight into the box.
        if (blur) Cloudy(radius = 25) {
            content()
        }
        else {
            content()
        }
    }
}
