/*
 * Immutable value holding the upgrade flag, the subscription platform, a string-to-string discount
 * map and the set of active in-app ids.
 */
package de.obviza.shared.domain.model.basket

data class PackageUpgradeModel(
    val isUpgradeByBoughtContentAvailable: Boolean,
    val subscriptionPlatform: SubscriptionPlatform,
    val discounts: Map<String, String>,
    val activeDnsSubscriptionInAppIds: Set<String>,
) {
    enum class SubscriptionPlatform {
        NATIVE,
        OTHER,
        NONE,
        ;

        /**
         * The empty companion object lets extension functions be declared on the enum type.
         */
        companion object
    }
}
