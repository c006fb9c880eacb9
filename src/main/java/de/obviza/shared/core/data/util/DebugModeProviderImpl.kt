/*
 * Supplies the three debug flags as fixed values given at construction.
 */
package de.obviza.shared.core.data.util

import de.obviza.shared.core.domain.utl.DebugModeProvider

class DebugModeProviderImpl(
    override val isInDebug: Boolean,
    override val isDbDebug: Boolean,
    override val isTestRunner: Boolean
) : DebugModeProvider
