/*
 * Defines the store product ids for the packages and exposes them as two lists: every package, and
 * the subset offered as upgrade targets.
 */
package de.obviza.shared.data.util

class SharedPackagesProvider constructor() {
    val silverPackageId = "de.obviza.inapp.sync.2022.2999"
    val goldPackageId = "de.obviza.package.gold.2022.3599"
    val platinumOldPackageId = "de.obviza.package.platin.2022.4199"
    val platinumNewPackageId = "de.obviza.package.platin.2024.4799"
    val diamondPackageId = "de.obviza.package.diamant.2024.5999"

    val allPackages: List<String>
        get() = listOf(
            silverPackageId,
            goldPackageId,
            platinumOldPackageId,
            platinumNewPackageId,
            diamondPackageId,
        )

    /**
     * Silver and diamond are left out, so this list holds three of the five ids, and like
     * allPackages it is rebuilt on each access.
     */
    val availableForUpgradePackages: List<String>
        get() = listOf(
            goldPackageId,
            platinumOldPackageId,
            platinumNewPackageId,
        )
}
