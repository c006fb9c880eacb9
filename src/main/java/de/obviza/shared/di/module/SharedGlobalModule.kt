package de.obviza.shared.di.module

import app.cash.sqldelight.db.SqlDriver

import com.russhwolf.settings.ObservableSettings

import de.obviza.data.UserEntity
import de.obviza.db.appDb.AppDb
import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.GlobalModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.core.di.module.core.binds
import de.obviza.shared.core.di.module.core._named
import de.obviza.shared.core.di.module.core._factory
import de.obviza.shared.core.di.module.core._factoryOf
import de.obviza.shared.core.di.module.core._single
import de.obviza.shared.core.di.module.core._singleOf
import de.obviza.shared.core.domain.utl.DebugModeProvider
import de.obviza.shared.data.analytics.event.adjust.AdjustEventProvider
import de.obviza.shared.data.analytics.event.amplitude.AmplitudeEventProvider
import de.obviza.shared.data.data_manager.dictionary.DictionaryLanguagesDataManager
import de.obviza.shared.data.data_manager.login.LoginRemoteDataManager
import de.obviza.shared.data.data_manager.media_manager.GlobalMediaDataManager
import de.obviza.shared.data.data_manager.shop.ShopRemoteDataManager
import de.obviza.shared.data.data_manager.user.GDPRStatusDataManager
import de.obviza.shared.data.data_manager.user.InAppUpdateManager
import de.obviza.shared.data.data_manager.user.UserAvatarDataManager
import de.obviza.shared.data.data_manager.user.UserDataManager
import de.obviza.shared.data.data_manager.user.UserRoleDataManager
import de.obviza.shared.data.db.adapters.IntToLongColumnAdapter
import de.obviza.shared.data.db.adapters.StringListToStringColumnAdapter
import de.obviza.shared.data.db.factory.UserFactory
import de.obviza.shared.data.db.user.UserAvatarDao
import de.obviza.shared.data.db.user.UserDao
import de.obviza.shared.data.exception.handler.SharedNetworkExceptionHandler
import de.obviza.shared.data.exception.mapper.network.GDPRStatusExceptionMapper
import de.obviza.shared.data.exception.mapper.network.LoginExceptionMapper
import de.obviza.shared.data.exception.mapper.purchase.PurchaseReserveNowExceptionMapper
import de.obviza.shared.data.exception.mapper.purchase.PurchaseTrialSubjectGetExceptionMapper
import de.obviza.shared.data.exception.mapper.purchase.PurchaseUploadExceptionMapper
import de.obviza.shared.data.exception.mapper.validation.LoginValidationMapper
import de.obviza.shared.data.manager.AudioPlayerManagerImpl
import de.obviza.shared.data.manager.AudioRecorderManagerImpl
import de.obviza.shared.data.manager.DateTimeManagerImpl
import de.obviza.shared.data.manager.FatalErrorManagerImpl
import de.obviza.shared.data.manager.FatalErrorMessageManagerImpl
import de.obviza.shared.data.manager.FileManagerImpl
import de.obviza.shared.data.manager.LanguageManagerImpl
import de.obviza.shared.data.manager.MediaFileManagerImpl
import de.obviza.shared.data.manager.MessageManagerImpl
import de.obviza.shared.data.manager.NodeResultManagerImpl
import de.obviza.shared.data.manager.ResourcesManagerImpl
import de.obviza.shared.data.manager.ThemeManagerImpl
import de.obviza.shared.data.manager.deeplink.DeeplinkManagerImpl
import de.obviza.shared.data.manager.fcm.FirebasePushNotificationHandlerImpl
import de.obviza.shared.data.manager.network_status.NetworkStatusManagerImpl
import de.obviza.shared.data.manager.notification.ReminderNotificationHandleReceiverImpl
import de.obviza.shared.data.manager.notification.ReminderNotificationInfoHolder
import de.obviza.shared.data.manager.settings.AppSettingsManagerImpl
import de.obviza.shared.data.net.app.AppRestClientProvider
import de.obviza.shared.data.net.app.api.DeeplinkApi
import de.obviza.shared.data.net.app.api.GeoApi
import de.obviza.shared.data.net.app.api.LoginApi
import de.obviza.shared.data.net.app.api.ShopApi
import de.obviza.shared.data.net.app.api.impl.DeeplinkApiImpl
import de.obviza.shared.data.net.app.api.impl.GeoApiImpl
import de.obviza.shared.data.net.app.api.impl.LoginApiImpl
import de.obviza.shared.data.net.app.api.impl.ShopApiImpl
import de.obviza.shared.data.net.user.factory.PurchaseUploadRequestFactory
import de.obviza.shared.data.net.user.util.SharedUserAgentProvider
import de.obviza.shared.data.net.util.BaseHttpResponseSerializer
import de.obviza.shared.data.net.util.HttpClientLogger
import de.obviza.shared.data.net.util.HttpResponseCodeValidator
import de.obviza.shared.data.repository.LanguageRepositoryImpl
import de.obviza.shared.data.repository.NotificationStatusRepositoryImpl
import de.obviza.shared.data.repository.UserRepositoryImpl
import de.obviza.shared.data.transfer.AppSettingsTransferRepositoryImpl
import de.obviza.shared.data.transfer.SettingsTransferManagerImpl
import de.obviza.shared.data.transfer.maper.user.UserTransferMapper
import de.obviza.shared.data.transfer.transfer_data.AppSettingsTransferDataManager
import de.obviza.shared.data.transfer.transfer_data.user.UserDbTransferDataManager
import de.obviza.shared.data.transfer.user.UserDbTransferRepositoryImpl
import de.obviza.shared.data.util.AnalyticsUserIdProvider
import de.obviza.shared.data.util.AppLifecycleObserverImpl
import de.obviza.shared.data.util.DefaultAppLanguage
import de.obviza.shared.data.util.HttpQueryParamProvider
import de.obviza.shared.data.util.IntentProviderImpl
import de.obviza.shared.data.util.ServerTimeDeltaProvider
import de.obviza.shared.data.util.ServerUrlProviderImpl
import de.obviza.shared.data.util.SettingsWrapperPrefsImpl
import de.obviza.shared.data.util.SharedAppLanguageSwitcher
import de.obviza.shared.data.util.SharedAppLifecycleObserver
import de.obviza.shared.data.util.SharedAudioPlayerProvider
import de.obviza.shared.data.util.SharedAudioRecorderProvider
import de.obviza.shared.data.util.SharedDeviceInfoProvider
import de.obviza.shared.data.util.SharedHtmlSourceCreator
import de.obviza.shared.data.util.SharedIntentProvider
import de.obviza.shared.data.util.SharedLocaleInfoProvider
import de.obviza.shared.data.util.SharedPackagesProvider
import de.obviza.shared.data.util.SharedResourcesProvider
import de.obviza.shared.data.util.SharedSHA1Provider
import de.obviza.shared.data.util.deeplink.DeeplinkParserImpl
import de.obviza.shared.data.util.deeplink.DynamicLinksCompatImpl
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
import de.obviza.shared.data.util.file_system.SharedFileCompressor
import de.obviza.shared.data.util.file_system.SharedFileSystem
import de.obviza.shared.data.util.file_system.SharedMediaPathResolver
import de.obviza.shared.data.util.image.DefaultUserAvatarProvider
import de.obviza.shared.data.util.validator.AnnotationValidator
import de.obviza.shared.data.util.validator.EmailValidator
import de.obviza.shared.data.util.validator.PasswordValidator
import de.obviza.shared.data.util.validator.PasswordsComparisonValidator
import de.obviza.shared.data.util.validator.UserNameValidator
import de.obviza.shared.data.util.web.SharedCookieProvider
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.loader.impl.ModuleLoaderImpl
import de.obviza.shared.domain.interactor.common.LoginInteractor
import de.obviza.shared.domain.interactor.common.user.UserSignedStatusGetInteractor
import de.obviza.shared.domain.interactor.notification.NotificationStatusGetInteractor
import de.obviza.shared.domain.interactor.transfer.AppSettingsTransferSetInteractor
import de.obviza.shared.domain.interactor.transfer.SwitchToKmpEventSetInteractor
import de.obviza.shared.domain.interactor.transfer.SwitchToKmpFailedEventSetInteractor
import de.obviza.shared.domain.interactor.transfer.UserDbTransferSetInteractor
import de.obviza.shared.domain.manager.AudioPlayerManager
import de.obviza.shared.domain.manager.AudioRecorderManager
import de.obviza.shared.domain.manager.DateTimeManager
import de.obviza.shared.domain.manager.FatalErrorManager
import de.obviza.shared.domain.manager.FatalErrorMessageManager
import de.obviza.shared.domain.manager.FileManager
import de.obviza.shared.domain.manager.LanguageManager
import de.obviza.shared.domain.manager.MediaFileManager
import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.domain.manager.NodeResultManager
import de.obviza.shared.domain.manager.ResourcesManager
import de.obviza.shared.domain.manager.ThemeManager
import de.obviza.shared.domain.manager.deeplink.DeeplinkManager
import de.obviza.shared.domain.manager.network_status.NetworkStatusManager
import de.obviza.shared.domain.manager.notification.ReminderNotificationHandler
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.repository.LanguageRepository
import de.obviza.shared.domain.repository.NotificationStatusRepository
import de.obviza.shared.domain.repository.UserRepository
import de.obviza.shared.domain.transfer.settings.AppSettingsTransferRepository
import de.obviza.shared.domain.transfer.transfer_manager.SettingsTransferManager
import de.obviza.shared.domain.transfer.transfer_manager.TransferManager
import de.obviza.shared.domain.transfer.user.UserDbTransferRepository
import de.obviza.shared.domain.util.AppLifecycleObserver
import de.obviza.shared.domain.util.IntentProvider
import de.obviza.shared.domain.util.Prefs
import de.obviza.shared.domain.util.ServerUrlProvider
import de.obviza.shared.domain.util.deeplink.DeeplinkParser
import de.obviza.shared.domain.util.deeplink.DynamicLinksCompat
import de.obviza.shared.domain.util.fcm.FirebasePushNotificationHandler
import de.obviza.shared.notifier.domain.util.NotificationHandler
import de.obviza.shared.presentation.navigation.delegate.AcceptTestNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.AchievementsNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.ActivationNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.BasketSummaryNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.DeeplinkNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.DictionaryNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.FamilyNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.GamesNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.GrammarTutorNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.InputNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.IntermediateNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.LeaderboardNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.LearnCenterNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.LibraryNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.MemorizingNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.MoreOptionsNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.OnboardingNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.PackagesAndPricesNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.PracticeNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.PracticeSummaryNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.ProfileNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.ReportsNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.RootNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.ShopNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.SplashNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.TeltetecTrainingNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.SummaryNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.TestCenterNavigatorDelegate
import de.obviza.shared.presentation.navigation.delegate.impl.AcceptTestNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.AchievementsNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.ActivationNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.BasketSummaryNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.DeeplinkNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.DictionaryNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.FamilyNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.GamesNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.GrammarTutorNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.InputNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.IntermediateNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.LeaderboardNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.LearnCenterNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.LibraryNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.MemorizingNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.MoreOptionsNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.OnboardingNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.PackagesAndPricesNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.PracticeNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.PracticeSummaryNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.ProfileNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.ReportsNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.RootNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.ShopNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.SplashNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.TeltetecTrainingNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.SummaryNavigatorDelegateImpl
import de.obviza.shared.presentation.navigation.delegate.impl.TestCenterNavigatorDelegateImpl

