/*
 * Builds the PackageUpgradeModel from one SubscriptionBundlePriceContent response. The model
 * records which upgrade discounts apply and on which platform the user's subscription lives.
 * toModel reads the dto's flags and asks getBoughtContentUpgradeDiscountMap for a map from package
 * id to store id only when a content upgrade is available. It classifies the platform through
 * getFromSubsValues. Both helpers branch on Ktor's PlatformUtils, so the same dto yields iOS ids
 * under Kotlin/Native and Android ids elsewhere.
 */
package de.obviza.shared.data.mapper.basket

import de.obviza.shared.data.net.user.dto.response.SubscriptionBundlePriceContent
import de.obviza.shared.domain.model.basket.PackageUpgradeModel
import de.obviza.shared.domain.model.basket.PackageUpgradeModel.SubscriptionPlatform
import io.ktor.util.PlatformUtils

class PackageUpgradeModelMapper() {

    fun toModel(
        goldPackageId: String,
        platinumOldPackageId: String,
        platinumNewPackageId: String,
        diamondPackageId: String,
        dto: SubscriptionBundlePriceContent,
    ): PackageUpgradeModel {
        // Without a content upgrade the discounts map is empty, whatever ids the dto carries.
        val boughtContentUpgradesMap = if (dto.hasContentUpgrade) {
            getBoughtContentUpgradeDiscountMap(
                goldPackageId = goldPackageId,
                platinumOldPackageId = platinumOldPackageId,
                platinumNewPackageId = platinumNewPackageId,
                diamondPackageId = diamondPackageId,
                dto = dto,
            )
        } else emptyMap()
        // The comma-separated mobileSubscriptionInAppIds is split into a set, so "a,b,a" becomes
        // {a, b}; a null field gives an empty set.
        return PackageUpgradeModel(
            isUpgradeByBoughtContentAvailable = dto.hasContentUpgrade,
            subscriptionPlatform = SubscriptionPlatform.getFromSubsValues(
                hasWebSubscription = dto.hasWebSubscription,
                hasIosSubscription = dto.hasIosSubscription,
                hasAndroidSubscription = dto.hasAndroidSubscription,
            ),
            discounts = boughtContentUpgradesMap,
            activeDnsSubscriptionInAppIds = dto.mobileSubscriptionInAppIds?.split(",")?.toSet() ?: emptySet(),
        )
    }

    /**
     * Maps each package id to its iOS in-app id on Kotlin/Native, or to its Android offer id
     * otherwise. Entries with a null id are dropped by filterValues, which makes the non-null
     * assertion in mapValues hold. Both platinum package ids receive the same platinum id. If two
     * package ids are equal, the later assignment replaces the earlier one.
     */
    private fun getBoughtContentUpgradeDiscountMap(
        goldPackageId: String,
        platinumOldPackageId: String,
        platinumNewPackageId: String,
        diamondPackageId: String,
        dto: SubscriptionBundlePriceContent,
    ): Map<String, String> = buildMap<String, String?> {
        this[goldPackageId] = if (isNativePlatform()) {
            dto.goldIosInAppId
        } else dto.goldAndroidOfferId
        this[platinumOldPackageId] = if (isNativePlatform()) {
            dto.platinumIosInAppId
        } else dto.platinumAndroidOfferId
        this[platinumNewPackageId] = if (isNativePlatform()) {
            dto.platinumIosInAppId
        } else dto.platinumAndroidOfferId
        this[diamondPackageId] = if (isNativePlatform()) {
            dto.diamondIosInAppId
        } else dto.diamondAndroidOfferId
    }.filterValues { it != null }.mapValues { it.value!! }

    private fun isNativePlatform() = PlatformUtils.IS_NATIVE

    /**
     * The checks run in order, so a subscription on the running platform wins: on the JVM, a user
     * with both web and Android subscriptions is NATIVE. With none of the three flags set the
     * result is NONE. Any other mix, such as web-only or an iOS subscription seen on the JVM, is
     * OTHER.
     */
    private fun SubscriptionPlatform.Companion.getFromSubsValues(
        hasWebSubscription: Boolean,
        hasIosSubscription: Boolean,
        hasAndroidSubscription: Boolean,
    ) = when {
        // on Kotlin/Native an iOS subscription is the native one
        PlatformUtils.IS_NATIVE && hasIosSubscription -> SubscriptionPlatform.NATIVE
        // on the JVM an Android subscription is the native one
        PlatformUtils.IS_JVM && hasAndroidSubscription -> SubscriptionPlatform.NATIVE
        !hasIosSubscription && !hasAndroidSubscription && !hasWebSubscription -> SubscriptionPlatform.NONE
        else -> SubscriptionPlatform.OTHER
    }
}
