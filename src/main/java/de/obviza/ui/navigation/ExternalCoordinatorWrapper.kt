package de.obviza.ui.navigation

/**
 * Provides access to a [QCoordinator] held outside of the implementing class.
 */
interface ExternalCoordinatorWrapper {

    /**
     * A val getter may return a different instance on each read.
     */
    val coordinator: QCoordinator

}
