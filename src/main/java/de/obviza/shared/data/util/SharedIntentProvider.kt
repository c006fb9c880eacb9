/*
 * Builds and starts Android intents for sharing text, opening the app's settings page, composing
 * email, opening URLs and handling marketing deep links. The context, activity provider and
 * deeplink manager come from the injected data holder. Most methods start from the current
 * foreground activity and do nothing when there is none. Sharing and launching the app instead use
 * the stored context with FLAG_ACTIVITY_NEW_TASK. openMarketingDeeplink either hands the encoded
 * link straight to the deeplink manager or relaunches the app with it as an extra.
 */
package de.obviza.shared.data.util

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.domain.manager.deeplink.DeeplinkManager
import de.obviza.shared.domain.model.common.bundle.ExternalWebBrowserDataBundle
import de.obviza.shared.domain.model.common.bundle.SendEmailDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkMarketingDataBundle
import de.obviza.shared.domain.model.common.bundle.deeplink.DeeplinkShareShortLinkDataBundle
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import kotlinx.coroutines.runBlocking

class SharedIntentProvider(
    private val data: SharedIntentProviderDataAndroid
) {

    /**
     * The shared text is the description on its own line followed by the short link, so
     * description "Hi" and link L give "Hi\nL". extraData, when present, becomes the subject.
     */
    fun shareDeeplinkBundle(bundle: DeeplinkShareShortLinkDataBundle) {
        with(data) {
            val sendIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
            }

            val deeplinkText = buildString {
                // A null or empty description is skipped, so the text never starts with a blank
                // line.
                bundle.description?.takeIf { it.isNotEmpty() }?.also { append("${bundle.description}\n") }
                append("${bundle.shortLink}")
            }

            sendIntent.putExtra(Intent.EXTRA_TEXT, deeplinkText)
            bundle.extraData?.let { sendIntent.putExtra(Intent.EXTRA_SUBJECT, bundle.extraData) }
            // The intent is started from the stored context rather than an activity, and NEW_TASK
            // lets that start succeed when the context is not an activity.
            sendIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            debugPrint { "shareDeeplinkBundle text->[$deeplinkText]" }
            context.startActivity(sendIntent)
        }
    }

    /**
     * bundle is not read here. The settings page shown is the one for the current activity's own
     * package.
     */
    fun openSystemAppInfo(bundle: SystemAppInfoDataBundle) {
        data.activityProvider.current?.also { currentActivity ->
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", currentActivity.packageName, null)
            currentActivity.startActivity(intent)
        }
    }

    fun sendEmail(bundle: SendEmailDataBundle) {
        data.activityProvider.current?.also { activity ->
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                // Using ACTION_SENDTO with a "mailto:" URI limits the handlers to email apps. The
                // recipient goes into EXTRA_EMAIL as a one-element array.
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_EMAIL, arrayOf(bundle.emailAddress))
            }
            activity.startActivity(intent)
        }
    }

    fun openInExternalWebBrowser(bundle: ExternalWebBrowserDataBundle) {
        data.activityProvider.current?.also { activity ->
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(bundle.url)
            // If no installed app can handle the URL, startActivity throws
            // ActivityNotFoundException.
            activity.startActivity(intent)
        }
    }

    /**
     * Opens a marketing deep link.
     * We need to handle two different cases:
     * 1. App is already active -> Deep link handling with the encoded marketing link
     * 2. App is not active -> launch the app with the encoded marketing link passed as the "marketing_link" extra
     */
    fun openMarketingDeeplink(bundle: DeeplinkMarketingDataBundle) {
        with(data) {
            if (activityProvider.current != null) {
                // activity is active
                val currentActivity = activityProvider.current

                currentActivity?.also {
                    runBlocking { // blocks the caller until the deep link has been handled
                        // Both branches encode the link the same way, so the deeplink manager
                        // receives the same form whether the app is running or is relaunched.
                        val marketingLink = DeeplinkManager.encodeToMarketingLink(bundle.link)
                        deeplinkManager.handleDeeplink(marketingLink)
                    }
                }

            } else {
                // app is in background

                val intent = context.packageManager
                    .getLaunchIntentForPackage(context.packageName)
                    ?.apply {
                        putExtra("marketing_link", DeeplinkManager.encodeToMarketingLink(bundle.link))
                        // CLEAR_TOP brings an existing instance of the launch activity to the
                        // front instead of stacking a new one on top. NEW_TASK is needed because
                        // the start comes from the context.
                        flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    }

                context.startActivity(intent)
            }
        }
    }
}
