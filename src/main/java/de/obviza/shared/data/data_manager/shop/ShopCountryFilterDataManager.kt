/*
 * Works out which shop country filter applies and which secondary filters go with it. An explicit
 * id comes first, then the stored setting, then the device locale; a locale-derived filter is also
 * saved to settings, so later calls can reuse it.
 */
package de.obviza.shared.data.data_manager.shop

import de.obviza.shared.data.extension.enum_.getByCountryCode
import de.obviza.shared.data.extension.enum_.getSecondaryCountryFilterCodes
import de.obviza.shared.data.util.SharedLocaleInfoProvider
import de.obviza.shared.domain.manager.settings.AppSettingsManager
import de.obviza.shared.domain.model.shop.ShopCountryFilterModel.CountryFilterCode

class ShopCountryFilterDataManager(
    private val appSettingsManager: AppSettingsManager,
    private val localeInfoProvider: SharedLocaleInfoProvider,
) {

    fun getCountryFilterCodes(
        countryCodeId: String
    ): Pair<CountryFilterCode, List<CountryFilterCode>> {
        // ifEmpty uses the stored setting only when the caller passes an empty string, and that
        // setting may itself be null.
        val countryCode = countryCodeId.ifEmpty { appSettingsManager.shopCountryFilterCode }
        val primaryCountryFilterCode: CountryFilterCode
        if (countryCode == null) {
            // No stored filter yet: derive it from the device locale and remember it
            val localCountryCode = localeInfoProvider.getLocalCountryCode()
            primaryCountryFilterCode = CountryFilterCode.getByCountryCode(localCountryCode)
            // Stores the resolved code rather than the raw locale code.
            appSettingsManager.shopCountryFilterCode = primaryCountryFilterCode.code
        } else {
            primaryCountryFilterCode = CountryFilterCode.getByCountryCode(countryCode)
        }
        // Secondary codes are always derived from the resolved primary code.
        return primaryCountryFilterCode to CountryFilterCode.getSecondaryCountryFilterCodes(primaryCountryFilterCode)
    }
}
