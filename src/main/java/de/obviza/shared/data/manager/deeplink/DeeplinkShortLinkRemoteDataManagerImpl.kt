/*
 * Requests a short link from the user API: the three optional inputs are packed into a create
 * request, and the shortLink field of the response's data is returned, which may be null.
 */
package de.obviza.shared.data.manager.deeplink

import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.dto.request.DeeplinkCreateNewShortLinkRequest
import de.obviza.shared.domain.manager.deeplink.DeeplinkShortLinkRemoteDataManager

internal class DeeplinkShortLinkRemoteDataManagerImpl(
    private val userApi: UserApi,
) : DeeplinkShortLinkRemoteDataManager {

    override suspend fun getShortLink(
        longLink: String?,
        previewTitle: String?,
        previewImage: String?,
    ): String? {
        val request = DeeplinkCreateNewShortLinkRequest(
            longLink,
            previewTitle,
            previewImage
        )
        return userApi.createNewShortLink(request).data.shortLink
    }
}
