package de.obviza.shared.domain.res

/**
 * Images of the parent settings screen, under the names it uses.
 */
object AppImages {
    val parentLight = ImageRes.IcoRoleParent
    val childrenLight = ImageRes.IcoRoleStudent
    val darkBlueRect = ImageRes.ImgDarkBlueRect
}
