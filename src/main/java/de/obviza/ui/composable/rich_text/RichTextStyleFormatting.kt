/*
 * Contract for toggling rich text styles and observing whether each is active.
 */
package de.obviza.ui.composable.rich_text

import de.obviza.ui.composable.rich_text.model.RichStyle

interface RichTextStyleFormatting {

    fun insertOrRemoveStyle(style: RichStyle)

    fun setStyleObserver(style: RichStyle, completion: (Boolean) -> Unit)
}
