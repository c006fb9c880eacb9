/*
 * Base activity that exposes theme, language and the pending message as Compose state fed by
 * shared managers. The managers are resolved when the activity is constructed, and each state is
 * seeded from their current values. In onResume, listeners are installed for language, theme,
 * message and fatal errors; the theme, message and fatal-error listeners are removed in onPause.
 * onRestart picks up a theme change made while no listener was set. Orientation is fixed before
 * super.onCreate, and the window background follows the current theme.
 */
package de.obviza.ui.activity.common

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope

import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.domain.manager.FatalErrorMessageManager
import de.obviza.shared.domain.manager.LanguageManager
import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.domain.manager.ThemeManager
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.util.Language
import de.obviza.shared.domain.util.Theme
import de.obviza.ui.theme.retrieveColorsForTheme

import kotlinx.coroutines.launch

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

@OptIn(KoinInternalApi::class)
open class ComposeFlowActivity : ComponentActivity() {

    // Managers are resolved eagerly from the shared Koin component's scope (or its root scope)
    private val themeManager: ThemeManager = (_DiInjectorCore.shared as KoinComponent).let { component ->
        (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope)
            .get<ThemeManager>()
    }
    private val messageManager: MessageManager = (_DiInjectorCore.shared as KoinComponent).let { component ->
        (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope)
            .get<MessageManager>()
    }
    private val languageManager: LanguageManager = (_DiInjectorCore.shared as KoinComponent).let { component ->
        (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope)
            .get<LanguageManager>()
    }
    private val fatalErrorMessageManager: FatalErrorMessageManager = (_DiInjectorCore.shared as KoinComponent).let { component ->
        (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope)
            .get<FatalErrorMessageManager>()
    }

    /**
     * Seeded from the manager at construction; subclasses read it only through the read-only
     * currentTheme.
     */
    private var _theme by mutableStateOf(themeManager.currentTheme)
    val currentTheme: Theme get() = _theme

    /**
     * Stays null until the message manager pushes a message or a subclass calls
     * clearCurrentMessage.
     */
    private var _message by mutableStateOf<MessageInfo?>(null)
    val currentMessage: MessageInfo? get() = _message

    private var _language by mutableStateOf(languageManager.currentLanguage)
    val currentLanguage: Language get() = _language

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the requested orientation is already set when the activity
        // is first laid out.
        lockPhoneOrientation()

        super.onCreate(savedInstanceState)
        // Paints the window itself in the theme background, so areas Compose has not drawn yet
        // match the theme.
        setWindowBackgroundColorFromCurrentTheme()
    }

    protected fun setWindowBackgroundColor(color: Color) {
        window.setBackgroundDrawable(ColorDrawable(color.toArgb()))
    }

    protected fun setWindowBackgroundColorFromCurrentTheme() {
        setWindowBackgroundColor(retrieveColorsForTheme(currentTheme).background)
    }

    protected fun setDecorFitsSystemWindows(decorFitsSystemWindows: Boolean) {
        WindowCompat.setDecorFitsSystemWindows(window, decorFitsSystemWindows)
    }

    protected fun clearCurrentMessage() {
        _message = null
    }

    override fun onRestart() {
        super.onRestart()
        // Only writes the state when the manager's theme differs, which avoids a needless
        // recomposition; the window background is re-applied either way.
        if (themeManager.currentTheme != currentTheme) {
            _theme = themeManager.currentTheme
        }
        setWindowBackgroundColorFromCurrentTheme()
    }

    override fun onResume() {
        super.onResume()

        languageManager.setObserver { newLanguage ->
            _language = newLanguage
        }

        themeManager.setObserver { newTheme ->
            lifecycleScope.launch {
                _theme = newTheme
                setWindowBackgroundColorFromCurrentTheme()
            }
        }

        messageManager.setObserver { newMessage ->
            _message = null
            _message = newMessage
        }

        // Fatal error texts are shown as a long platform Toast with this activity as context.
        fatalErrorMessageManager.setObserver { errorMessage: String ->
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
        }
    }

    override fun onPause() {
        super.onPause()
        themeManager.removeObserver()
        messageManager.removeObserver()
        fatalErrorMessageManager.removeObserver()
    }

    /**
     * Called only for configuration changes the activity handles itself. Each such change
     * re-applies the manager's current language to the manager.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshLanguage()
    }

    private fun refreshLanguage() {
        val language = languageManager.currentLanguage
        languageManager.setCurrentLanguage(language)
    }

    private fun lockPhoneOrientation(configuration: Configuration = resources.configuration) {
        requestedOrientation = when {
            // For example, a smallest width of 411 dp locks the screen to portrait, while 800 dp
            // lets it follow the sensor.
            configuration.smallestScreenWidthDp < 600 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
    }

}
