package de.obviza.ui.composable.rich_text

import de.obviza.ui.composable.rich_text.model.RichStyle

/**
 * Internal style formatter implementation. Needed to have an object
 * that we can forward to the clients as an implementation of the
 * [RichTextStyleFormatting] interface, but which can have its delegate
 * implementation changed over time.
 **/
internal class RichTextStyleFormatter : RichTextStyleFormatting {

    /**
     * While null, calls do nothing, and observers registered then are not kept for a later
     * delegate.
     */
    var delegate: RichTextStyleFormatting? = null

    override fun insertOrRemoveStyle(style: RichStyle) =
        delegate?.insertOrRemoveStyle(style) ?: Unit

    override fun setStyleObserver(
        style: RichStyle,
        completion: (Boolean) -> Unit
    ) = delegate?.setStyleObserver(style, completion) ?: Unit
}
