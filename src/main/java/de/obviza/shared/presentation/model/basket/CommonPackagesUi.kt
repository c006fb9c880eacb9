package de.obviza.shared.presentation.model.basket

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Class containing both new and existing packages sold to client
 */
sealed class CommonPackagesUi

/**
 * Class containing new packages sold to client
 * @property newPackages Packages that are NEW (wasn't sold to client in past)
 */
@Parcelize
class CreateProductUi(
    val newPackages: List<BasketProductUi>,
) : Parcelable, CommonPackagesUi()

/**
 * Class containing already sold packages to client
 */
@Parcelize
class ExistingProductUi(
    val existingProductId: Long,
    val title: String,
) : Parcelable, CommonPackagesUi()
