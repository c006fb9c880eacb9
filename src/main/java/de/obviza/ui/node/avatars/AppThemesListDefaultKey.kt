/*
 * Key function that maps every app theme to null, giving no item its own key.
 */
package de.obviza.ui.node.avatars

import de.obviza.shared.domain.model.avatars.AppThemeModel

object AppThemesListDefaultKey : Function1<AppThemeModel, Nothing?> {
  override operator fun invoke(item: AppThemeModel): Nothing? = null
}
