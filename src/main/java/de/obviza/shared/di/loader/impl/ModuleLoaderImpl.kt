/*
 * Routes every ModuleLoader request to a matching *Inlined function, which runs inside the
 * internalModuleLoaderAPIScope block of the loader returned by diModuleLoader(). Each override
 * takes the same three steps: it obtains the loader, opens the scope on it, and calls the matching
 * *Inlined function with that loader and the caller's bundle. The class keeps no fields, so no
 * state is shared between calls, and this code imposes no order in which modules must be loaded.
 * Every override returns Unit, so all of a load's effects happen inside the *Inlined call.
 */
package de.obviza.shared.di.loader.impl

import de.obviza.shared.core.di.extension.internalModuleLoaderAPIScope
import de.obviza.shared.core.di.provider.dsl.diModuleLoader
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.domain.model.common.bundle.DataBundle

/**
 * Marked internal, so code outside this compilation module reaches it only through the
 * ModuleLoader interface. It has no constructor parameters or properties, so any instance behaves
 * the same as any other.
 */
internal class ModuleLoaderImpl : ModuleLoader {

    /**
     * Every override below follows this template. The nullable bundle is never inspected here, so
     * a null bundle reaches loadSplashModuleInlined unchanged, and handling missing data is left
     * to that function.
     */
    override fun loadSplashModule(bundle: DataBundle?) {
        // diModuleLoader() is called afresh on every invocation rather than stored in a field.
        // Whether it yields a new or a shared object is decided by that function, not by this
        // class.
        val loader = diModuleLoader()
        // The *Inlined call sits inside the lambda, so it runs only if and when
        // internalModuleLoaderAPIScope invokes the block. Moving the call out of the block would
        // run it outside that scope.
        loader.internalModuleLoaderAPIScope {
            // The same loader object is handed over twice, once as the scope's receiver and once
            // as the explicit first argument. As a result, the *Inlined function works on the very
            // loader that opened the scope.
            loadSplashModuleInlined(loader, bundle)
        }
    }

