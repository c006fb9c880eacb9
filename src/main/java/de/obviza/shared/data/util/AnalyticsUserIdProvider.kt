/*
 * Builds an analytics user id as an MD5 hex string, choosing what to hash by the size of the
 * numeric user id.
 */
package de.obviza.shared.data.util

import de.obviza.shared.core.data.util.crypto.MD5

class AnalyticsUserIdProvider {

    fun formAnalyticsUserId(userDnsId: String, userEmail: String): String {
        // The id must parse as a Long or toLong throws; 4000000 takes the email branch, 4000001
        // hashes the hex text of the id's own digest.
        return if (userDnsId.toLong() > MIN_USER_DNS_ID_FOR_NEW_HASH) {
            val encodedDnsId = userDnsId.encodeToByteArray()
            val md5DnsIdBytes = MD5.digest(encodedDnsId)
            val md5DnsId = md5DnsIdBytes.hex
            val encodedMD5DnsId = md5DnsId.encodeToByteArray()
            val md5MD5DnsId = MD5.digest(encodedMD5DnsId)
            md5MD5DnsId.hex
        } else {
            val emailWithEmail = userEmail + userEmail
            val encodedEmailWithEmail = emailWithEmail.encodeToByteArray()
            val md5RegularEmail = MD5.digest(encodedEmailWithEmail)
            md5RegularEmail.hex
        }
    }

    companion object {
        private const val MIN_USER_DNS_ID_FOR_NEW_HASH = 4000000
    }
}
