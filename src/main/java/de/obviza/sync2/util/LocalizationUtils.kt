/*
 * Maps the device locale to one of three supported languages and applies it to the app through
 * Lingver. It also builds a sentence with tappable links to the terms and to the privacy policy,
 * in German, English or Spanish. The language checks read the system-wide configuration rather
 * than the app's resources. Each link opens AgbActivity with a URL that is formatted from a string
 * resource using langCode. When requested, the last-update date of the terms, read from shared
 * preferences, is placed between the two links.
 */
package de.obviza.sync2.util

import android.app.Activity
import android.app.Application
import android.content.res.Configuration
import android.content.res.Resources
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.yariksoffice.lingver.Lingver

import de.obviza.freeversion.beta.R
import de.obviza.sync2.ui.login.AgbActivity
import de.obviza.util.SharedPreferencesUtils
import de.obviza.vtrainer.ApplicationTrainer

/**
 * This is a helper class to be able to show content corresponding to language
 */

object LocalizationUtils {
    /** Language string constants */
    const val GERMAN = "de"
    const val SPANISH = "es"
    const val ENGLISH = "en"
    const val AUSTRIA = GERMAN + "_AT"
    const val LANG_KEY = "lang="

    /**
     * The check matches text in the locale's display name, and Java renders that name in the
     * default locale's language, for example "Deutsch (Deutschland)" for de_DE when the default is
     * German.
     */
    @JvmStatic
    val isGerman: Boolean
        /**
         * Checks if the device locale is German
         * @return
         */
        get() = Configuration(Resources.getSystem().configuration).locale.displayName.contains("Deutsch") // Deutsch
    @get:JvmStatic
    val isEnglish: Boolean
        get() = Configuration(Resources.getSystem().configuration).locale.displayName.contains("English") //English
    @get:JvmStatic
    val isSpanish: Boolean
        get() = Configuration(Resources.getSystem().configuration).locale.displayName.contains("español") //Spanish

    /**
     * Compares the whole locale string, so only an exact "de_AT" matches; plain "de" does not.
     */
    @JvmStatic
    val isAustria: Boolean
        get() = TextUtils.equals(Configuration(Resources.getSystem().configuration).locale.toString(), AUSTRIA)

    @JvmStatic
    val langCode: String
        get() {
            // Spanish is checked first, then German, and anything else yields "en". For example, a
            // locale shown as "español (México)" gives "es", and one shown as "français (France)"
            // gives "en".
            return if (isSpanish) SPANISH else if (isGerman) GERMAN else ENGLISH
        }