    /**
     * This class never chains loads: loadOnboardingIntroModule triggers only
     * loadOnboardingIntroModuleInlined. The user list, role selection, login, AGB and
     * account-creation steps are reached only through their own overrides.
     */
    override fun loadOnboardingIntroModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadOnboardingIntroModuleInlined(loader, bundle)
        }
    }

    override fun loadOnboardingUserListModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadOnboardingUserListModuleInlined(loader, bundle)
        }
    }

    override fun loadOnboardingUserRoleSelectionModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadOnboardingUserRoleSelectionModuleInlined(loader, bundle)
        }
    }

    /**
     * No try/catch surrounds any step. An exception thrown by diModuleLoader(), by the scope
     * function or by loadHomeModuleInlined therefore propagates straight to whoever called
     * loadHomeModule.
     */
    override fun loadHomeModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadHomeModuleInlined(loader, bundle)
        }
    }

    override fun loadIntermediateModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadIntermediateModuleInlined(loader, bundle)
        }
    }

    /**
     * Nothing here records which modules have already been loaded. Calling loadActivationModule
     * twice runs diModuleLoader() and loadActivationModuleInlined twice, and any repeat-call
     * behaviour is decided by the callee.
     */
    override fun loadActivationModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadActivationModuleInlined(loader, bundle)
        }
    }

    override fun loadSummaryModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadSummaryModuleInlined(loader, bundle)
        }
    }

    override fun loadMemorizingModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadMemorizingModuleInlined(loader, bundle)
        }
    }

    override fun loadPracticeSummaryModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadPracticeSummaryModuleInlined(loader, bundle)
        }
    }

    /**
     * Each override is paired with its *Inlined function by name only. Calling, for example,
     * loadPracticeSummaryModuleInlined here would still compile but load a different module, so
     * keep the two names matched when editing.
     */
    override fun loadPracticeModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadPracticeModuleInlined(loader, bundle)
        }
    }

    override fun loadMoreOptionsModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadMoreOptionsModuleInlined(loader, bundle)
        }
    }

    /**
     * The dev-settings entry points are independent of one another: this one, the server, content
     * and purchases variants, and loadBetaFeaturesDevSettingsModule near the end. Loading this
     * module does not load any of the others through this class.
     */
    override fun loadDevSettingsModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadDevSettingsModuleInlined(loader, bundle)
        }
    }

    override fun loadServerDevSettingsModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadServerDevSettingsModuleInlined(loader, bundle)
        }
    }

    override fun loadContentDevSettingsModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadContentDevSettingsModuleInlined(loader, bundle)
        }
    }

    override fun loadPurchasesDevSettingsModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadPurchasesDevSettingsModuleInlined(loader, bundle)
        }
    }

    /**
     * No locking or synchronisation is used. Two threads calling settings loaders at the same time
     * each run their own diModuleLoader() and scope call, so concurrency behaviour rests entirely
     * on those functions.
     */
    override fun loadPracticeSettingsModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadPracticeSettingsModuleInlined(loader, bundle)
        }
    }

    override fun loadGeneralSettingsModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadGeneralSettingsModuleInlined(loader, bundle)
        }
    }

    override fun loadDesignSettingsModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadDesignSettingsModuleInlined(loader, bundle)
        }
    }

    override fun loadLanguageSettingsModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadLanguageSettingsModuleInlined(loader, bundle)
        }
    }

    override fun loadHelpSettingsModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadHelpSettingsModuleInlined(loader, bundle)
        }
    }

    override fun loadDataProcessingSettingsModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadDataProcessingSettingsModuleInlined(loader, bundle)
        }
    }

    override fun loadAppPermissionsSettingsModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadAppPermissionsSettingsModuleInlined(loader, bundle)
        }
    }

    /**
     * From this class, the bundle is the only channel for per-call data into a module. Whatever
     * loadWebContentModuleInlined needs must already be in the DataBundle, because this method
     * adds nothing to it.
     */
    override fun loadWebContentModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadWebContentModuleInlined(loader, bundle)
        }
    }

    /**
     * None of the five shop overrides (books search, book series, book details, add to wishlist,
     * barcode scanner) calls another. Each one loads only its own module when invoked directly.
     */
    override fun loadShopBooksSearchModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadShopBooksSearchModuleInlined(loader, bundle)
        }
    }

    override fun loadShopBookSeriesModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadShopBookSeriesModuleInlined(loader, bundle)
        }
    }

    override fun loadShopBookDetailsModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadShopBookDetailsModuleInlined(loader, bundle)
        }
    }

    override fun loadShopAddToWishlistModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadShopAddToWishlistModuleInlined(loader, bundle)
        }
    }

    override fun loadShopBarcodeScannerModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadShopBarcodeScannerModuleInlined(loader, bundle)
        }
    }

    override fun loadDictionaryModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadDictionaryModuleInlined(loader, bundle)
        }
    }

    /**
     * The input overrides are not contiguous in this class: loadInputEditCardModule and
     * loadInputCropImageModule follow the library entries. Their position carries no meaning,
     * since each method stands alone.
     */
    override fun loadInputSelectSubjectModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadInputSelectSubjectModuleInlined(loader, bundle)
        }
    }

    override fun loadInputSearchWordModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadInputSearchWordModuleInlined(loader, bundle)
        }
    }

    override fun loadInputSelectUnitModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadInputSelectUnitModuleInlined(loader, bundle)
        }
    }

    override fun loadInputCardSummaryModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadInputCardSummaryModuleInlined(loader, bundle)
        }
    }

    override fun loadLibraryHomeModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadLibraryHomeModuleInlined(loader, bundle)
        }
    }

    override fun loadLibraryModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadLibraryModuleInlined(loader, bundle)
        }
    }

    override fun loadInputEditCardModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadInputEditCardModuleInlined(loader, bundle)
        }
    }

    override fun loadInputCropImageModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadInputCropImageModuleInlined(loader, bundle)
        }
    }

    override fun loadReportsMainModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadReportsMainModuleInlined(loader, bundle)
        }
    }

    override fun loadReportsDifficultCardsModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadReportsDifficultCardsModuleInlined(loader, bundle)
        }
    }

    /**
     * Success or failure is reported only by returning normally or by throwing. There is no result
     * value, so a caller cannot inspect the outcome of loadTestCenterModuleInlined here.
     */
    override fun loadTestCenterModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadTestCenterModuleInlined(loader, bundle)
        }
    }

    override fun loadTestDetailsModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadTestDetailsModuleInlined(loader, bundle)
        }
    }

    override fun loadLeaderboardModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadLeaderboardModuleInlined(loader, bundle)
        }
    }

    override fun loadLeaderboardSchoolSearchModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadLeaderboardSchoolSearchModuleInlined(loader, bundle)
        }
    }

    override fun loadFamilyMemberListModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadFamilyMemberListModuleInlined(loader, bundle)
        }
    }

    override fun loadFamilyMemberDetailsModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadFamilyMemberDetailsModuleInlined(loader, bundle)
        }
    }

    /**
     * To add a module, declare the new method in ModuleLoader first. Every method here is marked
     * override, and the compiler rejects an override that has no matching interface member.
     */
    override fun loadParentSettingsModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadParentSettingsModuleInlined(loader, bundle)
        }
    }

    override fun loadCreateChildAccountModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadCreateChildAccountModuleInlined(loader, bundle)
        }
    }

    override fun loadAddChildAccountModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadAddChildAccountModuleInlined(loader, bundle)
        }
    }

    override fun loadOnboardingCreateAccountModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadOnboardingCreateAccountModuleInlined(loader, bundle)
        }
    }

    override fun loadMyAccountModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadMyAccountModuleInlined(loader, bundle)
        }
    }

    override fun loadMyEmailModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadMyEmailModuleInlined(loader, bundle)
        }
    }

    override fun loadOnboardingLoginModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadOnboardingLoginModuleInlined(loader, bundle)
        }
    }

    override fun loadOnboardingAGBModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadOnboardingAGBModuleInlined(loader, bundle)
        }
    }

    override fun loadProfileModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadProfileModuleInlined(loader, bundle)
        }
    }

    override fun loadGamesModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadGamesModuleInlined(loader, bundle)
        }
    }

    override fun loadGrammarTutorModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadGrammarTutorModuleInlined(loader, bundle)
        }
    }

    override fun loadGame2048Module(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadGame2048ModuleInlined(loader, bundle)
        }
    }

    override fun loadGameSummaryModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadGameSummaryModuleInlined(loader, bundle)
        }
    }

    override fun loadAppSettingsModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadAppSettingsModuleInlined(loader, bundle)
        }
    }

    override fun loadGameTrueFalseModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadGameTrueFalseModuleInlined(loader, bundle)
        }
    }

    override fun loadGamesSelectSubjectModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadGamesSelectSubjectModuleInlined(loader, bundle)
        }
    }

    override fun loadGameWordMatchModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadGameWordMatchModuleInlined(loader, bundle)
        }
    }

    override fun loadGDPRConsentModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadGDPRConsentModuleInlined(loader, bundle)
        }
    }

    /**
     * The loader is a local val, so this class holds no reference to it once the method returns.
     * Whether anything loaded through it stays available depends on the loader's own
     * implementation.
     */
    override fun loadAchievementsModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadAchievementsModuleInlined(loader, bundle)
        }
    }

    override fun loadBetaFeaturesDevSettingsModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadBetaFeaturesDevSettingsModuleInlined(loader, bundle)
        }
    }

    override fun loadPackagesAndPricesModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadPackagesAndPricesModuleInlined(loader, bundle)
        }
    }

    override fun loadAvatarsModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadAvatarsModuleInlined(loader, bundle)
        }
    }

    override fun loadBasketSummaryModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadBasketSummaryModuleInlined(loader, bundle)
        }
    }

    override fun loadTeltetecPenConnectionModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadTeltetecPenConnectionModuleInlined(loader, bundle)
        }
    }

    override fun loadTeltetecPenTrainingModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadTeltetecPenTrainingModuleInlined(loader, bundle)
        }
    }

    override fun loadTeltetecSettingsModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadTeltetecSettingsModuleInlined(loader, bundle)
        }
    }

    /**
     * Removing or renaming an interface member requires the same change here. An override with
     * nothing to override fails to compile, and so does this non-abstract class if any
     * ModuleLoader member is left unimplemented.
     */
    override fun loadAcceptTestModule(bundle: DataBundle?) {
        val loader = diModuleLoader()
        loader.internalModuleLoaderAPIScope {
            loadAcceptTestModuleInlined(loader, bundle)
        }
    }
}
