/*
 * Registers, for one user, the object graph that backs that user's session: storage, entity
 * factories, mappers, managers, data managers, repositories, interactors, the content database,
 * the HTTP stack and the sync processors. A name string derived from the user id ties the per-user
 * pieces together. The settings, SQL driver, HTTP engine and HTTP client are registered under that
 * name, and the Prefs, database, client provider and API look them up with the same name. Most
 * other definitions are resolved by type only, through constructor references or get() calls.
 * Close callbacks on the sync runner, HTTP client and network status service shut those objects
 * down when their definitions are released.
 */
package de.obviza.shared.di.module.feature.active_user

import com.russhwolf.settings.ObservableSettings
import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.DependencyModuleDefinition
import de.obviza.shared.core.di.module.core._factory
import de.obviza.shared.core.di.module.core._factoryOf
import de.obviza.shared.core.di.module.core._named
import de.obviza.shared.core.di.module.core._single
import de.obviza.shared.core.di.module.core._singleOf
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.core.di.module.core.onClose
import de.obviza.shared.data.data_manager.achievement.AchievementDataManager
import de.obviza.shared.data.data_manager.achievement.AchievementEventDataManager
import de.obviza.shared.data.data_manager.achievement.AchievementEventRemoteDataManager
import de.obviza.shared.data.data_manager.achievement.AchievementGroupDataManager
import de.obviza.shared.data.data_manager.achievement.AchievementGroupRemoteDataManager
import de.obviza.shared.data.data_manager.achievement.AchievementMediaDataManager
import de.obviza.shared.data.data_manager.achievement.AchievementMediaRemoteDataManager
import de.obviza.shared.data.data_manager.achievement.AchievementRemoteDataManager
import de.obviza.shared.data.data_manager.achievement.TranslationDataManager
import de.obviza.shared.data.data_manager.activation_status.CardActivationStatusDataManager
import de.obviza.shared.data.data_manager.annotation.CardAnnotationDataManager
import de.obviza.shared.data.data_manager.annotation.CardAnnotationRemoteDataManager
import de.obviza.shared.data.data_manager.card.CardDataManager
import de.obviza.shared.data.data_manager.card.CardMetadataManager
import de.obviza.shared.data.data_manager.card.CardMetadataRemoteDataManager
import de.obviza.shared.data.data_manager.card.CardRemoteDataManager
import de.obviza.shared.data.data_manager.card.ReportCardRemoteDataManager
import de.obviza.shared.data.data_manager.card_history.CardHistoryDataManager
import de.obviza.shared.data.data_manager.card_history.CardHistoryRemoteDataManager
import de.obviza.shared.data.data_manager.client_feedback.ClientFeedbackDataManager
import de.obviza.shared.data.data_manager.family.FamilySettingsRemoteDataManager
import de.obviza.shared.data.data_manager.game.GameAccessDataManager
import de.obviza.shared.data.data_manager.learning_progress.LearningProgressDataManager
import de.obviza.shared.data.data_manager.learning_progress.LearningProgressRemoteDataManager
import de.obviza.shared.data.data_manager.logout.LogoutDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaDataManager
import de.obviza.shared.data.data_manager.media_manager.MediaRemoteDataManager
import de.obviza.shared.data.data_manager.phase.PhaseDataManager
import de.obviza.shared.data.data_manager.preferences.PreferencesRemoteDataManager
import de.obviza.shared.data.data_manager.purchase.PurchaseDataManager
import de.obviza.shared.data.data_manager.purchase.PurchaseRemoteDataManager
import de.obviza.shared.data.data_manager.teltetec.TeltetecPenDataManager
import de.obviza.shared.data.data_manager.teltetec.TeltetecRemotePenDataManager
import de.obviza.shared.data.data_manager.subject.SubjectDataManager
import de.obviza.shared.data.data_manager.subject.SubjectMetadataDataManager
import de.obviza.shared.data.data_manager.subject.SubjectMetadataRemoteDataManager
import de.obviza.shared.data.data_manager.subject.SubjectRemoteDataManager
import de.obviza.shared.data.data_manager.sync.SyncJobDataManager
import de.obviza.shared.data.data_manager.sync.SyncJobRemoteDataManager
import de.obviza.shared.data.data_manager.test.TestCardDataManager
import de.obviza.shared.data.data_manager.test.TestDataManager
import de.obviza.shared.data.data_manager.test.TestRemoteDataManager
import de.obviza.shared.data.data_manager.test.TestResultDataManager
import de.obviza.shared.data.data_manager.test.TestResultRemoteDataManager
import de.obviza.shared.data.data_manager.unit.UnitDataManager
import de.obviza.shared.data.data_manager.unit.UnitRemoteDataManager
import de.obviza.shared.data.data_manager.user.GDPRStatusRemoteDataManager
import de.obviza.shared.data.data_manager.user.GeoDataManager
import de.obviza.shared.data.data_manager.user.UserPushNotificationRemoteDataManager
import de.obviza.shared.data.data_manager.user.UserRemoteDataManager
import de.obviza.shared.data.data_manager.user_metric.UserMetricDataManager
import de.obviza.shared.data.data_manager.user_metric.UserMetricPreferencesDataManager
import de.obviza.shared.data.data_manager.user_metric.UserMetricPreferencesRemoteDataManager
import de.obviza.shared.data.data_manager.user_metric.UserMetricRemoteDataManager
import de.obviza.shared.data.db.factory.AchievementFactory
import de.obviza.shared.data.db.factory.AchievementMediaFactory
import de.obviza.shared.data.db.factory.CardActivationStatusFactory
import de.obviza.shared.data.db.factory.CardAnnotationFactory
import de.obviza.shared.data.db.factory.CardFactory
import de.obviza.shared.data.db.factory.CardHistoryFactory
import de.obviza.shared.data.db.factory.CardLearningProgressFactory
import de.obviza.shared.data.db.factory.PhaseFactory
import de.obviza.shared.data.db.factory.PurchaseFactory
import de.obviza.shared.data.db.factory.TeltetecPenFactory
import de.obviza.shared.data.db.factory.SubjectFactory
import de.obviza.shared.data.db.factory.SubjectMetadataFactory
import de.obviza.shared.data.db.factory.SyncJobFactory
import de.obviza.shared.data.db.factory.TestCardFactory
import de.obviza.shared.data.db.factory.TestFactory
import de.obviza.shared.data.db.factory.TestResultFactory
import de.obviza.shared.data.db.factory.TranslationFactory
import de.obviza.shared.data.db.factory.UnitFactory
import de.obviza.shared.data.db.util.CardManager
import de.obviza.shared.data.db.util.SubjectManager
import de.obviza.shared.data.db.util.UnitManager
import de.obviza.shared.data.factory.ReportCardRequestFactory
import de.obviza.shared.data.manager.AccessTokenManagerImpl
import de.obviza.shared.data.manager.ImageManagerImpl
import de.obviza.shared.data.manager.deeplink.DeeplinkShareManagerImpl
import de.obviza.shared.data.manager.deeplink.DeeplinkShortLinkRemoteDataManagerImpl
import de.obviza.shared.data.manager.notification.ReminderManagerImpl
import de.obviza.shared.data.manager.notification.ReminderTimeProviderImpl
import de.obviza.shared.data.manager.settings.UserSettingsManagerImpl
import de.obviza.shared.data.manager.sync.SyncManagerImpl
import de.obviza.shared.data.manager.sync.SyncRunnerManagerImpl
import de.obviza.shared.data.mapper.content.AchievementEventDtoMapper
import de.obviza.shared.data.mapper.content.AnnotationDtoMapper
import de.obviza.shared.data.mapper.content.CardDtoMapper
import de.obviza.shared.data.mapper.content.CardHistoryDtoMapper
import de.obviza.shared.data.mapper.content.CardLearningProgressDtoMapper
import de.obviza.shared.data.mapper.content.CardMetadataDtoMapper
import de.obviza.shared.data.mapper.content.PreferencesDtoMapper
import de.obviza.shared.data.mapper.content.SubjectDtoMapper
import de.obviza.shared.data.mapper.content.SubjectMetadataDtoMapper
import de.obviza.shared.data.mapper.content.TestDtoMapper
import de.obviza.shared.data.mapper.content.TestResultDtoMapper
import de.obviza.shared.data.mapper.content.UnitDtoMapper
import de.obviza.shared.data.mapper.content.UserMetricPreferencesDtoMapper
import de.obviza.shared.data.mapper.input.SubjectCompactInfoModelMapper
import de.obviza.shared.data.mapper.teltetec.TeltetecPenDtoMapper
import de.obviza.shared.data.net.user.factory.AddFamilyMemberRequestFactory
import de.obviza.shared.data.net.user.factory.FamilySettingsSetRequestFactory
import de.obviza.shared.data.repository.CardRepositoryImpl
import de.obviza.shared.data.repository.ClientFeedbackRepositoryImpl
import de.obviza.shared.data.repository.CommonShareAppRepositoryImpl
import de.obviza.shared.data.repository.SubjectRepositoryImpl
import de.obviza.shared.data.repository.TestRepositoryImpl
import de.obviza.shared.data.transfer.SettingsTransferManagerImpl
import de.obviza.shared.data.transfer.transfer_data.UserSettingsTransferDataManager
import de.obviza.shared.data.util.DeleteSubjectConfirmationCodeProvider
import de.obviza.shared.data.util.SettingsWrapperPrefsImpl
import de.obviza.shared.data.util.image.SharedImageEditor
import de.obviza.shared.di.module.platformSettingsFactoryScoped
import de.obviza.shared.domain.interactor.common.ClientFeedbackLinkGetInteractor
import de.obviza.shared.domain.interactor.common.PremiumAccountStatusFlowInteractor
import de.obviza.shared.domain.manager.AccessTokenManager
import de.obviza.shared.domain.manager.ImageManager
import de.obviza.shared.domain.manager.deeplink.DeeplinkShareManager
import de.obviza.shared.domain.manager.deeplink.DeeplinkShortLinkRemoteDataManager
import de.obviza.shared.domain.manager.notification.ReminderManager
import de.obviza.shared.domain.manager.notification.ReminderTimeProvider
import de.obviza.shared.domain.manager.settings.UserSettingsManager
import de.obviza.shared.domain.manager.sync.SyncManager
import de.obviza.shared.domain.manager.sync.SyncRunnerManager
import de.obviza.shared.domain.repository.CardRepository
import de.obviza.shared.domain.repository.ClientFeedbackRepository
import de.obviza.shared.domain.repository.CommonShareAppRepository
import de.obviza.shared.domain.repository.SubjectRepository
import de.obviza.shared.domain.repository.TestRepository
import de.obviza.shared.domain.transfer.transfer_manager.SettingsTransferManager
import de.obviza.shared.domain.util.Prefs
import org.koin.core.module.Module
import app.cash.sqldelight.EnumColumnAdapter
import de.obviza.data.AchievementEntity
import de.obviza.data.AchievementEventEntity
import de.obviza.data.AchievementGroupEntity
import de.obviza.data.AchievementMediaEntity
import de.obviza.data.BannerEntity
import de.obviza.data.CardActivationStatusEntity
import de.obviza.data.CardHistoryEntity
import de.obviza.data.CardLearningProgressEntity
import de.obviza.data.PhaseEntity
import de.obviza.data.PracticeStarRewardEntity
import de.obviza.data.ScoreBoardEntity
import de.obviza.data.SubjectEntity
import de.obviza.data.SyncJobEntity
import de.obviza.data.TestEntity
import de.obviza.data.TestResultEntity
import de.obviza.data.UnitEntity
import de.obviza.data.UserMetricEntity
import de.obviza.data.UserMetricPreferencesEntity
import de.obviza.db.content.ContentDb
import de.obviza.shared.data.db.adapters.BannerIdToStringColumnAdapter
import de.obviza.shared.data.db.adapters.CardMetadataToStringColumnAdapter
import de.obviza.shared.data.db.adapters.IntToLongColumnAdapter
import de.obviza.shared.data.db.adapters.LearningProgressToStringColumnAdapter
import de.obviza.shared.data.db.adapters.StringListToStringColumnAdapter
import de.obviza.shared.data.db.content.dao.AchievementDao
import de.obviza.shared.data.db.content.dao.AchievementEventDao
import de.obviza.shared.data.db.content.dao.AchievementGroupDao
import de.obviza.shared.data.db.content.dao.AchievementMediaDao
import de.obviza.shared.data.db.content.dao.BannerDao
import de.obviza.shared.data.db.content.dao.CardActivationStatusDao
import de.obviza.shared.data.db.content.dao.CardAnnotationDao
import de.obviza.shared.data.db.content.dao.CardDao
import de.obviza.shared.data.db.content.dao.CardHistoryDao
import de.obviza.shared.data.db.content.dao.CardLearningProgressDao
import de.obviza.shared.data.db.content.dao.PhaseDao
import de.obviza.shared.data.db.content.dao.PracticeStarRewardDao
import de.obviza.shared.data.db.content.dao.PurchaseDao
import de.obviza.shared.data.db.content.dao.ScoreBoardDao
import de.obviza.shared.data.db.content.dao.TeltetecPenDao
import de.obviza.shared.data.db.content.dao.SubjectDao
import de.obviza.shared.data.db.content.dao.SubjectMetadataDao
import de.obviza.shared.data.db.content.dao.SyncJobDao
import de.obviza.shared.data.db.content.dao.TestCardDao
import de.obviza.shared.data.db.content.dao.TestDao
import de.obviza.shared.data.db.content.dao.TestResultDao
import de.obviza.shared.data.db.content.dao.TranslationDao
import de.obviza.shared.data.db.content.dao.UnitDao
import de.obviza.shared.data.db.content.dao.UserMetricDao
import de.obviza.shared.data.db.content.dao.UserMetricPreferencesDao
import de.obviza.shared.di.module.platformSqlDriverFactoryScoped
import de.obviza.shared.domain.model.enums.AchievementEventType
import de.obviza.shared.domain.model.enums.AchievementReward
import de.obviza.shared.domain.model.enums.AchievementType
import de.obviza.shared.domain.model.enums.ChangeReason
import de.obviza.shared.domain.model.enums.ContentOperationType
import de.obviza.shared.domain.model.enums.ContentType
import de.obviza.shared.domain.model.enums.GameType
import de.obviza.shared.domain.model.enums.JobState
import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.model.enums.RequestOperationType
import de.obviza.shared.domain.model.enums.UserInputType
import de.obviza.shared.domain.model.enums.UserMetricType
import org.koin.core.module.dsl.singleOf
import de.obviza.shared.data.manager.network_status.UserNetworkStatusServiceImpl
import de.obviza.shared.data.net.user.UserRestClientProvider
import de.obviza.shared.data.net.user.api.UserApi
import de.obviza.shared.data.net.user.api.impl.UserApiImpl
import de.obviza.shared.data.net.user.util.DefaultHeadersProvider
import de.obviza.shared.data.net.user.util.UserClientHttpResponseSerializer
import de.obviza.shared.di.module.platformHttpClientEngineFactoryScoped
import de.obviza.shared.domain.manager.UserNetworkStatusService
import io.ktor.client.HttpClient
import de.obviza.shared.core.di.module.core.singleOf25
import de.obviza.shared.data.processor.AchievementEventProcessor
import de.obviza.shared.data.processor.AchievementGroupProcessor
import de.obviza.shared.data.processor.AchievementMediaProcessor
import de.obviza.shared.data.processor.AchievementProcessor
import de.obviza.shared.data.processor.AnnotationProcessor
import de.obviza.shared.data.processor.CardHistoryProcessor
import de.obviza.shared.data.processor.CardLearningProgressProcessor
import de.obviza.shared.data.processor.CardMetadataProcessor
import de.obviza.shared.data.processor.CardProcessor
import de.obviza.shared.data.processor.GdprStatusProcessor
import de.obviza.shared.data.processor.JossoInfoProcessor
import de.obviza.shared.data.processor.MediaGetProcessor
import de.obviza.shared.data.processor.MediaPutProcessor
import de.obviza.shared.data.processor.PreferencesProcessor
import de.obviza.shared.data.processor.PurchaseProcessor
import de.obviza.shared.data.processor.TeltetecPenProcessor
import de.obviza.shared.data.processor.SubjectMetadataProcessor
import de.obviza.shared.data.processor.SubjectProcessor
import de.obviza.shared.data.processor.SyncJobProcessor
import de.obviza.shared.data.processor.TestProcessor
import de.obviza.shared.data.processor.TestResultProcessor
import de.obviza.shared.data.processor.UnitProcessor
import de.obviza.shared.data.processor.UnknownContentProcessor
import de.obviza.shared.data.processor.UserMetricPreferencesProcessor
import de.obviza.shared.data.processor.UserMetricProcessor
import de.obviza.shared.data.processor.handler.ProcessorsHandlerImpl
import de.obviza.shared.domain.processor.ProcessorsHandler

