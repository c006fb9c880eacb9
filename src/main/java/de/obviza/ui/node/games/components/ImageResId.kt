package de.obviza.ui.node.games.components

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.imageResId

/**
 * Drawable id of the image, for painterResource(Int).
 */
internal val ImageRes.drawableRes: Int
    @Composable get() = imageResId(this)
