/*
 * Resolves a TextRes to its string through the shared stringResource helper.
 */
package de.obviza.ui.node.settings.family

import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.stringResource

internal fun TextRes.text(): String = stringResource(this)