// Builds the Koin module for one user's scope: settings, factories, mappers, managers,
// data managers, repositories and interactors, plus the database, network and sync
// processor definitions.
class ActiveUserModule(userId: String) : DependencyModuleDefinition() {

    /**
     * Qualifier text for every per-user definition in this module. A user id of "42" yields
     * "user_42". The settings, Prefs, settings transfer manager, SQL driver, HTTP engine and HTTP
     * client are all registered or looked up under that name, so modules built for different ids
     * keep separate instances of those types. Definitions registered without the name are keyed
     * only by their type.
     */
    private val scope = "user_" + userId

    /**
     * Hands buildModule several positional lambdas, grouped by role, then the interactors as a
     * named argument, then a trailing lambda for the database, network and sync processors.
     * Because the groups are matched to buildModule's parameters by position, a new group must go
     * in the matching position or be passed by name, as interactors is.
     */
    override fun get(): Module {
        return buildModule({
            // Settings and prefs are qualified by the user scope, so each user has their own storage.
            platformSettingsFactoryScoped(scope)
            // Prefs wraps the ObservableSettings that platformSettingsFactoryScoped registers for
            // this scope. The lookup passes the same scope name, so if the settings were
            // registered without that name, or under another user's name, resolution fails when
            // Prefs is first built.
            _single<Prefs>(_named(scope)) { SettingsWrapperPrefsImpl(get<ObservableSettings>(_named(scope))) }
            _factoryOf(::DeleteSubjectConfirmationCodeProvider)
            // The bind makes this implementation available under the ReminderTimeProvider
            // interface, so consumers that inject the interface receive it.
            _factoryOf(::ReminderTimeProviderImpl) bind ReminderTimeProvider::class
        }, {
            // Each entry passes a constructor reference, so the constructor's parameters are
            // supplied from the container. Adding a parameter to one of these classes therefore
            // requires a definition of that type to be reachable when the factory is first
            // requested.
            _singleOf(::SubjectFactory)
            _singleOf(::SubjectMetadataFactory)
            _singleOf(::UnitFactory)
            _singleOf(::ReportCardRequestFactory)
            _singleOf(::CardFactory)
            _singleOf(::CardHistoryFactory)
            _singleOf(::CardActivationStatusFactory)
            _singleOf(::CardLearningProgressFactory)
            _singleOf(::CardAnnotationFactory)
            _singleOf(::TestFactory)
            _singleOf(::TestResultFactory)
            _singleOf(::TestCardFactory)
            _singleOf(::FamilySettingsSetRequestFactory)
            _singleOf(::AddFamilyMemberRequestFactory)

            _singleOf(::SyncJobFactory)
            _singleOf(::PhaseFactory)
            _singleOf(::TranslationFactory)
            _singleOf(::PurchaseFactory)
            _singleOf(::AchievementFactory)
            _singleOf(::AchievementMediaFactory)
            _singleOf(::TeltetecPenFactory)
        }, {
            // DTO mappers are registered with _factoryOf, unlike the entity factories above, which
            // use _singleOf. Their constructor parameters are also injected from the container.
            _factoryOf(::CardLearningProgressDtoMapper)
            _factoryOf(::CardMetadataDtoMapper)
            _factoryOf(::SubjectCompactInfoModelMapper)
            _factoryOf(::SubjectDtoMapper)
            _factoryOf(::SubjectMetadataDtoMapper)
            _factoryOf(::UnitDtoMapper)
            _factoryOf(::CardDtoMapper)
            _factoryOf(::TestDtoMapper)
            _factoryOf(::TestResultDtoMapper)
            _factoryOf(::AnnotationDtoMapper)
            _factoryOf(::CardHistoryDtoMapper)
            _factoryOf(::PreferencesDtoMapper)
            _factoryOf(::UserMetricPreferencesDtoMapper)
            _factoryOf(::AchievementEventDtoMapper)
            _factoryOf(::TeltetecPenDtoMapper)
        }, {
            // Built over the scope-named Prefs, so the settings it manages are kept in this user's
            // own storage. The manager itself has no name qualifier and is found by its
            // UserSettingsManager type.
            _single<UserSettingsManager> { UserSettingsManagerImpl(get<Prefs>(_named(scope))) }
            // Unlike most definitions here, this one is registered under the scope name, so an
            // unqualified lookup of SettingsTransferManager does not match it.
            // UserSettingsTransferDataManager below asks for it with the same name.
            _factory<SettingsTransferManager>(_named(scope)) { SettingsTransferManagerImpl(get<Prefs>(_named(scope))) }
            // These three managers are registered by class only, with no interface binding, so
            // they are injected by their concrete type.
            _singleOf(::SubjectManager)
            _singleOf(::UnitManager)
            _singleOf(::CardManager)
            // Bound to SyncManager so that consumers depending on the interface receive this
            // implementation.
            _singleOf(::SyncManagerImpl) bind SyncManager::class
            // The close callback calls the runner's own onClose when the definition is released,
            // so whatever the runner keeps running is stopped together with the user's module. The
            // safe call skips a null instance. The runner is also exposed as SyncRunnerManager
            // through the trailing bind.
            _singleOf(::SyncRunnerManagerImpl) onClose { it?.onClose() } bind SyncRunnerManager::class
            _singleOf(::ReminderManagerImpl) bind ReminderManager::class
            _singleOf(::DeeplinkShareManagerImpl) bind DeeplinkShareManager::class
            _singleOf(::AccessTokenManagerImpl) bind AccessTokenManager::class
        }, {
            // An explicit lambda is used instead of a constructor reference because it lets the
            // SettingsTransferManager be fetched with the scope name. A lookup by type alone would
            // not find the qualified definition registered above.
            _factory<UserSettingsTransferDataManager> {
                UserSettingsTransferDataManager(get<SettingsTransferManager>(_named(scope)))
            }
            _factoryOf(::GDPRStatusRemoteDataManager)
            _factoryOf(::MediaDataManager)
            // Bound to ImageManager. Together with the deep link short link manager below, it is
            // one of only two entries in this group exposed under an interface. Every other data
            // manager here is requested by its concrete class.
            _factoryOf(::ImageManagerImpl) bind ImageManager::class
            _factoryOf(::SubjectDataManager)
            _factoryOf(::PhaseDataManager)
            _factoryOf(::SubjectMetadataDataManager)
            _factoryOf(::SyncJobDataManager)
            _factoryOf(::SharedImageEditor)
            _factoryOf(::SyncJobRemoteDataManager)
            _factoryOf(::CardDataManager)
            _factoryOf(::CardActivationStatusDataManager)
            _factoryOf(::CardHistoryDataManager)
            _factoryOf(::LearningProgressDataManager)
            _factoryOf(::CardMetadataManager)
            _factoryOf(::CardAnnotationDataManager)
            _factoryOf(::UnitDataManager)
            _factoryOf(::TestDataManager)
            _factoryOf(::TestResultDataManager)
            _factoryOf(::TestCardDataManager)
            _factoryOf(::FamilySettingsRemoteDataManager)
            _factoryOf(::ClientFeedbackDataManager)
            _factoryOf(::GameAccessDataManager)
            _factoryOf(::SubjectRemoteDataManager)
            _factoryOf(::SubjectMetadataRemoteDataManager)
            _factoryOf(::UnitRemoteDataManager)
            _factoryOf(::UserRemoteDataManager)
            _factoryOf(::CardRemoteDataManager)
            _factoryOf(::ReportCardRemoteDataManager)
            _factoryOf(::LearningProgressRemoteDataManager)
            _factoryOf(::CardMetadataRemoteDataManager)
            _factoryOf(::TestRemoteDataManager)
            _factoryOf(::TestResultRemoteDataManager)
            _factoryOf(::CardAnnotationRemoteDataManager)
            _factoryOf(::CardHistoryRemoteDataManager)
            _factoryOf(::PreferencesRemoteDataManager)
            _factoryOf(::MediaRemoteDataManager)
            // Exposed under DeeplinkShortLinkRemoteDataManager, which is the type consumers must
            // request to receive this implementation by interface.
            _factoryOf(::DeeplinkShortLinkRemoteDataManagerImpl) bind DeeplinkShortLinkRemoteDataManager::class
            _factoryOf(::LogoutDataManager)
            _factoryOf(::UserMetricRemoteDataManager)
            _factoryOf(::UserMetricDataManager)
            _factoryOf(::UserMetricPreferencesRemoteDataManager)
            _factoryOf(::UserMetricPreferencesDataManager)
            _factoryOf(::AchievementRemoteDataManager)
            _factoryOf(::AchievementDataManager)
            _factoryOf(::AchievementGroupRemoteDataManager)
            _factoryOf(::AchievementMediaRemoteDataManager)
            _factoryOf(::AchievementGroupDataManager)
            _factoryOf(::AchievementMediaDataManager)
            _factoryOf(::TranslationDataManager)
            _factoryOf(::AchievementEventRemoteDataManager)
            _factoryOf(::AchievementEventDataManager)
            _factoryOf(::PurchaseDataManager)
            _factoryOf(::PurchaseRemoteDataManager)
            _factoryOf(::TeltetecPenDataManager)
            _factoryOf(::TeltetecRemotePenDataManager)
            _factoryOf(::GeoDataManager)
            _factoryOf(::UserPushNotificationRemoteDataManager)
        }, {
            // Each repository implementation is exposed under its domain interface with bind, so
            // it can be injected by interface type.
            _singleOf(::SubjectRepositoryImpl) bind SubjectRepository::class
            _singleOf(::CardRepositoryImpl) bind CardRepository::class
            _singleOf(::TestRepositoryImpl) bind TestRepository::class
            _singleOf(::ClientFeedbackRepositoryImpl) bind ClientFeedbackRepository::class
            _singleOf(::CommonShareAppRepositoryImpl) bind CommonShareAppRepository::class
        }, interactors = {
            _factoryOf(::PremiumAccountStatusFlowInteractor)
            _factoryOf(::ClientFeedbackLinkGetInteractor)
        }) {
            // The trailing lambda has a Koin Module receiver, which is why these Module extensions
            // can be called here without naming a receiver. Each one adds its definitions to that
            // same module.
            database()
            network()
            syncProcessors()
        }
    }


