package de.obviza.shared.domain.model.settings

/**
 * Interface for settings providing support indicating an enabled flag.
 */
interface EnabledSupport {

    /**
     * Whether the setting is switched on.
     */
    val enabled: Boolean

}