    /**
     * Shows the English text with links to the terms and the privacy policy
     * @param txt
     * @param activity
     * @param addDateOfTerms
     */
    @JvmStatic
    fun customTextViewEnglish(txt: TextView, activity: Activity, addDateOfTerms: Boolean) {
        // Each span runs from the current length minus the link text's length up to the end, so it
        // covers exactly the words just appended. Here that is 16 to 36, because "Please read our
        // " has 16 characters and the link text has 20.
        val spanTxt = SpannableStringBuilder("Please read our ")
        spanTxt.append("terms and conditions")
        spanTxt.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                showAgb(activity.getString(R.string.agb, langCode), activity)
            }
        }, spanTxt.length - "terms and conditions".length, spanTxt.length, 0)
        // The date is appended after the first span is set, so it falls outside the clickable
        // range.
        addLastDateUpdateOfTerms(activity, addDateOfTerms, spanTxt)
        spanTxt.append(" and the ")
        spanTxt.append("privacy policy")
        spanTxt.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                showAgb(activity.getString(R.string.daten, langCode), activity)
            }
        }, spanTxt.length - "privacy policy".length, spanTxt.length, 0)
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        txt.movementMethod = LinkMovementMethod.getInstance()
        txt.setText(spanTxt, TextView.BufferType.SPANNABLE)
    }

    /**
     * Shows the German text with links to the terms and the privacy policy
     * @param txt
     * @param activity
     * @param addDateOfTerms
     */
    @JvmStatic
    fun customTextViewGerman(txt: TextView, activity: FragmentActivity, addDateOfTerms: Boolean) {
        // Builds the same structure as the English version, but requires a FragmentActivity.
        val spanTxt = SpannableStringBuilder("Bitte beachte unsere ")
        spanTxt.append("Allgemeinen Geschäftsbedingungen")
        spanTxt.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                showAgb(activity.getString(R.string.agb, langCode), activity)
            }
        }, spanTxt.length - "Allgemeinen Geschäftsbedingungen".length, spanTxt.length, 0)
        addLastDateUpdateOfTerms(activity, addDateOfTerms, spanTxt)
        spanTxt.append(" und die ")
        spanTxt.append("Datenschutzerklärung")
        spanTxt.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                showAgb(activity.getString(R.string.daten, langCode), activity)
            }
        }, spanTxt.length - "Datenschutzerklärung".length, spanTxt.length, 0)
        txt.movementMethod = LinkMovementMethod.getInstance()
        txt.setText(spanTxt, TextView.BufferType.SPANNABLE)
    }

    /**
     * Shows the Spanish text with links to the terms and the privacy policy
     * @param txt
     * @param activity
     * @param addDateOfTerms
     */
    @JvmStatic
    fun customTextViewSpanish(txt: TextView, activity: Activity, addDateOfTerms: Boolean) {
        val spanTxt = SpannableStringBuilder("Por favor, lea nuestros ")
        spanTxt.append("términos y condiciones")
        spanTxt.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                showAgb(activity.getString(R.string.agb, langCode), activity)
            }
        }, spanTxt.length - "términos y condiciones".length, spanTxt.length, 0)
        addLastDateUpdateOfTerms(activity, addDateOfTerms, spanTxt)
        spanTxt.append(" y la ")
        spanTxt.append("política de privacidad")
        spanTxt.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                showAgb(activity.getString(R.string.daten, langCode), activity)
            }
        }, spanTxt.length - "política de privacidad".length, spanTxt.length, 0)
        txt.movementMethod = LinkMovementMethod.getInstance()
        txt.setText(spanTxt, TextView.BufferType.SPANNABLE)
    }

    private fun addLastDateUpdateOfTerms(
        activity: Activity,
        addDateOfTerms: Boolean,
        spanTxt: SpannableStringBuilder
    ) {
        // If "terms_date" was never stored, the timestamp defaults to 0 and that value is still
        // formatted and shown.
        if (addDateOfTerms) {
            val timeStamp =
                SharedPreferencesUtils.getLong(ApplicationTrainer.appContext, "terms_date", 0)
            spanTxt.append(
                activity.getString(
                    R.string.txt_last_update,
                    DateUtil.getDateForTerms(timeStamp)
                )
            )
        }
    }

    private fun showAgb(url: String, activity: Activity) {
        // AgbActivity receives the URL as the "url" extra.
        activity.startActivity(AgbActivity.getIntent(activity).putExtra("url", url))
    }

    // finds the language of the device locale and passes it to the lingver instance, falling back to lingver's language
    @JvmStatic
    fun setAppLang(context: Application) {
        // The locale is read from the Application's own resources, not from the system ones.
        val deviceLocale = context.resources.configuration.locale
        // Lingver must be initialised here before the helpers below call Lingver.getInstance().
        Lingver.init(context)
        var lang = ""
        // The locale comes from a Java platform type and is treated as nullable. A null locale, or
        // one with an empty language, falls back to Lingver's current language.
        deviceLocale?.let {
            lang = deviceLocale.language
            if (!TextUtils.isEmpty(lang)) {
                setDefaultLanglang(context, lang)
            } else {
                setDefLangFromLib(context)
            }
        } ?: run {
            setDefLangFromLib(context)
        }
    }

    /**
     * Uses Lingver's current language when the device supplies none. If that is also empty, the
     * app is set to English.
     */
    private fun setDefLangFromLib(context: Application) {
        // uses the language that is currently set in lingver
        val nullOrLangCode = Lingver.getInstance().getLanguage()
        if (!TextUtils.isEmpty(nullOrLangCode)) {
            setDefaultLanglang(context, nullOrLangCode)
        } else {
            Lingver.getInstance()
                .setLocale(context, ENGLISH)
        } // even if this code is empty, we force app lang into English
    }

    /**
     * Only the exact codes "de" and "es" are kept. Any other code, for example "fr" or
     * "de-AT"-style values that are not exactly "de", becomes English.
     */
    private fun setDefaultLanglang(context: Application, lang: String) {
        if (TextUtils.equals(lang, GERMAN)) {
            Lingver.getInstance()
                .setLocale(context, GERMAN)
        } else if (TextUtils.equals(lang, SPANISH)) {
            Lingver.getInstance()
                .setLocale(context, SPANISH)
        } else {
            Lingver.getInstance()
                .setLocale(context, ENGLISH) // anyother lang other than DE & ES, we can just pick English
        }
    }
}