    /**
     * Registers the scoped SQL driver, the SQLDelight column adapters for entity tables, the
     * ContentDb that combines them, and the DAOs. Koin's factory, single and singleOf build
     * nothing at registration time; each instance is created when it is first requested. A failing
     * adapter or driver therefore shows up only when ContentDb is first resolved.
     */
    private fun Module.database() {
        // Passes the generated ContentDb schema to the platform driver factory. That factory
        // registers the driver under the scope name that ContentDb looks it up with below.
        platformSqlDriverFactoryScoped(scope, ContentDb.Schema)
        // EnumColumnAdapter stores an enum by its constant name and reads it back by name lookup.
        // Renaming a LearningDirection constant therefore makes rows written under the old name
        // fail to decode. The same rule holds for every enum adapter in this function.
        factory<CardActivationStatusEntity.Adapter> {
            CardActivationStatusEntity.Adapter(
                learningDirectionAdapter = EnumColumnAdapter<LearningDirection>(),
            )
        }
        // Each generated Adapter takes one adapter per column whose Kotlin type differs from its
        // stored type. The parameter names come from the column names, so renaming a column in the
        // schema changes the parameter name and breaks this call at compile time.
        factory<TestEntity.Adapter> {
            TestEntity.Adapter(
                learningDirectionAdapter = EnumColumnAdapter<LearningDirection>(),
                examResultAdapter = IntToLongColumnAdapter()
            )
        }
        // Card history needs more adapters than any other table here. Both phases go through
        // IntToLongColumnAdapter, the reason, direction and input type are stored as enum names,
        // and both learning progress values and the card metadata go through their ToString column
        // adapters.
        factory<CardHistoryEntity.Adapter> {
            CardHistoryEntity.Adapter(
                oldPhaseAdapter = IntToLongColumnAdapter(),
                newPhaseAdapter = IntToLongColumnAdapter(),
                changeReasonAdapter = EnumColumnAdapter<ChangeReason>(),
                learningDirectionAdapter = EnumColumnAdapter<LearningDirection>(),
                inputTypeAdapter = EnumColumnAdapter<UserInputType>(),
                learningProgressNormalAdapter = LearningProgressToStringColumnAdapter(),
                learningProgressOppositeAdapter = LearningProgressToStringColumnAdapter(),
                cardMetadataAdapter = CardMetadataToStringColumnAdapter()
            )
        }
        // Queued sync jobs keep their state and their request and content operation types as enum
        // names. The JobState and operation enums must therefore keep stable constant names for
        // jobs already on disk to load.
        factory<SyncJobEntity.Adapter> {
            SyncJobEntity.Adapter(
                contentTypeAdapter = EnumColumnAdapter<ContentType>(),
                priorityAdapter = IntToLongColumnAdapter(),
                jobStateAdapter = EnumColumnAdapter<JobState>(),
                requestOperationTypeAdapter = EnumColumnAdapter<RequestOperationType>(),
                contentOperationTypeAdapter = EnumColumnAdapter<ContentOperationType>()
            )
        }
        factory<CardLearningProgressEntity.Adapter> {
            CardLearningProgressEntity.Adapter(
                phaseAdapter = IntToLongColumnAdapter(),
            )
        }
        // The id column has an adapter too. Its Kotlin type is therefore whatever
        // IntToLongColumnAdapter maps to, rather than SQLDelight's default Long for INTEGER
        // columns.
        factory<PhaseEntity.Adapter> {
            PhaseEntity.Adapter(
                idAdapter = IntToLongColumnAdapter(),
                numberAdapter = IntToLongColumnAdapter(),
                durationAdapter = IntToLongColumnAdapter(),
            )
        }
        factory<TestResultEntity.Adapter> {
            TestResultEntity.Adapter(
                cardsAnsweredRightAdapter = IntToLongColumnAdapter(),
                cardsPracticedAdapter = IntToLongColumnAdapter(),
            )
        }
        factory<UnitEntity.Adapter> {
            UnitEntity.Adapter(
                unitOrderAdapter = IntToLongColumnAdapter(),
            )
        }
        // Banner ids go through BannerIdToStringColumnAdapter. Its encode and decode must
        // round-trip, otherwise a query by id would not match the stored text.
        factory<BannerEntity.Adapter> {
            BannerEntity.Adapter(
                idAdapter = BannerIdToStringColumnAdapter(),
            )
        }
        factory<ScoreBoardEntity.Adapter> {
            ScoreBoardEntity.Adapter(
                idAdapter = IntToLongColumnAdapter(),
                gameAdapter = EnumColumnAdapter<GameType>(),
            )
        }
        // The whole classes list is stored in one column through StringListToStringColumnAdapter,
        // so it is read and written as a single value. Changing one entry rewrites the entire
        // column.
        factory<SubjectEntity.Adapter> {
            SubjectEntity.Adapter(
                classesAdapter = StringListToStringColumnAdapter(),
            )
        }
        factory<UserMetricEntity.Adapter> {
            UserMetricEntity.Adapter(
                metricTypeAdapter = EnumColumnAdapter<UserMetricType>()
            )
        }
        factory<UserMetricPreferencesEntity.Adapter> {
            UserMetricPreferencesEntity.Adapter(
                idAdapter = IntToLongColumnAdapter(),
                metricTypeAdapter = EnumColumnAdapter<UserMetricType>(),
                positionAdapter = IntToLongColumnAdapter()
            )
        }
        factory<AchievementEntity.Adapter> {
            AchievementEntity.Adapter(
                achievementTypeAdapter = EnumColumnAdapter<AchievementType>(),
                sortOrderAdapter = IntToLongColumnAdapter(),
                rewardAdapter = EnumColumnAdapter<AchievementReward>()
            )
        }
        factory<AchievementGroupEntity.Adapter> {
            AchievementGroupEntity.Adapter(
                sortOrderAdapter = IntToLongColumnAdapter()
            )
        }
        factory<AchievementMediaEntity.Adapter> {
            AchievementMediaEntity.Adapter(
                achievementTypeAdapter = EnumColumnAdapter<AchievementType>(),
                sortOrderAdapter = IntToLongColumnAdapter()
            )
        }
        factory<AchievementEventEntity.Adapter> {
            AchievementEventEntity.Adapter(
                typeAdapter = EnumColumnAdapter<AchievementEventType>()
            )
        }
        // Both star counts use the Int adapter. ContentDb below requires this adapter as
        // practiceStarRewardEntityAdapter, like every other adapter registered in this function.
        factory<PracticeStarRewardEntity.Adapter> {
            PracticeStarRewardEntity.Adapter(
                starsCountAdapter = IntToLongColumnAdapter(),
                consumedStarsCountAdapter = IntToLongColumnAdapter(),
            )
        }

        // The driver is looked up under the qualifier named after this module's scope
        single {
            // Every adapter argument is resolved by its parameter's declared type, so each Adapter
            // type needs an unqualified definition above. Adding a table with custom column types
            // means adding both a factory above and an argument here, because the generated
            // constructor has a required parameter for each such table.
            ContentDb(
                driver = get(_named(scope)),
                cardActivationStatusEntityAdapter = get(),
                testEntityAdapter = get(),
                cardHistoryEntityAdapter = get(),
                syncJobEntityAdapter = get(),
                cardLearningProgressEntityAdapter = get(),
                phaseEntityAdapter = get(),
                testResultEntityAdapter = get(),
                unitEntityAdapter = get(),
                bannerEntityAdapter = get(),
                scoreBoardEntityAdapter = get(),
                userMetricEntityAdapter = get(),
                userMetricPreferencesEntityAdapter = get(),
                achievementEntityAdapter = get(),
                achievementGroupEntityAdapter = get(),
                achievementMediaEntityAdapter = get(),
                achievementEventEntityAdapter = get(),
                practiceStarRewardEntityAdapter = get(),
                subjectEntityAdapter = get(),
            )
        }

        // Koin's singleOf calls each DAO constructor with get() for every parameter. Any DAO that
        // takes ContentDb therefore receives the single instance defined above, and with it the
        // same scoped driver.
        singleOf(::SubjectDao)
        singleOf(::SubjectMetadataDao)
        singleOf(::UnitDao)
        singleOf(::PhaseDao)
        singleOf(::CardDao)
        singleOf(::CardAnnotationDao)
        singleOf(::CardHistoryDao)
        singleOf(::CardLearningProgressDao)
        singleOf(::CardActivationStatusDao)
        singleOf(::TestDao)
        singleOf(::TestResultDao)
        singleOf(::TestCardDao)
        singleOf(::SyncJobDao)

        // These are registered the same way as the DAOs above. Splitting them into two runs has no
        // effect on resolution, since Koin finds definitions by type, not by their position.
        singleOf(::BannerDao)
        singleOf(::ScoreBoardDao)
        singleOf(::UserMetricDao)
        singleOf(::UserMetricPreferencesDao)
        singleOf(::AchievementDao)
        singleOf(::AchievementEventDao)
        singleOf(::TranslationDao)
        singleOf(::AchievementGroupDao)
        singleOf(::AchievementMediaDao)
        singleOf(::PurchaseDao)
        singleOf(::TeltetecPenDao)
        singleOf(::PracticeStarRewardDao)
    }


