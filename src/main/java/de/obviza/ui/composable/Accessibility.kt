/*
 * Adds a test tag to a modifier and, only when a description is given, also a content description
 * for accessibility services.
 */
package de.obviza.ui.composable

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

fun Modifier.accessibilityTag(tag: String, description: String? = null): Modifier {
    val semanticsModifier = this.testTag(tag)
    // With a null description the tagged modifier is returned as is, with no extra semantics.
    return if (description != null) {
        semanticsModifier.then(
            Modifier.semantics { contentDescription = description }
        )
    } else {
        semanticsModifier
    }
}
