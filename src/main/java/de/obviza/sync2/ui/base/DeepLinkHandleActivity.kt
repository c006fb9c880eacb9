/*
 * Receives app launches and incoming links and forwards each one to the right screen. If a stored
 * flag shows the database was transferred, the link text goes straight to RootNodeActivity.
 * Otherwise, links to the trainer-app host open MarketActivity, and other viewed links are
 * resolved by the server from a short link. A first start asks the server for a link that matches
 * the device's fingerprint, and anything else opens StartActivity. The server callbacks open the
 * resolved link, configure analytics from the GDPR status read on entry, log a one-time install
 * event and then finish the activity.
 */
package de.obviza.sync2.ui.base

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import de.obviza.freeversion.beta.R
import de.obviza.sync2.request.RestClientHelper
import de.obviza.sync2.service.exception.SyncException
import de.obviza.sync2.ui.market.MarketActivity
import de.obviza.sync2.util.GdprStatusHelper
import de.obviza.sync2.util.deeplinks.app_link.LongLinkResponse
import de.obviza.sync2.util.event.AmplitudeEventHelper
import de.obviza.ui.activity.RootNodeActivity
import de.obviza.util.SharedPreferencesUtils
import de.obviza.vtrainer.ApplicationTrainer
import de.obviza.vtrainer.StartActivity
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class DeepLinkHandleActivity : BaseSync2Activity() {

    /**
     * Read before any server call, so the callbacks use the status that was stored when the link
     * arrived; it stays null on the database-transferred path.
     */
    private var currentStatus: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        handleDeeplink(intent)
    }

    /**
     * A further intent delivered to the running activity, such as a new link, is handled the same
     * way as the first.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleDeeplink(intent)
    }

    private fun handleDeeplink(intent: Intent?) {
        // A null intent is ignored, and the activity stays open.
        intent?.let {
            if (isKMPApp()) {
                handleDeeplinkForKMPApp(it)
            } else {
                handleDeeplinkForOldApp(it)
            }
        }
    }

    private fun isKMPApp(): Boolean {
        return SharedPreferencesUtils.getBoolean(this, "is_database_transferred", false)
    }

    private fun handleDeeplinkForKMPApp(intent: Intent) {
        // dataString is passed as it is and may be null when the launch carries no data.
        startActivity(RootNodeActivity.getIntent(this, intent.dataString))
        finish()
    }

    private fun handleDeeplinkForOldApp(intent: Intent) {

        currentStatus = SharedPreferencesUtils.getString(this, "global_gdpr_status", "")
        if (Intent.ACTION_VIEW == intent.action) {
            val data = intent.data
            if (data != null) {
                val host = data.host
                // The host is matched with contains rather than equality, so any host that
                // includes this text qualifies.
                if (host != null && host.contains("www.trainer-app.example")) {
                    val handleIntent = Intent(this, MarketActivity::class.java)
                    // Categories, data and action are copied so MarketActivity receives the same
                    // link, started with ApplicationTrainer.flagsForNewRoot.
                    val categories = intent.categories
                    if (categories != null) {
                        for (category in categories) {
                            handleIntent.addCategory(category)
                        }
                    }
                    handleIntent.data = intent.data
                    handleIntent.action = intent.action
                    handleIntent.flags = ApplicationTrainer.flagsForNewRoot
                    startActivity(handleIntent)
                    finish()
                    return
                }
            }
        }

        // Reached for VIEW intents whose host is absent or different, and for all other intents.
        if (Intent.ACTION_VIEW == intent.action) {
            //link open from outside
            val data = intent.data
            // Both flags default to true and are cleared together by installAppEvent. The first
            // link opened after install therefore counts as the install link, and later links do
            // not.
            val installApp = SharedPreferencesUtils.getBoolean(applicationContext, "install_app", true)
            val linkOpen = SharedPreferencesUtils.getBoolean(applicationContext, "link_open", true)
            if (data != null) {
                proceedWithLink(data.toString(), linkOpen && installApp)
            }
        } else if (intent.hasExtra(FIRST_START_KEY)) {
            checkForLink()
        } else {
            //start main activity
            startActivity(Intent(this, StartActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
            finish()
        }
    }


    /**
     * Sends the install event to both Amplitude and Firebase, then clears both flags so later
     * links are no longer treated as installs.
     */
    private fun installAppEvent() {
        AmplitudeEventHelper.logAmplitudeEvent(getString(R.string.amplitude_install_app), null, null)
        logFirebaseCustomEvent(getString(R.string.firebase_install_app), null)
        SharedPreferencesUtils.setBoolean(applicationContext, "install_app", false)
        SharedPreferencesUtils.setBoolean(applicationContext, "link_open", false)
    }

    /**
     * Send data about the device. The server will try to match it
     * and can return appropriate link.
     */
    private fun checkForLink() {
        val webClientInstance = RestClientHelper.getRestClientInstance()

        val cb = object : Callback<LongLinkResponse> {
            override fun success(longLinkResponse: LongLinkResponse?, response: Response) {
                if (longLinkResponse != null) {
                    runOnUiThread {
                        //if we got the link from server
                        if (longLinkResponse.longLink != null) {
                            // longLink takes priority, and browserLink is opened only when
                            // longLink is null; with both null, the activity just finishes.
                            handleLink(longLinkResponse.longLink)
                        } else if (longLinkResponse.browserLink != null) { //no long link, open the browser link
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(longLinkResponse.browserLink))
                            startActivity(intent)
                        }
                        finish()
                    }
                } else {
                    finish()
                }
                // Unlike proceedWithLink, analytics configuration and the install event run on
                // every successful reply here, even when the body is null.
                GdprStatusHelper.configureAnalytics(currentStatus)
                //send event
                installAppEvent()
            }

            override fun failure(error: RetrofitError) {
                error.printStackTrace()
                //send event
                installAppEvent()
                finish()
            }
        }

        try {
            webClientInstance.getLongLinkByFingerprint(
                    "Android", Build.VERSION.RELEASE, "phone", Build.MODEL, cb)
        } catch (e: SyncException) {
            e.printStackTrace()
            finish()
        }

    }

    /**
     * This method is designed to check if the server has any link for specific identifier
     * Such identifier came from the link through which we opened the application
     */
    private fun proceedWithLink(shortLink: String, installApp: Boolean) {
        val webClientInstance = RestClientHelper.getRestClientInstance()

        val cb = object : Callback<LongLinkResponse> {
            override fun success(longLinkResponse: LongLinkResponse?, response: Response) {
                if (longLinkResponse != null) {
                    runOnUiThread {
                        // handleLink receives longLink even when it is null.
                        handleLink(longLinkResponse.longLink)
                        // Example: installApp true with longLink null configures analytics, but a
                        // longLink that contains "user.mobile.gdpr.status" skips the configuration
                        // here.
                        if (installApp && (longLinkResponse.longLink == null || !longLinkResponse.longLink.contains("user.mobile.gdpr.status"))) {
                            GdprStatusHelper.configureAnalytics(currentStatus)
                        }
                        if (installApp) {
                            installAppEvent()
                        }
                        finish()
                    }
                } else {
                    if (installApp) {
                        GdprStatusHelper.configureAnalytics(currentStatus)
                        installAppEvent()
                    }
                    finish()
                }
            }

            // On failure, analytics is not configured; only the install event is logged, and only
            // when installApp is true.
            override fun failure(error: RetrofitError) {
                error.printStackTrace()

                if (installApp) {
                    installAppEvent()
                }
                finish()
            }
        }
        try {
            // The whole link text from the intent is sent as the short link.
            webClientInstance.getLongAppLinkByShort(shortLink, cb)
        } catch (e: SyncException) {
            e.printStackTrace()
            finish()
        }

    }

    companion object {
        /**
         * The presence of this extra routes the old-app path to fingerprint matching instead of
         * StartActivity.
         */
        const val FIRST_START_KEY = "FIRST_START_KEY"
    }
}
