/*
 * A public extension that turns a TextRes into its string through stringResource.
 */
package de.obviza.ui.util

import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.stringResource

fun TextRes.localized(): String = stringResource(this)
