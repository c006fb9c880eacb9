/*
 * Hashes bytes with SHA-1 and prints the 20-byte digest as 40 lowercase hex characters.
 */
package de.obviza.shared.data.util

import java.security.MessageDigest

class SharedSHA1Provider constructor() {
    fun sha1Hex(byteArray: ByteArray): String {
        return MessageDigest.getInstance("SHA-1")
            .digest(byteArray)
            .joinToString("") { "%02x".format(it) }
    }
}