import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine

import org.koin.core.module.Module

/**
 * Supplies the app-wide dependency definitions by overriding get() from GlobalModuleDefinition.
 * Its only state is the scope string. That string is the qualifier for the platform settings, SQL
 * driver and HTTP engine helpers, and for the Prefs and SettingsTransferManager definitions, which
 * must be looked up with that same qualifier.
 */
class SharedGlobalModule : GlobalModuleDefinition() {

    /**
     * Qualifier name shared by every _named(scope) registration and lookup in this module, and
     * passed to each platform helper that takes a scope. A definition registered under this name
     * is matched by a lookup that passes the same qualifier, as the AppSettingsManagerImpl and
     * SettingsTransferManagerImpl definitions do for Prefs. Keeping every registration and lookup
     * on this one field stops the two sides drifting apart.
     */
    private val scope = "app"

    /**
     * buildModule receives the groups in a fixed order: utilities, factories, mappers, managers,
     * data managers and shared repositories, then the named interactors and other groups. Because
     * get() has an expression body, every call evaluates buildModule again and returns a new
     * Module instead of a cached one.
     */
    @Suppress("LongMethod")
    override fun get(): Module = buildModule(
        // utilities
        {
            // Registered as a single and also bound to ModuleLoader. Consumers asking for the
            // interface and consumers asking for ModuleLoaderImpl receive the same instance.
            _singleOf(::ModuleLoaderImpl) bind ModuleLoader::class
            // Receives the same scope string that the Prefs definition on the next line uses as
            // the qualifier for its ObservableSettings lookup. If the two ever used different
            // names, that lookup would have nothing to match.
            platformSettingsFactoryScoped(scope)
            // Prefs is a single under _named(scope) and wraps the ObservableSettings fetched with
            // that qualifier. The lambda runs only when Prefs is resolved, not while the module is
            // built. AppSettingsManagerImpl and SettingsTransferManagerImpl both reach it through
            // get<Prefs>(_named(scope)), so they work on one shared SettingsWrapperPrefsImpl.
            _single<Prefs>(_named(scope)) { SettingsWrapperPrefsImpl(get<ObservableSettings>(_named(scope))) }
            // AppRestClientProvider names this logger explicitly at the end of the module. Since
            // that provider is a single, the logger it holds is created once, together with it.
            _factoryOf(::HttpClientLogger)
            // A factory, so each time the reminder receiver below is resolved it gets a new holder
            // rather than a shared one.
            _factoryOf(::ReminderNotificationInfoHolder)
            // The concrete TransferManager class is registered with no interface binding, so
            // consumers request it by its own type.
            _factoryOf(::TransferManager)
            _factoryOf(::SharedLocaleInfoProvider)
            _factoryOf(::SharedResourcesProvider)
            _factoryOf(::SharedAppLanguageSwitcher)
            _factoryOf(::DefaultAppLanguage)
            _factoryOf(::SharedFileSystem)
            _factoryOf(::SharedMediaPathResolver)
            _factoryOf(::SharedFileCompressor)
            _factoryOf(::SharedHtmlSourceCreator)
            // The validators are factories looked up by their concrete class, so every lookup
            // yields a new validator instance.
            _factoryOf(::EmailValidator)
            _factoryOf(::UserNameValidator)
            _factoryOf(::PasswordValidator)
            _factoryOf(::PasswordsComparisonValidator)
            _factoryOf(::AnnotationValidator)
            _factoryOf(::SharedDeviceInfoProvider)
            _factoryOf(::SharedUserAgentProvider)
            // SharedAppLifecycleObserver is registered only under its own class.
            // AppLifecycleObserverImpl on the next line is a separate definition, and it alone is
            // bound to the AppLifecycleObserver interface.
            _factoryOf(::SharedAppLifecycleObserver)
            _factoryOf(::AppLifecycleObserverImpl) bind AppLifecycleObserver::class
            // One of the few singles in this group. Every consumer shares one
            // ServerTimeDeltaProvider, so anything it keeps is seen by all of them, unlike the
            // factory providers around it.
            _singleOf(::ServerTimeDeltaProvider)
            // Also a single. A factory here would give each consumer its own SharedSHA1Provider.
            _singleOf(::SharedSHA1Provider)
            _factoryOf(::SharedAudioRecorderProvider)
            _factoryOf(::SharedAudioPlayerProvider)
            _factoryOf(::DefaultUserAvatarProvider)
            _factoryOf(::SharedPackagesProvider)
            _factoryOf(::AnalyticsUserIdProvider)
            // Bound to DynamicLinksCompat so callers depend on the interface. As a factory, each
            // lookup builds a new implementation.
            _factoryOf(::DynamicLinksCompatImpl) bind DynamicLinksCompat::class
            // every one of the 29 constructor dependencies is resolved from the scope
            _factory {
                // Each get() takes its type from the constructor parameter at the same position.
                // The list must therefore have exactly as many entries as the constructor has
                // parameters: adding or removing a parameter needs the same change here. Every
                // parameter type must have a definition, or resolution fails when a DeeplinkParser
                // is first requested. The result is bound to DeeplinkParser and is built anew on
                // each lookup.
                DeeplinkParserImpl(
                    get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
                    get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
                    get(), get(), get(), get(), get(), get(), get(), get(), get(),
                )
            } bind DeeplinkParser::class
            // Each deeplink handler is a factory registered under its concrete class with no
            // interface binding, so it is looked up by that class.
            _factoryOf(::LegacyReferralDeeplinkHandler)
            _factoryOf(::LegacyQrCodeDemoDeeplinkHandler)
            _factoryOf(::LegacyOpenPremiumPageDeeplinkHandler)
            _factoryOf(::LegacySharedTestDeeplinkHandler)
            _factoryOf(::LegacyStartFromWebDeeplinkHandler)
            _factoryOf(::LegacyBuyPremiumDeeplinkHandler)
            _factoryOf(::LegacyAvatarDeeplinkHandler)
            _factoryOf(::LegacyOpenShopDeeplinkHandler)
            _factoryOf(::LegacyMySchoolSelectionDeeplinkHandler)
            _factoryOf(::LegacyLeaderboardDeeplinkHandler)
            _factoryOf(::LegacyShopFilteredDeeplinkHandler)
            _factoryOf(::LegacyAutoLoginDeeplinkHandler)
            _factoryOf(::LegacyQrCodeFreeDeeplinkHandler)
            _factoryOf(::MarketingWebUrlDeeplinkHandler)
            _factoryOf(::LegacyCheaperPremiumDeeplinkHandler)
            _factoryOf(::LegacyComeFromSourceDeeplinkHandler)
            _factoryOf(::LegacySharedScreenDeeplinkHandler)
            _factoryOf(::LegacyWebIndexShopBookSeriesDeeplinkHandler)
            // The destination handlers are registered the same way as the legacy ones above: each
            // is a factory under its own class, with no interface binding.
            _factoryOf(::AcceptTestDeeplinkWithDestinationHandler)
            _factoryOf(::ShopWithFiltersDeeplinkWithDestinationHandler)
            _factoryOf(::QrCodeDemoDeeplinkWithDestinationHandler)
            _factoryOf(::QrCodeFreeDeeplinkWithDestinationHandler)
            _factoryOf(::GrammarTutorDeeplinkWithDestinationHandler)
            _factoryOf(::GDPRConsentDeeplinkWithDestinationHandler)
            _factoryOf(::MyEmailDeeplinkWithDestinationHandler)
            _factoryOf(::DictionaryDeeplinkWithDestinationHandler)
            _factoryOf(::ShareAppDeeplinkWithDestinationHandler)
            _factoryOf(::HttpQueryParamProvider)
            _factoryOf(::SharedCookieProvider)
            _factoryOf(::LeaderboardSchoolSearchDeeplinkWithDestinationHandler)
            _factoryOf(::OnboardingUserListDeeplinkWithDestinationHandler)
            // Written out instead of _factoryOf so that reminderManager can be passed as a Lazy.
            // The get() inside lazy runs only when the receiver first reads that value. Building
            // the receiver therefore does not resolve the reminder manager, and a missing or
            // failing definition surfaces at that first read. Through binds, the same definition
            // is reachable as ReminderNotificationHandler, as NotificationHandler and as its own
            // class, and each lookup creates a new receiver.
            _factory<ReminderNotificationHandleReceiverImpl> {
                ReminderNotificationHandleReceiverImpl(
                    logger = get(),
                    reminderNotificationInfoHolder = get(),
                    reminderManager = lazy { get() }
                )
            }.binds(
                arrayOf(ReminderNotificationHandler::class, NotificationHandler::class)
            )
            // As with the lifecycle observer, SharedIntentProvider is registered only by its
            // class. IntentProviderImpl alone is bound to IntentProvider.
            _factoryOf(::SharedIntentProvider)
            _factoryOf(::IntentProviderImpl) bind IntentProvider::class
            // The two analytics event providers and the push notification handler are singles, so
            // each consumer works through one shared instance of each.
            // FirebasePushNotificationHandlerImpl is also reachable as
            // FirebasePushNotificationHandler.
            _singleOf(::AmplitudeEventProvider)
            _singleOf(::FirebasePushNotificationHandlerImpl) bind FirebasePushNotificationHandler::class
            _singleOf(::AdjustEventProvider)
            // These platform helpers are called without the scope string, unlike the settings, SQL
            // driver and HTTP engine helpers.
            platformInAppUpdateProvider()
            platformIntentProvider()
        },
        // factories
        {
            // UserFactory is a single, while PurchaseUploadRequestFactory on the next line is a
            // factory. Only UserFactory is therefore shared between consumers.
            _singleOf(::UserFactory)
            _factoryOf(::PurchaseUploadRequestFactory)
        },
        // mappers
        {
            // Each transfer, exception or validation mapper is a factory looked up by its own
            // class, with no interface binding.
            _factoryOf(::UserTransferMapper)
            _factoryOf(::LoginExceptionMapper)
            _factoryOf(::LoginValidationMapper)
            _factoryOf(::GDPRStatusExceptionMapper)
            _factoryOf(::PurchaseTrialSubjectGetExceptionMapper)
            _factoryOf(::PurchaseUploadExceptionMapper)
            _factoryOf(::PurchaseReserveNowExceptionMapper)
        },
        // managers
        {
            platformNetworkStatusManagerSingle()

            // Written out because the Prefs it wraps is registered under _named(scope) and must be
            // fetched with that qualifier. The manager itself is a single registered as
            // AppSettingsManager without a qualifier, so callers ask for it unqualified.
            _single<AppSettingsManager> { AppSettingsManagerImpl(get<Prefs>(_named(scope))) }
            // Unlike the settings manager above, this is a factory, and it is itself registered
            // under _named(scope). A lookup must pass that qualifier, as the
            // AppSettingsTransferDataManager definition does. Each lookup creates a new manager,
            // but every one wraps the same single Prefs.
            _factory<SettingsTransferManager>(_named(scope)) { SettingsTransferManagerImpl(get<Prefs>(_named(scope))) }

            // These managers are singles bound to their interfaces. Consumers asking for
            // ThemeManager, DateTimeManager, LanguageManager and the rest each receive one shared
            // implementation.
            _singleOf(::ThemeManagerImpl) bind ThemeManager::class
            _singleOf(::DateTimeManagerImpl) bind DateTimeManager::class
            _singleOf(::LanguageManagerImpl) bind LanguageManager::class
            _singleOf(::MessageManagerImpl) bind MessageManager::class
            _singleOf(::ResourcesManagerImpl) bind ResourcesManager::class
            _singleOf(::FileManagerImpl) bind FileManager::class
            _singleOf(::MediaFileManagerImpl) bind MediaFileManager::class
            _singleOf(::FatalErrorManagerImpl) bind FatalErrorManager::class
            _singleOf(::FatalErrorMessageManagerImpl) bind FatalErrorMessageManager::class

            // Spelled out because settingsTransferManager has to be fetched with _named(scope),
            // the qualifier SettingsTransferManager was registered under. A plain type-only lookup
            // would not pass that qualifier.
            _factory<AppSettingsTransferDataManager> {
                AppSettingsTransferDataManager(
                    settingsTransferManager = get<SettingsTransferManager>(_named(scope))
                )
            }
            // Built with named arguments. Both values are resolved by their parameter types, and
            // each resolution creates a new data manager.
            _factory<UserDbTransferDataManager> {
                UserDbTransferDataManager(
                    userDao = get(),
                    userTransferMapper = get(),
                )
            }
            // The remote data managers, this one and ShopRemoteDataManager, are factories.
            // UserDataManager and UserAvatarDataManager just after them are singles shared by
            // every consumer.
            _factoryOf(::LoginRemoteDataManager)
            _singleOf(::UserDataManager)
            _singleOf(::UserAvatarDataManager)
            _factoryOf(::ShopRemoteDataManager)
            // NodeResultManagerImpl and DeeplinkManagerImpl are singles bound to their interfaces,
            // so one instance of each serves all lookups.
            _singleOf(::NodeResultManagerImpl) bind NodeResultManager::class
            _singleOf(::DeeplinkManagerImpl) bind DeeplinkManager::class
            _factoryOf(::GDPRStatusDataManager)
            _singleOf(::NetworkStatusManagerImpl) bind NetworkStatusManager::class
            // The audio managers are factories, unlike most managers in this group. Each consumer
            // resolving AudioRecorderManager or AudioPlayerManager gets its own implementation
            // instance.
            _factoryOf(::AudioRecorderManagerImpl) bind AudioRecorderManager::class
            _factoryOf(::AudioPlayerManagerImpl) bind AudioPlayerManager::class
            _factoryOf(::UserRoleDataManager)
        },
        // data managers
        {
            // All three definitions in this group are singles, so each instance is created once
            // and then shared by every consumer.
            _singleOf(::GlobalMediaDataManager)
            _singleOf(::DictionaryLanguagesDataManager)
            _singleOf(::InAppUpdateManager)
        },
        // shared repositories
        {
            // The two transfer repositories are factories bound to their interfaces. The
            // notification status, language and user repositories after them are singles.
            _factoryOf(::AppSettingsTransferRepositoryImpl) bind AppSettingsTransferRepository::class
            _factoryOf(::UserDbTransferRepositoryImpl) bind UserDbTransferRepository::class
            _singleOf(::NotificationStatusRepositoryImpl) bind NotificationStatusRepository::class
            _singleOf(::LanguageRepositoryImpl) bind LanguageRepository::class
            _singleOf(::UserRepositoryImpl) bind UserRepository::class
        },
        // shared interactors
        interactors = {
            _factoryOf(::AppSettingsTransferSetInteractor)
            _factoryOf(::UserDbTransferSetInteractor)
            _factoryOf(::NotificationStatusGetInteractor)
            _factoryOf(::UserSignedStatusGetInteractor)
            _factoryOf(::LoginInteractor)
            _factoryOf(::SwitchToKmpEventSetInteractor)
            _factoryOf(::SwitchToKmpFailedEventSetInteractor)
        },
        // navigator delegates, local database and network
        other = {
            // every one of the 27 constructor dependencies is resolved from the scope
            _factory {
                // As with DeeplinkParserImpl, each positional get() is typed by the constructor
                // parameter it fills, so the list must match the constructor's parameter count
                // exactly. A missing definition for any of those types makes resolution fail when
                // a RootNavigatorDelegate is requested. A new delegate is built on each lookup,
                // and the other delegates below are likewise factories bound to their interfaces.
                RootNavigatorDelegateImpl(
                    get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
                    get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
                    get(), get(), get(), get(), get(), get(), get(),
                )
            } bind RootNavigatorDelegate::class
            _factoryOf(::SummaryNavigatorDelegateImpl) bind SummaryNavigatorDelegate::class
            _factoryOf(::SplashNavigatorDelegateImpl) bind SplashNavigatorDelegate::class
            _factoryOf(::ShopNavigatorDelegateImpl) bind ShopNavigatorDelegate::class
            _factoryOf(::OnboardingNavigatorDelegateImpl) bind OnboardingNavigatorDelegate::class
            _factoryOf(::MoreOptionsNavigatorDelegateImpl) bind MoreOptionsNavigatorDelegate::class
            _factoryOf(::LearnCenterNavigatorDelegateImpl) bind LearnCenterNavigatorDelegate::class
            _factoryOf(::IntermediateNavigatorDelegateImpl) bind IntermediateNavigatorDelegate::class
            _factoryOf(::DictionaryNavigatorDelegateImpl) bind DictionaryNavigatorDelegate::class
            _factoryOf(::ActivationNavigatorDelegateImpl) bind ActivationNavigatorDelegate::class
            _factoryOf(::InputNavigatorDelegateImpl) bind InputNavigatorDelegate::class
            _factoryOf(::MemorizingNavigatorDelegateImpl) bind MemorizingNavigatorDelegate::class
            _factoryOf(::LibraryNavigatorDelegateImpl) bind LibraryNavigatorDelegate::class
            _factoryOf(::PracticeNavigatorDelegateImpl) bind PracticeNavigatorDelegate::class
            _factoryOf(::ReportsNavigatorDelegateImpl) bind ReportsNavigatorDelegate::class
            _factoryOf(::PracticeSummaryNavigatorDelegateImpl) bind PracticeSummaryNavigatorDelegate::class
            _factoryOf(::TestCenterNavigatorDelegateImpl) bind TestCenterNavigatorDelegate::class
            _factoryOf(::LeaderboardNavigatorDelegateImpl) bind LeaderboardNavigatorDelegate::class
            _factoryOf(::DeeplinkNavigatorDelegateImpl) bind DeeplinkNavigatorDelegate::class
            _factoryOf(::ProfileNavigatorDelegateImpl) bind ProfileNavigatorDelegate::class
            _factoryOf(::GamesNavigatorDelegateImpl) bind GamesNavigatorDelegate::class
            _factoryOf(::GrammarTutorNavigatorDelegateImpl) bind GrammarTutorNavigatorDelegate::class
            _factoryOf(::AchievementsNavigatorDelegateImpl) bind AchievementsNavigatorDelegate::class
            _factoryOf(::PackagesAndPricesNavigatorDelegateImpl) bind PackagesAndPricesNavigatorDelegate::class
            _factoryOf(::BasketSummaryNavigatorDelegateImpl) bind BasketSummaryNavigatorDelegate::class
            _factoryOf(::AcceptTestNavigatorDelegateImpl) bind AcceptTestNavigatorDelegate::class
            _factoryOf(::FamilyNavigatorDelegateImpl) bind FamilyNavigatorDelegate::class
            _factoryOf(::TeltetecTrainingNavigatorDelegateImpl) bind TeltetecTrainingNavigatorDelegate::class

            // local database
            platformSqlDriverFactoryScoped(scope, AppDb.Companion.Schema)

            _factory<UserEntity.Adapter> {
                // SQLDelight generates one Adapter parameter for each UserEntity column that
                // declares a custom Kotlin type, in column order. These positional arguments must
                // follow that order: a StringListToStringColumnAdapter first, then an
                // IntToLongColumnAdapter. The adapter is a factory, but the AppDb below is the
                // definition that fetches it, and AppDb is a single.
                UserEntity.Adapter(
                    StringListToStringColumnAdapter(),
                    IntToLongColumnAdapter(),
                )
            }

            _single<AppDb> {
                // A single, so one AppDb wraps the SqlDriver looked up with _named(scope). That is
                // the qualifier given to the platform driver helper above, together with AppDb's
                // schema. Changing the scope passed to either call without the other leaves this
                // lookup unmatched. UserDao and UserAvatarDao, registered right after, are singles
                // as well.
                AppDb(
                    driver = get<SqlDriver>(_named(scope)),
                    userEntityAdapter = get<UserEntity.Adapter>(),
                )
            }
            _singleOf(::UserDao)
            _singleOf(::UserAvatarDao)

            // network
            _singleOf(::ServerUrlProviderImpl) bind ServerUrlProvider::class
            _singleOf(::SharedNetworkExceptionHandler)
            _singleOf(::HttpResponseCodeValidator)
            _singleOf(::BaseHttpResponseSerializer)
            platformHttpClientEngineFactoryScoped(scope)
            _single<AppRestClientProvider> {
                // Only the engine is fetched with _named(scope), matching the scope passed to the
                // platform HTTP engine helper just above; the other five dependencies are resolved
                // by type. The provider is a single, and the HttpClient single that follows calls
                // createHttpClient on it once, so every consumer of HttpClient gets the same
                // client. ShopApiImpl, LoginApiImpl, DeeplinkApiImpl and GeoApiImpl after it are
                // singles bound to their interfaces.
                AppRestClientProvider(
                    engine = get<HttpClientEngine>(_named(scope)),
                    debugModeProvider = get<DebugModeProvider>(),
                    httpResponseSerializer = get<BaseHttpResponseSerializer>(),
                    sharedNetworkExceptionHandler = get<SharedNetworkExceptionHandler>(),
                    httpResponseCodeValidator = get<HttpResponseCodeValidator>(),
                    httpClientLogger = get<HttpClientLogger>(),
                )
            }
            _single<HttpClient> { get<AppRestClientProvider>().createHttpClient() }
            _singleOf(::ShopApiImpl) bind ShopApi::class
            _singleOf(::LoginApiImpl) bind LoginApi::class
            _singleOf(::DeeplinkApiImpl) bind DeeplinkApi::class
            _singleOf(::GeoApiImpl) bind GeoApi::class
        },
    )
}
