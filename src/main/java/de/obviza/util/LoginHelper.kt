package de.obviza.util

import android.content.Context

/**
 * Remembers per user which sync the account uses: the older sync (SYNC1) or sync2.
 */
object LoginHelper {

    enum class SyncVersion { SYNC1, SYNC2 }

    private const val KEY_PREFIX = "sync_version_"

    /** The sync of the logged-in user; SYNC2 unless SYNC1 was stored for that user. */
    fun getSyncVersion(context: Context): SyncVersion {
        val dnsId = SharedPreferencesUtils.getLoginedUserDNSId(context)
        val stored = SharedPreferencesUtils.getString(context, KEY_PREFIX + dnsId, SyncVersion.SYNC2.name)
        return SyncVersion.valueOf(stored ?: SyncVersion.SYNC2.name)
    }

    fun setSyncVersion(context: Context, userDnsId: String?, version: SyncVersion) {
        SharedPreferencesUtils.setString(context, KEY_PREFIX + userDnsId, version.name)
    }
}
