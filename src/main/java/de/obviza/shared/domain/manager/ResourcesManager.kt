package de.obviza.shared.domain.manager

import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

/**
 * Resolves text and image resource keys; getImage and getRaw return Int identifiers, not loaded
 * content.
 */
interface ResourcesManager {

    fun getString(textRes: TextRes): String

    fun getImage(imageRes: ImageResType): Int
    fun getRaw(imageRes: ImageResType): Int
}
