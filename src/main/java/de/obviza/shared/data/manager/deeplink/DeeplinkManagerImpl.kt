/*
 * Turns incoming links into DataBundle results and pushes them to the registered observer
 * callbacks. handleDeeplink calls getDeeplinkDataBundleOrNull, which keeps marketing and long
 * links as they are, expands any other link through dynamicLinksCompat, then decodes the URL,
 * parses its query parameters and hands the result to deeplinkParser.
 * tryToHandleDeeplinkByFingerprint runs its body only while a settings flag is unset, and looks up
 * a fingerprint link only when no user exists yet. Both paths share the observer set, and emit
 * reaches only the callbacks registered at that moment.
 */
package de.obviza.shared.data.manager.deeplink

import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.core.domain.utl.DebugModeProvider
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.user.GDPRStatusDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.extension.enum_.doAllAllowed
import de.obviza.shared.data.extension.enum_.toRawGDPR
import de.obviza.shared.data.util.HttpQueryParamProvider
import de.obviza.shared.domain.manager.deeplink.DeeplinkManager
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.ExternalWebBrowserDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkFingerprintNotFoundDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkNotFoundDataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkParser
import de.obviza.shared.domain.util.deeplink.DynamicLinksCompat
import de.obviza.shared.domain.util.deeplink.LinkDataInfo

import io.ktor.http.decodeURLPart

