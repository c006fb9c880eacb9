/*
 * Builds one Coil image loader per provider, with SVG decoding added to its components.
 */
package de.obviza.ui.util

import android.content.Context
import coil.ImageLoader
import coil.decode.SvgDecoder

class ImageLoaderProvider(context: Context) {

    val instance = ImageLoader.Builder(context)
        .components {
            add(SvgDecoder.Factory())
        }
        .build()
}
