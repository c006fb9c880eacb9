/*
 * Wraps a screen's content in the app theme, taking theme, message and language from the activity
 * unless other values are passed. Phase6Theme is applied first, so everything inside it sees that
 * theme's colors. The system bars are then colored, and the content plus a toast are placed in a
 * bottom sheet container.
 */
package de.obviza.ui.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.util.Language
import de.obviza.shared.domain.util.Theme
import de.obviza.ui.activity.common.ComposeFlowActivity
import de.obviza.ui.theme.Phase6Theme

/**
 * Applies the app theme and sets up the system bars, the bottom sheet container and toast messages around [content].
 */
@Composable
fun Phase6ThemeSurface(
    activity: ComposeFlowActivity,
    theme: Theme = activity.currentTheme,
    brandTheme: Theme = Theme.Orange,
    message: MessageInfo? = activity.currentMessage,
    language: Language = activity.currentLanguage,
    messageDismissed: () -> Unit = { /* do nothing */ },
    backgroundColor: @Composable () -> Color = { Phase6Theme.colors.background },
    content: @Composable () -> Unit
) {
    // The default backgroundColor lambda reads Phase6Theme.colors, so it only resolves to this
    // theme's background when called inside this block.
    Phase6Theme(theme, brandTheme, language) {
        setSystemBarsColor(theme, backgroundColor())
        // The background is set before the padding, so it also fills the area behind the
        // navigation bar, matching the bar color set above.
        BottomSheetContainer(modifier = Modifier.background(backgroundColor()).navigationBarsPadding()) {
            content()
            ToastMessage(message, messageDismissed)
        }
    }
}
