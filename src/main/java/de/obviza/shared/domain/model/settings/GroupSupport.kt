package de.obviza.shared.domain.model.settings

/**
 * Interface for settings providing support for a group index.
 */
interface GroupSupport {

    /**
     * Index of the group that the setting belongs to.
     */
    val group: Int

}
