/*
 * Key function that returns null for every item it is given, whatever the item is.
 */
package de.obviza.ui.node.input

object CardImagesNoKey : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
