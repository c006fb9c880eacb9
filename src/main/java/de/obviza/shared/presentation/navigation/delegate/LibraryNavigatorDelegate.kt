/*
 * Lists the screens that the library and library home can open, mostly input and shop screens,
 * each with its own bundle type. navigateToLibraryFromLibraryHome and popBackFromLibrary are the
 * pair for entering and leaving the library from library home. The pop takes no bundle, so nothing
 * flows back.
 */
package de.obviza.shared.presentation.navigation.delegate

import de.obviza.shared.domain.model.input.bundle.InputCardSummaryDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSearchWordDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectSubjectDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import de.obviza.shared.domain.model.library.bundle.LibraryDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle

interface LibraryNavigatorDelegate {

    // LibraryNavigatorDelegate to other screens
    fun navigateToShopBooksSearchFromLibraryHome(bundle: ShopBooksSearchDataBundle)

    fun navigateToInputSelectSubjectFromLibrary(bundle: InputSelectSubjectDataBundle)

    fun navigateToInputCardSummaryFromLibrary(bundle: InputCardSummaryDataBundle)

    fun navigateToLibraryFromLibraryHome(bundle: LibraryDataBundle)

    fun popBackFromLibrary()

    fun navigateToInputSearchWordFromLibraryHome(bundle: InputSearchWordDataBundle)

    /**
     * Takes the same InputSelectUnitDataBundle as the learn center's unit selection.
     */
    fun navigateToInputSelectUnitFromLibrary(bundle: InputSelectUnitDataBundle)

    fun navigateToBasketSummaryFromLibraryHome(bundle: BasketSummaryDataBundle)
}
