/*
 * Passes string, image and raw resource lookups straight to the shared resources provider without
 * adding logic; getRaw looks up its resource by an image resource type.
 */
package de.obviza.shared.data.manager

import de.obviza.shared.data.util.SharedResourcesProvider
import de.obviza.shared.domain.manager.ResourcesManager
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

class ResourcesManagerImpl(
    private val sharedResourcesProvider: SharedResourcesProvider
) : ResourcesManager {

    override fun getString(textRes: TextRes) = sharedResourcesProvider.getString(textRes)

    override fun getImage(imageRes: ImageResType) = sharedResourcesProvider.getImage(imageRes)

    override fun getRaw(imageRes: ImageResType) = sharedResourcesProvider.getRaw(imageRes)

}
