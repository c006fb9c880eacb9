/*
 * Routes an incoming deeplink to the handlers that can handle it and reports what they produced.
 * The constructor puts every injected handler into one fixed order, with destination handlers
 * first and legacy ones after. exec walks that list and offers the link to each handler whose
 * required params are present. A callback from a destination handler stops the walk for all
 * handlers after it, while callbacks from other handlers let it go on. Bundles from the callbacks
 * are collected, and more than one bundle is treated as an error rather than settled by picking
 * one.
 */
package de.obviza.shared.data.util.deeplink

import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.data.util.deeplink.handler.LegacyAutoLoginDeeplinkHandler
import de.obviza.shared.data.util.deeplink.handler.LegacyAvatarDeeplinkHandler
import de.obviza.shared.data.util.deeplink.handler.LegacyBuyPremiumDeeplinkHandler
import de.obviza.shared.data.util.deeplink.handler.LegacyCheaperPremiumDeeplinkHandler
import de.obviza.shared.data.util.deeplink.handler.LegacyComeFromSourceDeeplinkHandler
import de.obviza.shared.data.util.deeplink.handler.LegacyLeaderboardDeeplinkHandler
import de.obviza.shared.data.util.deeplink.handler.LegacyMySchoolSelectionDeeplinkHandler
import de.obviza.shared.data.util.deeplink.handler.LegacyOpenPremiumPageDeeplinkHandler
import de.obviza.shared.data.util.deeplink.handler.LegacyOpenShopDeeplinkHandler
import de.obviza.shared.data.util.deeplink.handler.LegacyQrCodeDemoDeeplinkHandler
import de.obviza.shared.data.util.deeplink.handler.LegacyQrCodeFreeDeeplinkHandler
import de.obviza.shared.data.util.deeplink.handler.LegacyReferralDeeplinkHandler
import de.obviza.shared.data.util.deeplink.handler.LegacySharedScreenDeeplinkHandler
import de.obviza.shared.data.util.deeplink.handler.LegacySharedTestDeeplinkHandler
import de.obviza.shared.data.util.deeplink.handler.LegacyShopFilteredDeeplinkHandler
import de.obviza.shared.data.util.deeplink.handler.LegacyStartFromWebDeeplinkHandler
import de.obviza.shared.data.util.deeplink.handler.LegacyWebIndexShopBookSeriesDeeplinkHandler
import de.obviza.shared.data.util.deeplink.handler.MarketingWebUrlDeeplinkHandler
import de.obviza.shared.data.util.deeplink.handler.destination.AcceptTestDeeplinkWithDestinationHandler
import de.obviza.shared.data.util.deeplink.handler.destination.DictionaryDeeplinkWithDestinationHandler
import de.obviza.shared.data.util.deeplink.handler.destination.GDPRConsentDeeplinkWithDestinationHandler
import de.obviza.shared.data.util.deeplink.handler.destination.GrammarTutorDeeplinkWithDestinationHandler
import de.obviza.shared.data.util.deeplink.handler.destination.LeaderboardSchoolSearchDeeplinkWithDestinationHandler
import de.obviza.shared.data.util.deeplink.handler.destination.MyEmailDeeplinkWithDestinationHandler
import de.obviza.shared.data.util.deeplink.handler.destination.OnboardingUserListDeeplinkWithDestinationHandler
import de.obviza.shared.data.util.deeplink.handler.destination.QrCodeDemoDeeplinkWithDestinationHandler
import de.obviza.shared.data.util.deeplink.handler.destination.QrCodeFreeDeeplinkWithDestinationHandler
import de.obviza.shared.data.util.deeplink.handler.destination.ShareAppDeeplinkWithDestinationHandler
import de.obviza.shared.data.util.deeplink.handler.destination.ShopWithFiltersDeeplinkWithDestinationHandler
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.util.deeplink.DeeplinkHandler
import de.obviza.shared.domain.util.deeplink.DeeplinkParser
import de.obviza.shared.domain.util.deeplink.DeeplinkWithDestinationHandler
import de.obviza.shared.domain.util.deeplink.LinkDataInfo
import kotlin.reflect.KClass

