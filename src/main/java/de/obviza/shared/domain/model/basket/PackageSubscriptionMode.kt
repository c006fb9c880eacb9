/*
 * Lists three subscription modes: new, change and upgrade.
 */
package de.obviza.shared.domain.model.basket

enum class PackageSubscriptionMode {
    NEW_SUBSCRIPTION, CHANGE_SUBSCRIPTION, UPGRADE_SUBSCRIPTION;

    companion object
}
