package de.obviza.shared.domain.res

/**
 * Toolbar icons, under the names the toolbars use.
 */
object IconRes {
    val Back = ImageRes.IcoBack
}
