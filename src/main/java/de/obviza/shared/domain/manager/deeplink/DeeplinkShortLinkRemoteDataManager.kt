package de.obviza.shared.domain.manager.deeplink

interface DeeplinkShortLinkRemoteDataManager {

    //TODO think about data bundles for deeplink
    suspend fun getShortLink(longLink: String?, previewTitle: String?, previewImage: String?): String?
}
