/*
 * Renames the located digipen; unlike connect and disconnect, it takes no handler, so exceptions
 * reach the caller.
 */
package com.teltetec.kathylib

internal suspend fun renameDigipen(name: String) {
    val digipen = ServiceLocator.digipen
    digipen.rename(name)
}