    /**
     * The HTTP stack is linked by lookups. The scope-named engine feeds UserRestClientProvider,
     * the provider creates the scope-named HttpClient, and UserApiImpl receives that client. Only
     * the engine and the client carry the scope name; the helpers between them are looked up by
     * type alone.
     */
    private fun Module.network() {
        platformHttpClientEngineFactoryScoped(scope)

        _singleOf(::DefaultHeadersProvider)

        _singleOf(::UserClientHttpResponseSerializer)

        // scope.let only rebinds the scope string as it. Only the engine is fetched by name; every
        // other argument is resolved by type and must be defined in the container before the
        // provider is first built.
        _single<UserRestClientProvider> { scope.let {
            UserRestClientProvider(
                engine = get(qualifier = _named(it)),
                debugModeProvider = get(),
                defaultHeadersProvider = get(),
                appSettingsManager = get(),
                serverUrlProvider = get(),
                userClientHttpResponseSerializer = get(),
                sharedNetworkExceptionHandler = get(),
                httpResponseCodeValidator = get(),
                httpClientLogger = get(),
            )
        } }

        // The client is created once through the provider's createHttpClient. The close callback
        // closes it when the definition is released, which frees the client's resources, and the
        // safe call skips a null instance.
        _single<HttpClient>(
            qualifier = _named(scope)
        ) { get<UserRestClientProvider>().createHttpClient() }
            .onClose { it?.close() }

        // scopedClient is fetched with the scope name, so UserApiImpl uses the HttpClient defined
        // just above rather than any unqualified HttpClient. The remaining arguments are resolved
        // by type.
        _single<UserApi> { scope.let {
            UserApiImpl(
                scopedClient = get(qualifier = _named(it)),
                serverUrlProvider = get(),
                appSettingsManager = get(),
                serializer = get(),
                accessTokenManager = get(),
            )
        } }

        // Exposed as UserNetworkStatusService, with a close callback that calls the service's
        // onClose when the definition is released. The safe call skips a null instance.
        _singleOf(::UserNetworkStatusServiceImpl)
            .onClose { it?.onClose() }
            .bind(UserNetworkStatusService::class)
    }