internal class DeeplinkManagerImpl(
    private val dynamicLinksCompat: DynamicLinksCompat,
    private val deeplinkParser: DeeplinkParser,
    private val debugModeProvider: DebugModeProvider,
    private val appSettingsManager: AppSettingsManager,
    private val userDataManager: UserDataManager,
    private val gdprStatusDataManager: GDPRStatusDataManager,
    private val httpQueryParamProvider: HttpQueryParamProvider,
    private val analyticsManager: AnalyticsManager,
    private val amplitudeEventProvider: AmplitudeEventProvider
) : DeeplinkManager {

    /**
     * Callbacks are keyed by lambda identity, so removal needs the same function instance that was
     * added, and adding one instance twice registers it only once.
     */
    private val deeplinkDataBundleObservers: MutableSet<(DataBundle) -> Unit> = mutableSetOf()

    override suspend fun handleDeeplink(link: String): Result<Unit> {
        // Any exception becomes a failed Result. A null bundle emits nothing, yet the Result still
        // succeeds.
        return runCatching {
            println("handleDeeplink -->[$link]")
            val resultBundle = getDeeplinkDataBundleOrNull(link)
            if (resultBundle != null) {
                emit(resultBundle)
            }
        }
    }

    override fun addDeeplinkDataBundleResultObserver(onResult: (DataBundle) -> Unit) {
        deeplinkDataBundleObservers.add(onResult)
    }

    override fun removeDeeplinkDataBundleResultObserver(onResult: (DataBundle) -> Unit) {
        deeplinkDataBundleObservers.remove(onResult)
    }

    override suspend fun getDeeplinkDataBundleOrNull(link: String): DataBundle? {
        return try {
            val resultLongLink: String = if (isMarketingLink(link) || isLongLink(link)) {
                link
            } else {
                // Short links are resolved to their long form first; fall back to the original link
                dynamicLinksCompat.handleUniversalLink(link).longLink
                    ?: return parseUrlToBundle(link)
            }
            parseUrlToBundle(resultLongLink)
        } catch (e: Exception) {
            if (debugModeProvider.isInDebug) {
                e.printStackTrace()
            }
            DeeplinkNotFoundDataBundle(link = link)
        }
    }

    override suspend fun tryToHandleDeeplinkByFingerprint(): Result<Unit> {
        return runCatching {
            // The flag is set before any lookup, so even if the lookup fails, later launches skip
            // this whole block, including the install event.
            if (!appSettingsManager.deeplinkIsFirstAppLaunchWasStarted) {
                appSettingsManager.deeplinkIsFirstAppLaunchWasStarted = true
                if (!userDataManager.isAnyUserExists()) {
                    try {
                        val dynamicLinkTwoValuesResult =
                            dynamicLinksCompat.retrieveLongLinkByFingerprintIfExists()
                        val (resultLongLink, externalWebBrowserLink) = dynamicLinkTwoValuesResult
                        // An external browser link takes priority over a long link. A missing or
                        // empty long link counts as no fingerprint match, and all GDPR consents
                        // are switched on before the not-found bundle is emitted.
                        val deeplinkFingerprintDataBundle = if (!externalWebBrowserLink.isNullOrEmpty()) {
                            ExternalWebBrowserDataBundle(externalWebBrowserLink)
                        } else if (resultLongLink.isNullOrEmpty()) {
                            enableAllAnalyticsAndCrashlyticsByGDPR()
                            DeeplinkFingerprintNotFoundDataBundle()
                        } else {
                            parseUrlToBundle(resultLongLink)
                        }

                        // parseUrlToBundle can return null, and in that case nothing is emitted.
                        if (deeplinkFingerprintDataBundle != null) {
                            emit(deeplinkFingerprintDataBundle)
                        }
                    } catch (e: Exception) {
                        if (debugModeProvider.isInDebug) {
                            e.printStackTrace()
                        }
                        // A failed fingerprint lookup is treated like a missing match: full
                        // consent is set, then a not-found bundle is emitted.
                        enableAllAnalyticsAndCrashlyticsByGDPR()
                        emit(DeeplinkFingerprintNotFoundDataBundle())
                    }
                }
                // This runs on the first launch whether or not a user already exists.
                sendFirstInstallAnalyticsEvent()
            }
        }
    }

    private fun isMarketingLink(link: String): Boolean {
        return link.contains("from_kmp_marketing")
    }

    private fun isLongLink(link: String): Boolean {
        return DeeplinkManager.longLinksPattern.any {
            link.startsWith(it)
        }
    }

    /**
     * The parser result maps as follows: (bundle, any) returns that bundle; (null, false) returns
     * a not-found bundle with the decoded URL; (null, true) returns null.
     */
    private suspend fun parseUrlToBundle(longLink: String): DataBundle? {
        val decodedUrl = longLink.decodeURLPart()
        val queryMap = httpQueryParamProvider.parseUrlQueryParams(decodedUrl)
        val linkObject = LinkDataInfo(
            inputLink = longLink,
            decodedLink = decodedUrl,
            params = queryMap
        )
        val (bundle, isVerticalFound) = handleUrlParams(linkObject)
        if (bundle != null) {
            return bundle
        }
        if (!isVerticalFound) {
            return DeeplinkNotFoundDataBundle(link = decodedUrl)
        }
        return null
    }

    private suspend fun handleUrlParams(
        linkDataInfo: LinkDataInfo
    ): Pair<DataBundle?, Boolean> {
        return deeplinkParser.exec(linkDataInfo)
    }

    private fun enableAllAnalyticsAndCrashlyticsByGDPR() {
        val observerId = "DeeplinkManager_fingerprint"
        // The current GDPR state is read and written back under the same tag, with every option
        // turned on.
        val currentGDPR = gdprStatusDataManager.getGDPR(observerId)
        val fullyСonsented = currentGDPR.doAllAllowed()
        gdprStatusDataManager.setGDPR(tag = observerId, newGDPR = fullyСonsented.toRawGDPR())
    }

    private fun sendFirstInstallAnalyticsEvent() {
        val event = amplitudeEventProvider.installAppAEvent
        analyticsManager.sendEvent(event)
    }

    private fun emit(dataBundle: DataBundle) {
        // Callbacks run synchronously on the caller's coroutine, in the order they were
        // registered.
        deeplinkDataBundleObservers.forEach { it.invoke(dataBundle) }
    }
}
