/*
 * Routes navigation requests from the learn center to the injected ModuleLoader. Each navigate
 * method hands its data bundle to the loader so that the destination is set up with that bundle.
 * Some routes call a ready-made load extension on ModuleLoader. Others open a diModuleLoader block
 * and register a module through loadModule with a factory lambda that captures the bundle. The pop
 * methods unload a named module type in the same kind of block. The class keeps no state beyond
 * the loader, so the order and lifetime of modules are left to that loader.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.extension.loadModule
import de.obviza.shared.core.di.extension.unloadTo
import de.obviza.shared.core.di.provider.SharedModuleLoader
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.avatars.AvatarsModule
import de.obviza.shared.di.module.feature.basket.PackagesAndPricesModule
import de.obviza.shared.di.module.feature.gdpr_consent.GDPRConsentModule
import de.obviza.shared.di.module.feature.grammar_tutor.GrammarTutorModule
import de.obviza.shared.di.module.feature.profile.ProfileModule
import de.obviza.shared.di.module.feature.user_source_survey.UserSourceSurveyModule
import de.obviza.shared.domain.model.achievements.bundle.AchievementsDataBundle
import de.obviza.shared.domain.model.avatars.bundle.AvatarsDataBundle
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.bundle.ExternalWebBrowserDataBundle
import de.obviza.shared.domain.model.common.bundle.GDPRConsentDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.grammar_tutor.bundle.GrammarTutorDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import de.obviza.shared.domain.model.intermediate.bundle.IntermediateDataBundle
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardDataBundle
import de.obviza.shared.domain.model.leaderboard.bundle.LeaderboardSchoolSearchDataBundle
import de.obviza.shared.domain.model.profile.bundle.ProfileDataBundle
import de.obviza.shared.domain.model.settings.bundle.MyEmailDataBundle
import de.obviza.shared.domain.model.settings.family_settings.bundle.FamilyMemberListDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.domain.model.teltetec.connection.bundle.TeltetecPenConnectionDataBundle
import de.obviza.shared.domain.model.user_source_survey.bundle.UserSourceSurveyDataBundle
import de.obviza.shared.presentation.navigation.delegate.LearnCenterNavigatorDelegate

/**
 * The loader is the only collaborator. Every override either delegates to it or returns Unit
 * without touching it.
 */
class LearnCenterNavigatorDelegateImpl(private val moduleLoader: ModuleLoader) :
    LearnCenterNavigatorDelegate {

    /**
     * Expression-bodied overrides like this one take their return type from the load extension, so
     * that type must fit what LearnCenterNavigatorDelegate declares. The block-bodied overrides
     * below return Unit.
     */
    override fun navigateToIntermediateFromLearnCenter(bundle: IntermediateDataBundle) =
        moduleLoader.loadIntermediateModule(bundle)

    override fun navigateToAvatarsFromLearnCenter(bundle: AvatarsDataBundle) =
        moduleLoader.loadAvatarsModule(bundle)

    override fun navigateToLeaderboardFromLearnCenter(bundle: LeaderboardDataBundle) =
        moduleLoader.loadLeaderboardModule(bundle)

    override fun navigateToAchievementsFromLearnCenter(bundle: AchievementsDataBundle) =
        moduleLoader.loadAchievementsModule(bundle)

    override fun navigateToBasketSummaryFromLearnCenter(bundle: BasketSummaryDataBundle) =
        moduleLoader.loadBasketSummaryModule(bundle)

    override fun navigateToShopBooksSearchFromFromLearnCenter(bundle: ShopBooksSearchDataBundle) =
        moduleLoader.loadShopBooksSearchModule(bundle)

    override fun navigateToInputSelectUnitFromLearnCenter(bundle: InputSelectUnitDataBundle) =
        moduleLoader.loadInputSelectUnitModule(bundle)

    override fun navigateToFamilyMemberListFromLearnCenter(bundle: FamilyMemberListDataBundle) =
        moduleLoader.loadFamilyMemberListModule(bundle)

    override fun navigateToMyEmailFromLearnCenter(bundle: MyEmailDataBundle) =
        moduleLoader.loadMyEmailModule(bundle)

    override fun navigateToProfileFromLearnCenter(bundle: ProfileDataBundle) {
        // Unlike the routes above, this load happens inside a diModuleLoader block rather than
        // through a dedicated ModuleLoader extension.
        moduleLoader.diModuleLoader {
            // The type argument names the module class to register, and the lambda builds the
            // instance. Because the lambda captures bundle, the module is created with the data
            // passed to this call.
            loadModule<ProfileModule> {
                ProfileModule(bundle = bundle)
            }
        }
    }

    override fun navigateToGrammarTutorFromLearnCenter(bundle: GrammarTutorDataBundle) {
        moduleLoader.diModuleLoader {
            // Same pattern as the profile route: GrammarTutorModule is built from this call's
            // bundle inside the factory lambda.
            loadModule<GrammarTutorModule> {
                GrammarTutorModule(bundle = bundle)
            }
        }
    }

    override fun navigateToUserSourceSurveyFromLearnCenter(bundle: UserSourceSurveyDataBundle) {
        moduleLoader.diModuleLoader {
            // The survey module registered here is the type that popBackFromUserSourceSurvey later
            // unloads.
            loadModule<UserSourceSurveyModule> { UserSourceSurveyModule(bundle = bundle) }
        }
    }

    override fun popBackFromUserSourceSurvey() {
        moduleLoader.diModuleLoader {
            // Names UserSourceSurveyModule, the type registered by
            // navigateToUserSourceSurveyFromLearnCenter, with inclusively set to true.
            unloadTo<UserSourceSurveyModule>(inclusively = true)
        }
    }

    override fun navigateToGDPRConsentFromLearnCenter(bundle: GDPRConsentDataBundle) =
        moduleLoader.loadGDPRConsentModule(bundle)

    /**
     * Its navigate counterpart goes through loadGDPRConsentModule, but this pop works by module
     * type inside a diModuleLoader block.
     */
    override fun popBackFromGDPRConsent() {
        moduleLoader.diModuleLoader {
            unloadTo<GDPRConsentModule>(inclusively = true)
        }
    }

    override fun navigateToLeaderboardSchoolSearchFromLearnCenter(bundle: LeaderboardSchoolSearchDataBundle) =
        moduleLoader.loadLeaderboardSchoolSearchModule(bundle)

    /**
     * Like the GDPR pop, this unloads by type with inclusively set to true, while the matching
     * navigate path calls loadAvatarsModule.
     */
    override fun popBackFromAvatars() {
        moduleLoader.diModuleLoader {
            unloadTo<AvatarsModule>(inclusively = true)
        }
    }

    override fun navigateToPackagesAndPricesFromLearnCenter(bundle: PackagesAndPricesDataBundle) {
        moduleLoader.diModuleLoader {
            // This class has no pop method for PackagesAndPricesModule.
            loadModule<PackagesAndPricesModule> { PackagesAndPricesModule(bundle = bundle) }
        }
    }

    override fun navigateToTeltetecPenConnectionFromLearnCenter(bundle: TeltetecPenConnectionDataBundle) =
        moduleLoader.loadTeltetecPenConnectionModule(bundle)

    /**
     * Returns Unit and ignores bundle, so this route makes no call on the loader.
     */
    override fun navigateToShareInformParentsGDPRFromGDPRConsent(bundle: DeeplinkShareShortLinkDataBundle) = Unit

    /**
     * Also returns Unit without using bundle or moduleLoader.
     */
    override fun navigateToClientFeedbackFromLearnCenter(bundle: ExternalWebBrowserDataBundle) = Unit
}
