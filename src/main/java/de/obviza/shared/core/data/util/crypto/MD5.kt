/*
 * Computes the MD5 digest of bytes with a new MessageDigest on each call and renders it as hex.
 */
package de.obviza.shared.core.data.util.crypto

import java.security.MessageDigest

object MD5 {
    fun digest(data: ByteArray): Hash = Hash(MessageDigest.getInstance("MD5").digest(data))

    class Hash(private val bytes: ByteArray) {
        /** Lower-case hex digits, two per byte. */
        val hex: String
            get() = bytes.joinToString("") { "%02x".format(it) }
    }
}
