/*
 * Wraps a plain string unchanged as a raw TextRes value.
 */
package de.obviza.ui.composable.extension

import de.obviza.shared.domain.res.TextRes

fun String.asTextRes(): TextRes = TextRes.Raw(this)
