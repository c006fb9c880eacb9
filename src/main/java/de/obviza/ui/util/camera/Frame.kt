/*
 * Models a camera frame either as a media Image or as raw bytes with size and format; both kinds
 * carry a rotation.
 */
package de.obviza.ui.util.camera

import android.media.Image

sealed class Frame(open val rotation: Int) {

    data class ImageFrame(
        val image: Image,
        override val rotation: Int,
    ) : Frame(rotation = rotation)

    class ByteArrayFrame(
        val byteArray: ByteArray,
        val width: Int,
        val height: Int,
        override val rotation: Int,
        val format: Int
    ) : Frame(rotation = rotation)

}
