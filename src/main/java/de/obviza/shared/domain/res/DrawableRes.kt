package de.obviza.shared.domain.res

/**
 * Images of the dictionary's dropdown, under the names it uses.
 */
object DrawableRes {
    val checkmark = ImageRes.IcoChecked
    val arrowDown = ImageRes.IcoChevronDown
}