    // Registers the sync data processors and their handler as singletons.
    private fun Module.syncProcessors() {
        // Listing the handler before the processors makes no difference to the result. Koin
        // resolves definitions lazily and by type, so each processor is created only when
        // something first asks for it. The handler is registered through singleOf25 and exposed
        // under ProcessorsHandler.
        singleOf25(::ProcessorsHandlerImpl).bind(ProcessorsHandler::class)

        // Each processor is a Koin single, so every consumer that resolves a given processor type
        // gets the same instance while this module's definitions are loaded. Registering one class
        // twice would make the second definition either override or conflict with the first,
        // depending on the container's override setting.
        singleOf(::SyncJobProcessor)
        singleOf(::JossoInfoProcessor)
        singleOf(::PreferencesProcessor)
        singleOf(::SubjectProcessor)
        singleOf(::UnknownContentProcessor)
        singleOf(::SubjectMetadataProcessor)
        singleOf(::UnitProcessor)
        singleOf(::CardProcessor)
        singleOf(::CardMetadataProcessor)
        singleOf(::CardLearningProgressProcessor)
        singleOf(::TestProcessor)
        singleOf(::TestResultProcessor)
        singleOf(::AnnotationProcessor)
        singleOf(::CardHistoryProcessor)

        singleOf(::MediaGetProcessor)
        singleOf(::MediaPutProcessor)

        singleOf(::GdprStatusProcessor)
        singleOf(::UserMetricProcessor)
        singleOf(::UserMetricPreferencesProcessor)

        singleOf(::AchievementProcessor)
        singleOf(::AchievementGroupProcessor)
        singleOf(::AchievementMediaProcessor)
        singleOf(::AchievementEventProcessor)

        singleOf(::PurchaseProcessor)
        singleOf(::TeltetecPenProcessor)
    }
}
