/*
 * Turns onboarding navigation events into module changes on a shared ModuleLoader. A forward move
 * calls a loader extension that loads the target screen's module with its data bundle. A back move
 * unloads modules down to and including the current screen's module. Leaving onboarding for home
 * or the old app first unloads modules, and where a home module follows, it is loaded only after
 * the unload block has finished.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.unloadAll
import de.obviza.shared.core.di.extension.unloadTo
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.onboarding.OnboardingAGBModule
import de.obviza.shared.di.module.feature.onboarding.OnboardingCreateAccountModule
import de.obviza.shared.di.module.feature.onboarding.OnboardingIntroModule
import de.obviza.shared.di.module.feature.onboarding.OnboardingLoginModule
import de.obviza.shared.di.module.feature.onboarding.OnboardingUserListModule
import de.obviza.shared.di.module.feature.onboarding.OnboardingUserRoleSelectionModule
import de.obviza.shared.domain.model.home.bundle.HomeDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingAGBDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingIntroDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingLoginDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingUserRoleSelectionDataBundle
import de.obviza.shared.domain.model.settings.bundle.OldAppDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.presentation.navigation.delegate.OnboardingNavigatorDelegate

// <editor-fold desc="Module Loading / Unloading">
/**
 * Implementation for [OnboardingNavigatorDelegate].
 */
class OnboardingNavigatorDelegateImpl(
    private val moduleLoader: ModuleLoader,
) : OnboardingNavigatorDelegate {

    // From OnboardingIntro
    override fun popBackFromOnboardingIntro() {
        // The diModuleLoader block gives unload calls such as unloadTo and unloadAll access to
        // this delegate's loader.
        diModuleLoader(moduleLoader) {
            // With inclusively set to true the intro module itself is removed too, not just the
            // modules loaded after it.
            unloadTo<OnboardingIntroModule>(inclusively = true, ignoreNotFoundError = false)
        }
    }

    /**
     * The intro and user list screens both reach login through the same loader call, so login gets
     * the same bundle type from either origin.
     */
    override fun navigateToOnboardingLoginFromOnboardingIntro(bundle: OnboardingLoginDataBundle) =
        moduleLoader.loadOnboardingLoginModule(bundle)

    override fun navigateToOnboardingLoginFromOnboardingUserList(bundle: OnboardingLoginDataBundle) =
        moduleLoader.loadOnboardingLoginModule(bundle)

    /**
     * Every loaded module is cleared, and no new module is loaded here.
     */
    override fun navigateToOldAppFromOnboardingUserList(bundle: OldAppDataBundle) {
        diModuleLoader(moduleLoader) {
            unloadAll()
        }
    }

    /**
     * Forward moves like this one unload nothing, so the intro module stays loaded below role
     * selection.
     */
    override fun navigateToOnboardingSelectRoleFromOnboardingIntro(bundle: OnboardingUserRoleSelectionDataBundle) =
        moduleLoader.loadOnboardingUserRoleSelectionModule(bundle)

    /**
     * Back from the user list also removes every module loaded after it.
     */
    override fun popBackFromOnboardingUserList() {
        diModuleLoader(moduleLoader) {
            unloadTo<OnboardingUserListModule>(inclusively = true, ignoreNotFoundError = false)
        }
    }

    /**
     * This exit trims only from the user list module onward, while the login and create-account
     * exits to home clear everything.
     */
    override fun navigateToHomeFromOnboardingUserList(bundle: HomeDataBundle) {
        diModuleLoader(moduleLoader) {
            unloadTo<OnboardingUserListModule>(inclusively = true, ignoreNotFoundError = false)
        }
        // Loading after the unload keeps the new home module out of the range that unloadTo just
        // removed.
        moduleLoader.loadHomeModule(bundle)
    }

    override fun navigateToOnboardingIntroFromOnboardingUserList(bundle: OnboardingIntroDataBundle) =
        moduleLoader.loadOnboardingIntroModule(bundle)

    /**
     * The pattern is the same as the other back moves, only anchored at the role selection module.
     */
    override fun popBackFromOnboardingUserRoleSelection() {
        diModuleLoader(moduleLoader) {
            unloadTo<OnboardingUserRoleSelectionModule>(inclusively = true, ignoreNotFoundError = false)
        }
    }

    /**
     * Role selection leads into the shop search module without unloading any onboarding modules.
     */
    override fun navigateToShopBookSearchFromOnboardingUserRoleSelection(bundle: ShopBooksSearchDataBundle) =
        moduleLoader.loadShopBooksSearchModule(bundle)

    /**
     * Creating an account ends onboarding, so all modules are unloaded before home is loaded.
     */
    override fun navigateToHomeFromOnboardingCreateAccount(bundle: HomeDataBundle) {
        diModuleLoader(moduleLoader) {
            unloadAll()
        }
        moduleLoader.loadHomeModule(bundle)
    }

    override fun navigateToHomeFromOnboardingLogin(bundle: HomeDataBundle) {
        diModuleLoader(moduleLoader) {
            unloadAll()
        }
        moduleLoader.loadHomeModule(bundle)
    }

    /**
     * The AGB module is loaded on top of create account, and popBackFromOnboardingAGB later
     * removes it again.
     */
    override fun navigateToOnboardingAGBFromOnboardingCreateAccount(bundle: OnboardingAGBDataBundle) =
        moduleLoader.loadOnboardingAGBModule(bundle)

    override fun popBackFromOnboardingAGB() {
        diModuleLoader(moduleLoader) {
            unloadTo<OnboardingAGBModule>(inclusively = true, ignoreNotFoundError = false)
        }
    }

    override fun popBackFromOnboardingCreateAccount() {
        diModuleLoader(moduleLoader) {
            unloadTo<OnboardingCreateAccountModule>(inclusively = true, ignoreNotFoundError = false)
        }
    }

    /**
     * Back from login removes the login module and anything loaded after it.
     */
    override fun popBackFromOnboardingLogin() {
        diModuleLoader(moduleLoader) {
            unloadTo<OnboardingLoginModule>(inclusively = true, ignoreNotFoundError = false)
        }
    }
}
// </editor-fold>
