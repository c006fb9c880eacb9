/*
 * Wires the onboarding login feature into the dependency container, grouping two forgot-password
 * mappers, the login data store and the login view model by role through buildModule. The bundle's
 * imprint goes to the base definition. Each entry uses Koin's factoryOf, so each request builds a
 * new instance, with constructor arguments resolved from the container.
 */
package de.obviza.shared.di.module.feature.onboarding

import de.obviza.shared.core.di.dsl.buildModule
import de.obviza.shared.core.di.module.core.AssociatedModuleDefinition
import de.obviza.shared.core.di.module.core.bind
import de.obviza.shared.data.data_store.onboarding.OnboardingLoginDataStoreImpl
import de.obviza.shared.data.exception.mapper.network.ForgotPasswordExceptionMapper
import de.obviza.shared.data.exception.mapper.validation.ForgotPasswordValidationMapper
import de.obviza.shared.domain.data_store.onboarding.OnboardingLoginDataStore
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.presentation.viewmodel.onboarding.login.OnboardingLoginViewModel
import org.koin.core.module.dsl.factoryOf

@Suppress("FunctionName")
internal class OnboardingLoginModule (bundle: DataBundle): AssociatedModuleDefinition(bundle.imprint) {

    /**
     * The data store implementation is bound to the domain-layer OnboardingLoginDataStore type, so
     * callers can request the interface instead of the data-layer class.
     */
    override fun get() = buildModule(
        mappers = {
            factoryOf(::ForgotPasswordExceptionMapper)
            factoryOf(::ForgotPasswordValidationMapper)
        },
        dataStores = {
            factoryOf(::OnboardingLoginDataStoreImpl).bind(OnboardingLoginDataStore::class)
        },
        viewModels = {
            factoryOf(::OnboardingLoginViewModel)
        }
    )
}
