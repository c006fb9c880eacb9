/*
 * Turns each navigation request of the input flow into calls on the module loader. Moving forward
 * loads the DI module of the target screen together with the bundle it was given. Moving back
 * unloads down to the module type of the screen being left. Some moves from the edit-card and
 * card-summary screens unload first and then load, so the new module is added on top of whatever
 * the unload leaves. The injected loader is the only state the methods share.
 */
package de.obviza.shared.presentation.navigation.delegate.impl

import de.obviza.shared.core.di.provider.dsl.unloadTo
import de.obviza.shared.di.loader.ModuleLoader
import de.obviza.shared.di.module.feature.input.InputCardSummaryModule
import de.obviza.shared.di.module.feature.input.InputCropImageModule
import de.obviza.shared.di.module.feature.input.InputEditCardModule
import de.obviza.shared.di.module.feature.input.InputHomeModule
import de.obviza.shared.di.module.feature.input.InputSearchWordModule
import de.obviza.shared.di.module.feature.input.InputSelectSubjectModule
import de.obviza.shared.di.module.feature.input.InputSelectUnitModule
import de.obviza.shared.domain.model.dictionary.bundle.DictionaryDataBundle
import de.obviza.shared.domain.model.input.bundle.InputCardSummaryDataBundle
import de.obviza.shared.domain.model.input.bundle.InputCropImageDataBundle
import de.obviza.shared.domain.model.input.bundle.InputCropImageResultDataBundle
import de.obviza.shared.domain.model.input.bundle.InputEditCardDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSearchWordDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectSubjectDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectSubjectResultDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitResultDataBundle
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.presentation.navigation.delegate.InputNavigatorDelegate

/**
 * The class keeps no state of its own, so any screen stack lives in moduleLoader and calls act on
 * it in the order they are made.
 */
