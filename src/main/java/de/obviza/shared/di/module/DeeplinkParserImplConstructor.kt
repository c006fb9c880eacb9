/*
 * Wraps the 29-argument DeeplinkParserImpl constructor in a singleton function object, so the
 * constructor can be passed around and called as a Kotlin function value. The object extends
 * FunctionReferenceImpl, which holds the arity, the owner class, the JVM constructor name "<init>"
 * and the JVM descriptor. It also implements FunctionN, whose single invoke takes every argument
 * in one array. That array form checks the count, casts each element and hands off to the typed
 * invoke, which calls the constructor. The object keeps no state between calls, and each call
 * builds a new parser from the handler instances it is given.
 */
package de.obviza.shared.di.module

import de.obviza.shared.data.util.deeplink.DeeplinkParserImpl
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

import kotlin.jvm.functions.FunctionN
import kotlin.jvm.internal.FunctionReferenceImpl

// Constructor reference to DeeplinkParserImpl taking its 29 handlers.
internal object DeeplinkParserImplConstructor : FunctionReferenceImpl(
    29,
    DeeplinkParserImpl::class.java,
    "<init>",
    "<init>(Lde/obviza/shared/data/util/deeplink/handler/MarketingWebUrlDeeplinkHandler;Lde/obviza/shared/data/util/deeplink/handler/destination/AcceptTestDeeplinkWithDestinationHandler;Lde/obviza/shared/data/util/deeplink/handler/destination/ShopWithFiltersDeeplinkWithDestinationHandler;Lde/obviza/shared/data/util/deeplink/handler/destination/QrCodeFreeDeeplinkWithDestinationHandler;Lde/obviza/shared/data/util/deeplink/handler/destination/QrCodeDemoDeeplinkWithDestinationHandler;Lde/obviza/shared/data/util/deeplink/handler/destination/GrammarTutorDeeplinkWithDestinationHandler;Lde/obviza/shared/data/util/deeplink/handler/destination/GDPRConsentDeeplinkWithDestinationHandler;Lde/obviza/shared/data/util/deeplink/handler/destination/MyEmailDeeplinkWithDestinationHandler;Lde/obviza/shared/data/util/deeplink/handler/destination/DictionaryDeeplinkWithDestinationHandler;Lde/obviza/shared/data/util/deeplink/handler/destination/ShareAppDeeplinkWithDestinationHandler;Lde/obviza/shared/data/util/deeplink/handler/destination/LeaderboardSchoolSearchDeeplinkWithDestinationHandler;Lde/obviza/shared/data/util/deeplink/handler/destination/OnboardingUserListDeeplinkWithDestinationHandler;Lde/obviza/shared/data/util/deeplink/handler/LegacySharedScreenDeeplinkHandler;Lde/obviza/shared/data/util/deeplink/handler/LegacyComeFromSourceDeeplinkHandler;Lde/obviza/shared/data/util/deeplink/handler/LegacyOpenPremiumPageDeeplinkHandler;Lde/obviza/shared/data/util/deeplink/handler/LegacySharedTestDeeplinkHandler;Lde/obviza/shared/data/util/deeplink/handler/LegacyStartFromWebDeeplinkHandler;Lde/obviza/shared/data/util/deeplink/handler/LegacyBuyPremiumDeeplinkHandler;Lde/obviza/shared/data/util/deeplink/handler/LegacyOpenShopDeeplinkHandler;Lde/obviza/shared/data/util/deeplink/handler/LegacyAvatarDeeplinkHandler;Lde/obviza/shared/data/util/deeplink/handler/LegacyMySchoolSelectionDeeplinkHandler;Lde/obviza/shared/data/util/deeplink/handler/LegacyLeaderboardDeeplinkHandler;Lde/obviza/shared/data/util/deeplink/handler/LegacyShopFilteredDeeplinkHandler;Lde/obviza/shared/data/util/deeplink/handler/LegacyAutoLoginDeeplinkHandler;Lde/obviza/shared/data/util/deeplink/handler/LegacyQrCodeFreeDeeplinkHandler;Lde/obviza/shared/data/util/deeplink/handler/LegacyQrCodeDemoDeeplinkHandler;Lde/obviza/shared/data/util/deeplink/handler/LegacyReferralDeeplinkHandler;Lde/obviza/shared/data/util/deeplink/handler/LegacyCheaperPremiumDeeplinkHandler;Lde/obviza/shared/data/util/deeplink/handler/LegacyWebIndexShopBookSeriesDeeplinkHandler;)V",
    0
), FunctionN<Any?> {
    // Passes its 29 handlers to the DeeplinkParserImpl constructor by position, as the same
    // instances, and returns the new parser. Position 0 is the marketing web URL handler,
    // positions 1 to 11 are the eleven WithDestination handlers, and positions 12 to 28 are the
    // seventeen Legacy handlers. This order has to agree with the constructor, with the descriptor
    // string above and with the array indices in the vararg overload. Nothing in this object
    // compares them. The descriptor is only stored by FunctionReferenceImpl and is never read
    // here, so a descriptor that falls out of step still compiles and still builds the parser.
    operator fun invoke(
        marketingWebUrlDeeplinkHandler: MarketingWebUrlDeeplinkHandler,
        acceptTestDeeplinkWithDestinationHandler: AcceptTestDeeplinkWithDestinationHandler,
        shopWithFiltersDeeplinkWithDestinationHandler: ShopWithFiltersDeeplinkWithDestinationHandler,
        qrCodeFreeDeeplinkWithDestinationHandler: QrCodeFreeDeeplinkWithDestinationHandler,
        qrCodeDemoDeeplinkWithDestinationHandler: QrCodeDemoDeeplinkWithDestinationHandler,
        grammarTutorDeeplinkWithDestinationHandler: GrammarTutorDeeplinkWithDestinationHandler,
        gDPRConsentDeeplinkWithDestinationHandler: GDPRConsentDeeplinkWithDestinationHandler,
        myEmailDeeplinkWithDestinationHandler: MyEmailDeeplinkWithDestinationHandler,
        dictionaryDeeplinkWithDestinationHandler: DictionaryDeeplinkWithDestinationHandler,
        shareAppDeeplinkWithDestinationHandler: ShareAppDeeplinkWithDestinationHandler,
        leaderboardSchoolSearchDeeplinkWithDestinationHandler: LeaderboardSchoolSearchDeeplinkWithDestinationHandler,
        onboardingUserListDeeplinkWithDestinationHandler: OnboardingUserListDeeplinkWithDestinationHandler,
        legacySharedScreenDeeplinkHandler: LegacySharedScreenDeeplinkHandler,
        legacyComeFromSourceDeeplinkHandler: LegacyComeFromSourceDeeplinkHandler,
        legacyOpenPremiumPageDeeplinkHandler: LegacyOpenPremiumPageDeeplinkHandler,
        legacySharedTestDeeplinkHandler: LegacySharedTestDeeplinkHandler,
        legacyStartFromWebDeeplinkHandler: LegacyStartFromWebDeeplinkHandler,
        legacyBuyPremiumDeeplinkHandler: LegacyBuyPremiumDeeplinkHandler,
        legacyOpenShopDeeplinkHandler: LegacyOpenShopDeeplinkHandler,
        legacyAvatarDeeplinkHandler: LegacyAvatarDeeplinkHandler,
        legacyMySchoolSelectionDeeplinkHandler: LegacyMySchoolSelectionDeeplinkHandler,
        legacyLeaderboardDeeplinkHandler: LegacyLeaderboardDeeplinkHandler,
        legacyShopFilteredDeeplinkHandler: LegacyShopFilteredDeeplinkHandler,
        legacyAutoLoginDeeplinkHandler: LegacyAutoLoginDeeplinkHandler,
        legacyQrCodeFreeDeeplinkHandler: LegacyQrCodeFreeDeeplinkHandler,
        legacyQrCodeDemoDeeplinkHandler: LegacyQrCodeDemoDeeplinkHandler,
        legacyReferralDeeplinkHandler: LegacyReferralDeeplinkHandler,
        legacyCheaperPremiumDeeplinkHandler: LegacyCheaperPremiumDeeplinkHandler,
        legacyWebIndexShopBookSeriesDeeplinkHandler: LegacyWebIndexShopBookSeriesDeeplinkHandler
    ): DeeplinkParserImpl = DeeplinkParserImpl(
        marketingWebUrlDeeplinkHandler,
        acceptTestDeeplinkWithDestinationHandler,
        shopWithFiltersDeeplinkWithDestinationHandler,
        qrCodeFreeDeeplinkWithDestinationHandler,
        qrCodeDemoDeeplinkWithDestinationHandler,
        grammarTutorDeeplinkWithDestinationHandler,
        gDPRConsentDeeplinkWithDestinationHandler,
        myEmailDeeplinkWithDestinationHandler,
        dictionaryDeeplinkWithDestinationHandler,
        shareAppDeeplinkWithDestinationHandler,
        leaderboardSchoolSearchDeeplinkWithDestinationHandler,
        onboardingUserListDeeplinkWithDestinationHandler,
        legacySharedScreenDeeplinkHandler,
        legacyComeFromSourceDeeplinkHandler,
        legacyOpenPremiumPageDeeplinkHandler,
        legacySharedTestDeeplinkHandler,
        legacyStartFromWebDeeplinkHandler,
        legacyBuyPremiumDeeplinkHandler,
        legacyOpenShopDeeplinkHandler,
        legacyAvatarDeeplinkHandler,
        legacyMySchoolSelectionDeeplinkHandler,
        legacyLeaderboardDeeplinkHandler,
        legacyShopFilteredDeeplinkHandler,
        legacyAutoLoginDeeplinkHandler,
        legacyQrCodeFreeDeeplinkHandler,
        legacyQrCodeDemoDeeplinkHandler,
        legacyReferralDeeplinkHandler,
        legacyCheaperPremiumDeeplinkHandler,
        legacyWebIndexShopBookSeriesDeeplinkHandler
    )

    // FunctionN entry point, which takes all arguments as one array, as a caller does when it
    // holds this object only as an untyped function of arity 29. The array is read by position
    // with no names, so it must be filled in the same 0 to 28 order as the typed overload. The
    // return type narrows FunctionN's Any? to DeeplinkParserImpl, which Kotlin allows for an
    // override, so a caller that knows the concrete object gets the parser without a cast.
    override fun invoke(vararg args: Any?): DeeplinkParserImpl {
        // A wrong count fails here with IllegalArgumentException before any element is read.
        // Without this check, an array of 28 would fail only at args[28] with an index error, and
        // an array of 30 would build a parser with its extra element ignored. An empty array also
        // stops here, not at args[0].
        require(args.size == 29) { "Expected 29 arguments" }
        // This is not a recursive call. Every argument is cast to the exact parameter type of the
        // typed invoke, so Kotlin binds the call to that overload and not to this vararg one. The
        // casts run left to right before the constructor is called, so a null or wrongly typed
        // element throws and no parser is made. Pairs with similar names need care: index 3 must
        // hold the QrCodeFree WithDestination handler and index 24 the Legacy one, and indices 4
        // and 25 work the same way for QrCodeDemo. If a cast named a type that did not fit its
        // parameter, the call would bind to this method and recurse.
        return invoke(
            args[0] as MarketingWebUrlDeeplinkHandler,
            args[1] as AcceptTestDeeplinkWithDestinationHandler,
            args[2] as ShopWithFiltersDeeplinkWithDestinationHandler,
            args[3] as QrCodeFreeDeeplinkWithDestinationHandler,
            args[4] as QrCodeDemoDeeplinkWithDestinationHandler,
            args[5] as GrammarTutorDeeplinkWithDestinationHandler,
            args[6] as GDPRConsentDeeplinkWithDestinationHandler,
            args[7] as MyEmailDeeplinkWithDestinationHandler,
            args[8] as DictionaryDeeplinkWithDestinationHandler,
            args[9] as ShareAppDeeplinkWithDestinationHandler,
            args[10] as LeaderboardSchoolSearchDeeplinkWithDestinationHandler,
            args[11] as OnboardingUserListDeeplinkWithDestinationHandler,
            args[12] as LegacySharedScreenDeeplinkHandler,
            args[13] as LegacyComeFromSourceDeeplinkHandler,
            args[14] as LegacyOpenPremiumPageDeeplinkHandler,
            args[15] as LegacySharedTestDeeplinkHandler,
            args[16] as LegacyStartFromWebDeeplinkHandler,
            args[17] as LegacyBuyPremiumDeeplinkHandler,
            args[18] as LegacyOpenShopDeeplinkHandler,
            args[19] as LegacyAvatarDeeplinkHandler,
            args[20] as LegacyMySchoolSelectionDeeplinkHandler,
            args[21] as LegacyLeaderboardDeeplinkHandler,
            args[22] as LegacyShopFilteredDeeplinkHandler,
            args[23] as LegacyAutoLoginDeeplinkHandler,
            args[24] as LegacyQrCodeFreeDeeplinkHandler,
            args[25] as LegacyQrCodeDemoDeeplinkHandler,
            args[26] as LegacyReferralDeeplinkHandler,
            args[27] as LegacyCheaperPremiumDeeplinkHandler,
            args[28] as LegacyWebIndexShopBookSeriesDeeplinkHandler
        )
    }
}
