/*
 * Returns the same orange avatar image resource for every user, with no inputs.
 */
package de.obviza.shared.data.util.image

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.ImageResType

internal class DefaultUserAvatarProvider {
    fun getDefaultUserAvatar(): ImageResType =
        ImageRes.ImgAvatarOrange
}
