/*
 * Builds the app's dependency container and then starts the services that need it. start registers
 * the shared feature modules and one module supplied by the caller through diModuleLoader, in the
 * order they are written. It then resolves a few services from _DiInjectorCore.shared and calls
 * their setup methods. Those calls and the Teltetec factory resolve from the same container, so
 * they only work once the modules they need are loaded. The caller supplies the debug flags, the
 * Application and its own GlobalModuleDefinition.
 */
package de.obviza.shared.di

import android.app.Application
import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.module.SharedCoreGlobalModule
import de.obviza.shared.core.di.module.core.GlobalModuleDefinition
import de.obviza.shared.core.di.provider.SharedModuleLoader
import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.core.domain.util.ActivityProvider
import de.obviza.shared.data.data_manager.user.GDPRStatusDataManager
import de.obviza.shared.data.util.DefaultAppLanguage
import de.obviza.shared.data.util.SharedDeviceInfoProvider
import de.obviza.shared.data.analytics.SharedAnalyticsTokenProvider
import de.obviza.shared.analytics.di.module.SharedAnalyticsGlobalModule
import de.obviza.shared.billing.di.module.SharedBillingGlobalModule
import de.obviza.shared.crashlytics.di.module.SharedCrashlyticsGlobalModule
import de.obviza.shared.di.module.SharedAndroidGlobalModule
import de.obviza.shared.di.module.SharedGlobalModule
import de.obviza.shared.domain.util.fcm.FirebasePushNotificationHandler
import de.obviza.shared.fcm.di.module.SharedFCMGlobalModule
import de.obviza.shared.notifier.di.module.SharedNotifierGlobalModule
import de.obviza.shared.teltetec.di.module.SharedTeltetecGlobalModule
import org.koin.core.component.get

object DiInitializer : SharedModuleLoader {

    /**
     * isDbDebug defaults to false, so callers may leave it out. application is used twice: once by
     * the Android module and once to register lifecycle callbacks after loading.
     */
    fun start(
        isInDebugMode: Boolean,
        isDbDebug: Boolean = false,
        application: Application,
        androidAppGlobalModule: GlobalModuleDefinition
    ) {
        diModuleLoader {
            internalModuleLoaderAPIScope {
                // Both debug flags are passed through unchanged, and the third argument is always
                // false here.
                load(SharedCoreGlobalModule::class) { SharedCoreGlobalModule(isInDebugMode, isDbDebug, false) }
            }
            internalModuleLoaderAPIScope {
                load(SharedGlobalModule::class) { SharedGlobalModule() }
            }
            internalModuleLoaderAPIScope {
                load(SharedBillingGlobalModule::class) { SharedBillingGlobalModule() }
            }
            internalModuleLoaderAPIScope {
                load(SharedAnalyticsGlobalModule::class) {
                    // The tokens and server URL are read from SharedAnalyticsTokenProvider when
                    // this lambda runs, and both trailing flags are always false.
                    SharedAnalyticsGlobalModule(
                        SharedAnalyticsTokenProvider.amplitudeCustomServerUrl,
                        SharedAnalyticsTokenProvider.amplitudeAppToken,
                        SharedAnalyticsTokenProvider.adjustAppToken,
                        false,
                        false
                    )
                }
            }
            internalModuleLoaderAPIScope {
                load(SharedCrashlyticsGlobalModule::class) { SharedCrashlyticsGlobalModule() }
            }
            internalModuleLoaderAPIScope {
                load(SharedAndroidGlobalModule::class) { SharedAndroidGlobalModule(application) }
            }
            internalModuleLoaderAPIScope {
                load(SharedNotifierGlobalModule::class) { SharedNotifierGlobalModule() }
            }
            internalModuleLoaderAPIScope {
                load(SharedFCMGlobalModule::class) { SharedFCMGlobalModule() }
            }
            internalModuleLoaderAPIScope {
                // The app's module is built by the caller and passed in, so this lambda returns
                // that existing instance instead of constructing one. It is registered under the
                // GlobalModuleDefinition key.
                load(GlobalModuleDefinition::class) { androidAppGlobalModule }
            }
            internalModuleLoaderAPIScope {
                load(GlobalModuleDefinition::class) { androidAppGlobalModule }
            }
            internalModuleLoaderAPIScope {
                load(SharedTeltetecGlobalModule::class) {
                    // This lambda already resolves SharedDeviceInfoProvider from the container
                    // while loading, so a module loaded before this one has to provide it. Keep
                    // Teltetec after the others.
                    val appVersion = _DiInjectorCore.shared.get<SharedDeviceInfoProvider>().getAppVersion()
                    // The version string comes from the device-info provider resolved above and is
                    // passed to the module's constructor.
                    SharedTeltetecGlobalModule(appVersion)
                }
            }
        }

        // Everything below resolves from the modules loaded above.
        application.registerActivityLifecycleCallbacks(
            _DiInjectorCore.shared.get<ActivityProvider>()
        )
        // The language, GDPR and push setups each resolve their own service from the shared
        // container and run one after another.
        _DiInjectorCore.shared.get<DefaultAppLanguage>().setUp()
        // The string argument passes this caller's name to the GDPR manager, which sets up
        // analytics and crashlytics.
        _DiInjectorCore.shared.get<GDPRStatusDataManager>().setUpAnalyticsAndCrashlytics(
            "DiInitializer"
        )
        _DiInjectorCore.shared.get<FirebasePushNotificationHandler>().setUp()
    }
}
