package de.obviza.shared.domain.model.enums

/**
 * Variants of updates to be retrieved during sync for a publisher(!) account.
 */
enum class SyncJobQueryMode {

    ALSO_GET_MY_SIDE_EFFECT_CHANGES,

    /**
     * Unlike the first mode, this one leaves out the account's own side-effect changes.
     */
    ONLY_GET_PUBLISHER_MIGRATION_AND_RELATED_CHANGES
}