class InputNavigatorDelegateImpl(
    private val moduleLoader: ModuleLoader
) : InputNavigatorDelegate {

    /**
     * Several origins reach the same loader call, for example loadInputSelectUnitModule at 43, 52
     * and 88, or loadBasketSummaryModule at 46, 55 and 58; those methods differ only in the
     * interface method they implement.
     */
    override fun navigateToInputSearchWordFromInputHome(
        bundle: InputSearchWordDataBundle
    ) = moduleLoader.loadInputSearchWordModule(bundle)

    /**
     * Back navigation passes the leaving screen's module as a reified type argument to unloadTo,
     * with the loader's default flags.
     */
    override fun popBackFromInputSearchWord() = moduleLoader.unloadTo<InputSearchWordModule>()

    override fun navigateToInputSelectSubjectFromInputSearchWord(
        bundle: InputSelectSubjectDataBundle
    ) = moduleLoader.loadInputSelectSubjectModule(bundle)

    override fun popBackFromInputSelectSubject() = moduleLoader.unloadTo<InputSelectSubjectModule>()

    override fun navigateToInputSelectUnitFromInputHome(bundle: InputSelectUnitDataBundle) =
        moduleLoader.loadInputSelectUnitModule(bundle)

    override fun navigateToBasketSummaryFromInputHome(bundle: BasketSummaryDataBundle) =
        moduleLoader.loadBasketSummaryModule(bundle)

    override fun navigateToInputCardSummaryFromInputSearchWord(bundle: InputCardSummaryDataBundle) =
        moduleLoader.loadInputCardSummaryModule(bundle)

    override fun navigateToInputSelectUnitFromInputSelectSubject(bundle: InputSelectUnitDataBundle) =
        moduleLoader.loadInputSelectUnitModule(bundle)

    override fun navigateToBasketSummaryFromInputSelectSubject(bundle: BasketSummaryDataBundle) =
        moduleLoader.loadBasketSummaryModule(bundle)

    override fun navigateToBasketSummaryFromInputSearchWord(bundle: BasketSummaryDataBundle) =
        moduleLoader.loadBasketSummaryModule(bundle)

    /**
     * The default-flag unloadTo pattern for back navigation is repeated here for the select-unit
     * screen.
     */
    override fun popBackFromInputSelectUnit() = moduleLoader.unloadTo<InputSelectUnitModule>()
    override fun popBackFromInputEditCard() = moduleLoader.unloadTo<InputEditCardModule>()

    override fun navigateToInputEditCardFromInputSelectUnit(bundle: InputEditCardDataBundle) =
        moduleLoader.loadInputEditCardModule(bundle)

    override fun navigateToInputCardSummaryFromInputSelectUnit(bundle: InputCardSummaryDataBundle) =
        moduleLoader.loadInputCardSummaryModule(bundle)

    /**
     * The order matters because the unload runs before the summary module exists, so the summary
     * is loaded on top of what unloadTo<InputEditCardModule>() leaves rather than being removed by
     * it.
     */
    override fun navigateToInputCardSummaryFromInputEditCard(bundle: InputCardSummaryDataBundle) {
        with(moduleLoader) {
            unloadTo<InputEditCardModule>()
            loadInputCardSummaryModule(bundle)
        }
    }

    override fun navigateToInputCropImageFromInputEditCard(bundle: InputCropImageDataBundle) =
        moduleLoader.loadInputCropImageModule(bundle)

    override fun navigateToDictionaryFromInputEditCard(bundle: DictionaryDataBundle) =
        moduleLoader.loadDictionaryModule(bundle)

    /**
     * This method makes the same unload call as popBackFromInputCropImage at 86, and the two
     * differ only in signature.
     */
    override fun popBackFromInputCropImageWithResult(bundle: InputCropImageResultDataBundle) =
        moduleLoader.unloadTo<InputCropImageModule>()

    override fun popBackFromInputCropImage() = moduleLoader.unloadTo<InputCropImageModule>()

    override fun navigateToInputSelectUnitFromInputCardSummary(bundle: InputSelectUnitDataBundle) =
        moduleLoader.loadInputSelectUnitModule(bundle)

    override fun popBackFromInputSelectUnitWithResult(bundle: InputSelectUnitResultDataBundle) =
        moduleLoader.unloadTo<InputSelectUnitModule>()

    override fun popBackFromInputSelectSubjectWithResult(bundle: InputSelectSubjectResultDataBundle) =
        moduleLoader.unloadTo<InputSelectSubjectModule>()

    override fun popBackFromInputCardSummary() = moduleLoader.unloadTo<InputCardSummaryModule>()

    /**
     * This method mirrors the edit-card-to-summary move at 70 in the other direction, with the
     * summary module unloaded first and the edit-card module loaded after it.
     */
    override fun navigateToInputEditCardFromInputCardSummary(bundle: InputEditCardDataBundle) {
        with(moduleLoader) {
            unloadTo<InputCardSummaryModule>()
            loadInputEditCardModule(bundle)
        }
    }

    /**
     * Unlike 101, this call passes inclusively = true and ignoreNotFoundError = true, asking the
     * loader to drop the summary module as well and not to fail when it is not found, before a new
     * edit-card module is loaded.
     */
    override fun navigateToNextInputEditCardFromInputCardSummary(bundle: InputEditCardDataBundle) {
        with(moduleLoader) {
            unloadTo<InputCardSummaryModule>(inclusively = true, ignoreNotFoundError = true)
            loadInputEditCardModule(bundle)
        }
    }

    override fun navigateToDictionaryFromInputCardSummary(bundle: DictionaryDataBundle) =
        moduleLoader.loadDictionaryModule(bundle)

    /**
     * This is the one place that passes inclusively = false explicitly, so it unloads down to the
     * home module while asking the loader to keep that module.
     */
    override fun popBackFromInputEditCardToHome() = moduleLoader.unloadTo<InputHomeModule>(inclusively = false)

    override fun navigateToSystemAppInfoFromInputEditCard(bundle: SystemAppInfoDataBundle) {}
}
