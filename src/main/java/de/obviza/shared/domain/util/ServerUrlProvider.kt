/*
 * Contract for server base URLs: each server kind has a list and a getter that picks an entry by
 * position, plus a path suffix per server type string and the async synchronization path.
 */
package de.obviza.shared.domain.util

interface ServerUrlProvider {
    fun getMainServerUrl(position: Int): String
    val mainServerList: List<String>
    fun getDeeplinkServerUrl(position: Int): String
    val deeplinkServerList: List<String>
    fun getShopServerUrl(position: Int): String
    val shopServerList: List<String>
    fun getGrammarTutorServerUrl(position: Int): String
    val grammarTutorServerList: List<String>
    fun getUrlPathSuffix(appServerType: String): String
    val synchronizationAsyncUrlPath: String
}
