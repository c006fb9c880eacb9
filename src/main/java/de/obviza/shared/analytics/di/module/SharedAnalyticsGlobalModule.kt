/*
 * Registers the analytics providers and the AnalyticsManager in a Koin module built from a
 * platform part and a common part. The platform part supplies each provider's data object from the
 * constructor settings, and the common part turns that data into providers. The manager is one
 * shared instance whose implementation is picked by useMocks.
 */
package de.obviza.shared.analytics.di.module

import de.obviza.shared.analytics.data.manager.AnalyticsManagerImpl
import de.obviza.shared.analytics.data.manager.MockAnalyticsManagerImpl
import de.obviza.shared.analytics.data.manager.adjust.AdjustAnalyticsProvider
import de.obviza.shared.analytics.data.manager.adjust.model.AdjustAnalyticsProviderData
import de.obviza.shared.analytics.data.manager.amplitude.AmplitudeAnalyticsProvider
import de.obviza.shared.analytics.data.manager.amplitude.model.AmplitudeAnalyticsProviderData
import de.obviza.shared.analytics.data.manager.firebase.FirebaseAnalyticsProvider
import de.obviza.shared.analytics.data.manager.firebase.model.FirebaseAnalyticsProviderData
import de.obviza.shared.analytics.domain.manager.AnalyticsManager
import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.GlobalModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import org.koin.core.module.Module

class SharedAnalyticsGlobalModule(
    private val amplitudeCustomServerUrl: String?,
    private val amplitudeAppToken: String,
    private val adjustAppToken: String,
    private val isAdjustInDebugMode: Boolean,
    private val useMocks: Boolean,
) : GlobalModuleDefinition() {

    override fun get(): Module = buildModule(
        platform = {
            platformDependencies(amplitudeCustomServerUrl, amplitudeAppToken, adjustAppToken, isAdjustInDebugMode)
        },
        common = {
            factory {
                // factory builds a new provider, with a freshly resolved data object, every time
                // one is requested.
                val data: FirebaseAnalyticsProviderData = get()
                FirebaseAnalyticsProvider(data)
            }

            factory {
                val data: AmplitudeAnalyticsProviderData = get()
                AmplitudeAnalyticsProvider(data)
            }

            factory {
                val data: AdjustAnalyticsProviderData = get()
                AdjustAnalyticsProvider(data)
            }

            single<AnalyticsManager> {
                // useMocks is read only when the single instance is first created; later changes
                // have no effect. The four get() calls are each resolved by the type of the
                // matching AnalyticsManagerImpl constructor parameter.
                if (useMocks) {
                    MockAnalyticsManagerImpl(get())
                } else {
                    AnalyticsManagerImpl(get(), get(), get(), get())
                }
            } bind AnalyticsManager::class
        },
    )
}
