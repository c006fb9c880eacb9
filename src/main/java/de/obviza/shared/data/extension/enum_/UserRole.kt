/*
 * Resolves a role name to its UserRole entry by exact, case-sensitive match on roleName; when no
 * entry matches, it throws IllegalStateException in debug mode and returns UserRole.NONE
 * otherwise.
 */
package de.obviza.shared.data.extension.enum_

import de.obviza.shared.core.domain.utl.DebugModeProvider
import de.obviza.shared.di.provider.DiInjector
import de.obviza.shared.domain.model.enums.UserRole

fun UserRole.Companion.getByName(name: String): UserRole {
    // If several entries share a roleName, find returns the first in declaration order.
    return UserRole.entries.find { role -> role.roleName == name }
        .run {
            when (this) {
                null -> {
                    val error = IllegalStateException("UserRole:[$name] not found")
                    // Unknown role names only fail loudly in debug builds
                    if (DiInjector.requireInject<DebugModeProvider>().isInDebug)
                        throw error
                    else {
                        UserRole.NONE
                    }
                }
                else -> this
            }
        }
}
