package de.obviza.shared.data.util

actual class SharedPackagesProvider actual constructor() {
    actual val silverPackageId = "de.obviza.inapp.sync.2022.2999"
    actual val goldPackageId = "de.obviza.package.gold.2022.3599"
    actual val platinumOldPackageId = "de.obviza.package.platin.2022.4199"
    actual val platinumNewPackageId = "de.obviza.package.platin.2024.4799"
    actual val diamondPackageId = "de.obviza.package.diamant.2024.5999"

    /**
     * The getter builds a new list on every access, in this fixed order.
     */
    actual val allPackages: List<String>
        get() = listOf(
            silverPackageId,
            goldPackageId,
            platinumOldPackageId,
            platinumNewPackageId,
            diamondPackageId,
        )

    /**
     * Silver and diamond are not in this list, so they are not offered as upgrade targets.
     */
    actual val availableForUpgradePackages: List<String>
        get() = listOf(
            goldPackageId,
            platinumOldPackageId,
            platinumNewPackageId,
        )
}
