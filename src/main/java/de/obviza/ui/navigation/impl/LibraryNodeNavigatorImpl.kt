/*
 * Wraps a LibraryNavigatorDelegate covering the library home and the library screen. Each call is
 * forwarded to the delegate first, then turned into coordinator.route for forward moves or popBack
 * for leaving. Only the search-word move changes the transition. It runs its route inside
 * overrideNavTransition with MaterialSharedAxisTransitionFade, while every other move here calls
 * route directly.
 */
package de.obviza.ui.navigation.impl

import de.obviza.shared.domain.model.input.bundle.InputCardSummaryDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSearchWordDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectSubjectDataBundle
import de.obviza.shared.domain.model.input.bundle.InputSelectUnitDataBundle
import de.obviza.shared.domain.model.library.bundle.LibraryDataBundle
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.presentation.navigation.delegate.LibraryNavigatorDelegate
import de.obviza.ui.navigation.QCoordinator
import de.obviza.ui.navigation.MaterialSharedAxisTransitionFade
import de.obviza.ui.navigation.overrideNavTransition
import de.obviza.ui.navigation.extension.popBack

class LibraryNodeNavigatorImpl(
    private val coordinator: QCoordinator,
    private val delegate: LibraryNavigatorDelegate,
) : LibraryNavigatorDelegate {

    /**
     * This is the only method in this class that routes inside a transition override. A new move
     * that should animate the same way needs the same wrapping.
     */
    override fun navigateToInputSearchWordFromLibraryHome(bundle: InputSearchWordDataBundle) {
        delegate.navigateToInputSearchWordFromLibraryHome(bundle)
        // The route call runs inside the block, on the coordinator the block receives, so it
        // happens under the MaterialSharedAxisTransitionFade override.
        coordinator.overrideNavTransition(MaterialSharedAxisTransitionFade) {
            route(bundle)
        }
    }

    override fun navigateToShopBooksSearchFromLibraryHome(bundle: ShopBooksSearchDataBundle) {
        delegate.navigateToShopBooksSearchFromLibraryHome(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToBasketSummaryFromLibraryHome(bundle: BasketSummaryDataBundle) {
        delegate.navigateToBasketSummaryFromLibraryHome(bundle)
        coordinator.route(bundle)
    }

    /**
     * IntermediateNodeNavigatorImpl also routes a LibraryDataBundle. Either way in,
     * popBackFromLibrary pops by that same class.
     */
    override fun navigateToLibraryFromLibraryHome(bundle: LibraryDataBundle) {
        delegate.navigateToLibraryFromLibraryHome(bundle)
        coordinator.route(bundle)
    }

    /**
     * This is the only exit defined in this class. The input screens routed below have no pop
     * method here.
     */
    override fun popBackFromLibrary() {
        delegate.popBackFromLibrary()
        coordinator.popBack(LibraryDataBundle::class)
    }

    override fun navigateToInputCardSummaryFromLibrary(bundle: InputCardSummaryDataBundle) {
        delegate.navigateToInputCardSummaryFromLibrary(bundle)
        coordinator.route(bundle)
    }

    override fun navigateToInputSelectUnitFromLibrary(bundle: InputSelectUnitDataBundle) {
        delegate.navigateToInputSelectUnitFromLibrary(bundle)
        coordinator.route(bundle)
    }

    /**
     * Like the other input destinations from the library, the bundle is routed without a
     * transition override.
     */
    override fun navigateToInputSelectSubjectFromLibrary(bundle: InputSelectSubjectDataBundle) {
        delegate.navigateToInputSelectSubjectFromLibrary(bundle)
        coordinator.route(bundle)
    }
}