/**
 * Each constructor parameter is used only to build the two ordered lists below; none is kept as a
 * property of its own.
 */
internal class DeeplinkParserImpl(
    marketingWebUrlDeeplinkHandler: MarketingWebUrlDeeplinkHandler,
    // New
    acceptTestDeeplinkWithDestinationHandler: AcceptTestDeeplinkWithDestinationHandler,
    shopWithFiltersDeeplinkWithDestinationHandler: ShopWithFiltersDeeplinkWithDestinationHandler,
    qrCodeFreeDeeplinkWithDestinationHandler: QrCodeFreeDeeplinkWithDestinationHandler,
    qrCodeDemoDeeplinkWithDestinationHandler : QrCodeDemoDeeplinkWithDestinationHandler,
    grammarTutorDeeplinkWithDestinationHandler: GrammarTutorDeeplinkWithDestinationHandler,
    gdprConsentDeeplinkWithDestinationHandler: GDPRConsentDeeplinkWithDestinationHandler,
    myEmailDeeplinkWithDestinationHandler: MyEmailDeeplinkWithDestinationHandler,
    dictionaryDeeplinkWithDestinationHandler: DictionaryDeeplinkWithDestinationHandler,
    shareAppDeeplinkWithDestinationHandler: ShareAppDeeplinkWithDestinationHandler,
    leaderboardSchoolSearchDeeplinkWithDestinationHandler: LeaderboardSchoolSearchDeeplinkWithDestinationHandler,
    onboardingUserListDeeplinkWithDestinationHandler: OnboardingUserListDeeplinkWithDestinationHandler,


    // Legacy
    sharedScreenDeeplinkHandler: LegacySharedScreenDeeplinkHandler,
    comeFromSourceDeeplinkHandler: LegacyComeFromSourceDeeplinkHandler,
    openPremiumPageDeeplinkHandler: LegacyOpenPremiumPageDeeplinkHandler,
    sharedTestDeeplinkHandler: LegacySharedTestDeeplinkHandler,
    startFromWebDeeplinkHandler: LegacyStartFromWebDeeplinkHandler,
    buyPremiumDeeplinkHandler: LegacyBuyPremiumDeeplinkHandler,
    shopDeeplinkHandler: LegacyOpenShopDeeplinkHandler,
    avatarDeeplinkHandler: LegacyAvatarDeeplinkHandler,
    mySchoolSelectionDeeplinkHandler: LegacyMySchoolSelectionDeeplinkHandler,
    leaderboardDeeplinkHandler: LegacyLeaderboardDeeplinkHandler,
    shopFilteredDeeplinkHandler: LegacyShopFilteredDeeplinkHandler,
    autoLoginDeeplinkHandler: LegacyAutoLoginDeeplinkHandler,
    qrCodeFreeDeeplinkHandler: LegacyQrCodeFreeDeeplinkHandler,
    qrCodeDemoDeeplinkHandler: LegacyQrCodeDemoDeeplinkHandler,
    referralDeeplinkHandler: LegacyReferralDeeplinkHandler,
    cheaperPremiumDeeplinkHandler: LegacyCheaperPremiumDeeplinkHandler,
    webIndexShopBookSeriesDeeplinkHandler: LegacyWebIndexShopBookSeriesDeeplinkHandler
) : DeeplinkParser {

    // Try order of the legacy handlers. The marketing web URL handler sits among them, so it is
    // tried only after every destination handler and after the legacy QR code handlers.
    private val legacyHandlersOrdered = listOf(
        sharedScreenDeeplinkHandler,
        comeFromSourceDeeplinkHandler,
        openPremiumPageDeeplinkHandler,
        sharedTestDeeplinkHandler,
        startFromWebDeeplinkHandler,
        buyPremiumDeeplinkHandler,
        shopDeeplinkHandler,
        avatarDeeplinkHandler,
        mySchoolSelectionDeeplinkHandler,
        leaderboardDeeplinkHandler,
        shopFilteredDeeplinkHandler,
        autoLoginDeeplinkHandler,
        qrCodeFreeDeeplinkHandler,
        qrCodeDemoDeeplinkHandler,
        marketingWebUrlDeeplinkHandler,
        referralDeeplinkHandler,
        cheaperPremiumDeeplinkHandler,
        webIndexShopBookSeriesDeeplinkHandler,
    )

    // Full try order used by exec. Because destination handlers come first, a link that matches
    // both kinds goes to the destination handler, and once its callback fires no legacy handler is
    // consulted.
    private val handlersOrdered: List<DeeplinkHandler> = listOf(
        acceptTestDeeplinkWithDestinationHandler,
        shopWithFiltersDeeplinkWithDestinationHandler,
        qrCodeFreeDeeplinkWithDestinationHandler,
        qrCodeDemoDeeplinkWithDestinationHandler,
        grammarTutorDeeplinkWithDestinationHandler,
        gdprConsentDeeplinkWithDestinationHandler,
        myEmailDeeplinkWithDestinationHandler,
        dictionaryDeeplinkWithDestinationHandler,
        shareAppDeeplinkWithDestinationHandler,
        leaderboardSchoolSearchDeeplinkWithDestinationHandler,
        onboardingUserListDeeplinkWithDestinationHandler,
    ).plus(legacyHandlersOrdered)

    // Returns the bundle from a matching handler, or null, together with whether any handler's
    // callback ran at all. A link matched only by a legacy handler that reports a null bundle
    // yields (null, true). A link that no handler accepts yields (null, false). Two handlers that
    // both report bundles make the call throw.
    override suspend fun exec(linkDataInfo: LinkDataInfo): Pair<DataBundle?, Boolean> {
        // Set by any callback, even one with a null bundle, so callers can tell "handled without
        // data" apart from "not handled".
        var isExecuted = false

        // Once a destination handler's callback sets this, the loop skips every remaining handler.
        // Each callback overwrites it with whether its own handler is a destination handler.
        var isWaitHandleWithDestination = false

        // Holds each handler class paired with its non-null bundle; the class is used only for the
        // debug output and the exception message when several handlers match.
        val catchHandlers = mutableListOf<Pair<KClass<out DeeplinkHandler>, DataBundle>>()

        // Every handler is visited, not just the first match, so several legacy handlers can fire
        // for the same link; the size check below turns that case into an error.
        handlersOrdered.forEach { handler ->
            if (!isWaitHandleWithDestination && handler.hasRequiredParams(linkDataInfo.params)) {
                // The handler decides whether to call back; having the required params does not by
                // itself mark the link as executed.
                handler.exec(linkDataInfo) { bundle ->
                    isExecuted = true
                    isWaitHandleWithDestination = handler is DeeplinkWithDestinationHandler
                    // Null bundles are not added, so they count as executed but never toward the
                    // more-than-one check.
                    bundle?.let { catchHandlers.add(handler::class to it) }
                }
            }
        }

        // Ambiguity check: with two or more bundles there is no rule for choosing one, so each
        // matching class name is logged and the call fails.
        if (catchHandlers.size > 1) {
            catchHandlers.forEach {
                debugPrint("DeeplinkParserImpl") { "DeeplinkHandler matched: ${it.first.simpleName}" }
            }

            throw IllegalStateException("More that one DeeplinkHandler are caught: $catchHandlers")
        }

        // At this point there are zero or one collected bundles, so firstOrNull gives either null
        // or that single bundle.
        return catchHandlers.firstOrNull()?.second to isExecuted
    }
}
