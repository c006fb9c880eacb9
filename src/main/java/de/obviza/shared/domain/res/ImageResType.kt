/*
 * Common contract for image resources: each exposes one string key.
 */
package de.obviza.shared.domain.res

interface ImageResType {
    val key_: String
}
