/*
 * Turns a deeplink's data bundle into a module-loading call by matching the bundle's concrete
 * type. Both public entry points forward to one private dispatcher, so a deeplink opened from the
 * root behaves the same as any other. Most bundle types map to a single loader call. The
 * onboarding bundle first resets the DI modules and then loads its own module.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.unloadAll
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.domain.model.avatars.bundle.AvatarsDataBundle
import de.obviza.shared.domain.model.common.bundle.DataBundle
import de.obviza.shared.domain.model.common.bundle.GDPRConsentDataBundle
import de.obviza.shared.domain.model.dictionary.bundle.DictionaryDataBundle
import de.obviza.shared.domain.model.grammar_tutor.bundle.GrammarTutorDataBundle
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardDataBundle
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardSchoolSearchDataBundle
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingUserListDataBundle
import de.obviza.shared.domain.model.settings.bundle.MyEmailDataBundle
import de.obviza.shared.domain.model.settings.bundle.WebContentDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBookDetailsDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBookSeriesDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.domain.model.test_center.bundle.AcceptTestDataBundle
import de.obviza.shared.presentation.navigation.delegate.DeeplinkNavigatorDelegate

/**
 * Holds no state of its own. All work goes through the injected ModuleLoader.
 */
internal class DeeplinkNavigatorDelegateImpl(
    private val moduleLoader: ModuleLoader,
) : DeeplinkNavigatorDelegate {

    override fun handleDeeplinkDataBundle(bundle: DataBundle) {
        handleBundle(bundle)
    }

    /**
     * Has the same body as handleDeeplinkDataBundle, so starting from the root adds no separate
     * handling here.
     */
    override fun handleDeeplinkDataBundleFromRoot(bundle: DataBundle) {
        handleBundle(bundle)
    }

    private fun handleBundle(bundle: DataBundle) {
        // Branches are tested top to bottom and the first matching `is` wins. A bundle type that
        // extends two listed types would take the earlier branch. Each branch passes the
        // smart-cast bundle to its loader. A bundle matching no branch produces no call and no
        // error.
        when (bundle) {
            is ShopBooksSearchDataBundle -> moduleLoader.loadShopBooksSearchModule(bundle)
            is ShopBookDetailsDataBundle -> moduleLoader.loadShopBookDetailsModule(bundle)
            is ShopBookSeriesDataBundle -> moduleLoader.loadShopBookSeriesModule(bundle)
            is LeaderboardDataBundle -> moduleLoader.loadLeaderboardModule(bundle)
            is OnboardingUserListDataBundle -> moduleLoader.apply {
                // Onboarding starts from a clean state: drop every loaded module first.
                diModuleLoader { unloadAll() }
                // This resolves to moduleLoader's method through `apply`. It runs after unloadAll,
                // so the onboarding module loads only once the reset has finished.
                loadOnboardingUserListModule(bundle)
            }
            is GrammarTutorDataBundle -> moduleLoader.loadGrammarTutorModule(bundle)
            is GDPRConsentDataBundle -> moduleLoader.loadGDPRConsentModule(bundle)
            is MyEmailDataBundle -> moduleLoader.loadMyEmailModule(bundle)
            is DictionaryDataBundle -> moduleLoader.loadDictionaryModule(bundle)
            is LeaderboardSchoolSearchDataBundle -> moduleLoader.loadLeaderboardSchoolSearchModule(bundle)
            is AvatarsDataBundle -> moduleLoader.loadAvatarsModule(bundle)
            is AcceptTestDataBundle -> moduleLoader.loadAcceptTestModule(bundle)
            is WebContentDataBundle -> moduleLoader.loadWebContentModule(bundle)
        }
    }
}
