package de.obviza.ui.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import de.obviza.shared.domain.res.ImageResType
import de.obviza.shared.domain.res.TextRes

// The same lookup under the names the screens call it by: the key's Android string, formatted
// with the arguments.
fun TextRes.localized(): String = stringResource(this)

fun TextRes.resolve(): String = stringResource(this)

fun TextRes.text(): String = stringResource(this)

@Composable
fun ImageResType.painterResource(): Painter = imageResource(this)
