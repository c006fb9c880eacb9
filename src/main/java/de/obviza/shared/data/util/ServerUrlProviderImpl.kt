/*
 * Holds fixed, ordered lists of backend base URLs for the main, grammar trainer, shop and deeplink
 * services and hands them out by index or as whole lists. Index getters read straight from those
 * lists, so callers must keep the index within each list's size. getUrlPathSuffix strips scheme
 * and host from a link and memoizes the result per link.
 */
package de.obviza.shared.data.util

import de.obviza.shared.domain.util.ServerUrlProvider

class ServerUrlProviderImpl : ServerUrlProvider {
    //Note!!!New urls must be added to arrays below.
    private companion object {
        private const val SYNCHRONIZATION_ASYNC_PATH = "synchronization-async"
    }

    /**
     * A run on this machine sets the system property backend.url to the local backend stand-in;
     * it then comes first in each list, so the default index 0 picks it. Without it nothing moves.
     */
    private val standInUrl: String? = System.getProperty("backend.url")

    /**
     * When backend.url is set, one entry is added at the front, so every other index in this list
     * is one higher than in a run without it.
     */
    private val mainServers: List<String> = listOfNotNull(standInUrl?.let { "$it/server.integration" }) + listOf(
        "https://learn.vocab.example/server.integration",
        "https://client-dev.vocab.example/server.integration",
        "https://dev-b.vocab.example/server.integration",
        "https://pxp.dev.vocab.example/server.integration",
        "https://htest-learn.vocab.example/server.integration"
    )

    /**
     * Unlike the other lists, this one gets no backend.url entry, so its indexes never shift.
     */
    private val gtServers: List<String> = listOf(
        "https://learn.vocab.example/grammatik/autologin",
        "https://learn.vocab.example/grammar_trainer_contentdev",
        "https://client-dev.vocab.example/grammatik/autologin",
        "https://htest-learn.vocab.example/grammatik/autologin",
        "https://pxp.dev.vocab.example/grammatik/autologin",
        "https://dev-b.vocab.example/grammatik/autologin"
    )

    private val shopServers: List<String> = listOfNotNull(standInUrl?.let { "$it/shop-search-server" }) + listOf(
        "https://www.vocab.example/shop-search-server",
        "https://www.vocab.example/test-shop-search-server",
        "https://www.vocab.example/rc-shop-search-server",
        "https://www.vocab.example/pr-shop-search-server",
    )

    private val deeplinkServers: List<String> = listOfNotNull(standInUrl?.let { "$it/api" }) + listOf("https://l.vocab.example/api")

    /**
     * An index outside 0 until the list size throws IndexOutOfBoundsException; the same holds for
     * the other index getters.
     */
    override fun getMainServerUrl(index: Int): String {
        return mainServers[index]
    }

    override fun getShopServerUrl(index: Int): String {
        return shopServers[index]
    }

    override fun getDeeplinkServerUrl(index: Int): String {
        return deeplinkServers[index]
    }

    override val mainServerList: List<String>
        get() = mainServers

    override val shopServerList: List<String>
        get() = shopServers

    override val deeplinkServerList: List<String>
        get() = deeplinkServers

    override fun getGrammarTutorServerUrl(index: Int): String {
        return gtServers[index]
    }

    override val grammarTutorServerList: List<String>
        get() = gtServers

    private val urlPattern = Regex("https?://[^/]+(/.*)")
    private val userPathSuffixCacheMap = mutableMapOf<String, String>()

    /**
     * The match group holds everything from the first slash after the host, so a link with scheme
     * https, host h and path /a/b yields /a/b; a link with nothing after the host, or with no http
     * or https scheme, yields "/".
     */
    override fun getUrlPathSuffix(link: String): String {
        return userPathSuffixCacheMap.getOrPut(link) {
            urlPattern.find(link)?.groupValues?.get(1) ?: "/"
        }
    }

    override val synchronizationAsyncUrlPath: String
        get() = SYNCHRONIZATION_ASYNC_PATH
}
