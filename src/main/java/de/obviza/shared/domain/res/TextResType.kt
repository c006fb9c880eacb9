/*
 * Contract for text resources: a string key, an integer plural key and a list of string arguments.
 */
package de.obviza.shared.domain.res

interface TextResType {
    val key_: String
    val pluralKey_: Int
    val args_: List<String>
}
