/*
 * Turns a TextRes into its display string through the app's stringResource helper.
 */
package de.obviza.ui.node.achievements

import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.stringResource

internal fun TextRes.resolve(): String = stringResource(this)
