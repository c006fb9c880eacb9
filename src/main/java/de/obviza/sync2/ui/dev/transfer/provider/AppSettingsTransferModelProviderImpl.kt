/*
 * Supplies the app-level settings for a transfer as a one-element list, reading a single string
 * setting from shared preferences through the given Context.
 */
package de.obviza.sync2.ui.dev.transfer.provider

import android.content.Context

import de.obviza.shared.domain.transfer.transfer_manager.SettingInfo
import de.obviza.shared.domain.transfer.transfer_manager.provider.AppSettingsTransferModelProvider
import de.obviza.util.SharedPreferencesUtils

class AppSettingsTransferModelProviderImpl(private val context: Context) :
    AppSettingsTransferModelProvider {

    override fun provide(): List<SettingInfo> {
        return buildList {
            // The transfer key differs from the preference key, and the entry is added even when
            // the preference is unset, carrying the default passed here.
            add(
                SettingInfo.String(
                    "globalGdprStatus",
                    SharedPreferencesUtils.getString(
                        context,
                        "global_gdpr_status",
                        ""
                    )
                )
            )
        }
    }
}
