/*
 * Looks up country filter codes by their code string and lists every code other than a chosen
 * primary one.
 */
package de.obviza.shared.data.extension.enum_

import de.obviza.shared.domain.model.shop.ShopCountryFilterModel

/**
 * A null or unmatched code falls back to DE, so callers always get a code.
 */
fun ShopCountryFilterModel.CountryFilterCode.Companion.getByCountryCode(code: String?) =
    ShopCountryFilterModel.CountryFilterCode.entries.firstOrNull { it.code == code}
        ?: ShopCountryFilterModel.CountryFilterCode.DE

fun ShopCountryFilterModel.CountryFilterCode.Companion.getSecondaryCountryFilterCodes(primaryCode: ShopCountryFilterModel.CountryFilterCode): List<ShopCountryFilterModel.CountryFilterCode> {
    // Keeps enum declaration order; for example, with DE as primary, all entries except DE are
    // returned.
    return ShopCountryFilterModel.CountryFilterCode.entries.filter { it != primaryCode }
}
