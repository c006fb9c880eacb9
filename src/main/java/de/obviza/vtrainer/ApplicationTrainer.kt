package de.obviza.vtrainer

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import de.obviza.freeversion.beta.BuildConfig
import de.obviza.shared.di.DiInitializer
import de.obviza.sync2.request.RestClientHelper
import de.obviza.sync2.util.LocalizationUtils
import de.obviza.ui.di.AndroidAppGlobalModule

class ApplicationTrainer : Application() {

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        // Local, non-secret options: no google-services file ships with the app.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(
                this,
                FirebaseOptions.Builder()
                    .setApplicationId("1:000000000000:android:0000000000000000")
                    .setApiKey("AIzaLocalOfflineKey00000000000000000000")
                    .setProjectId("local-offline")
                    .setGcmSenderId("000000000000")
                    .build()
            )
        }
        LocalizationUtils.setAppLang(this)
        RestClientHelper.initFromPrefs(this)
        DiInitializer.start(
            isInDebugMode = BuildConfig.DEBUG,
            isDbDebug = false,
            application = this,
            androidAppGlobalModule = AndroidAppGlobalModule()
        )
    }

    companion object {
        private var context: Context? = null
        private var activityVisible = false
        private var deltaServerTime = 0L

        @JvmStatic
        val appContext: Context
            get() = context ?: throw IllegalStateException("ApplicationTrainer is not created yet")

        /** The context as it is, possibly null before onCreate. */
        @JvmStatic
        fun getDirtyAppContext(): Context? = context

        @JvmStatic
        fun isDebuggable(): Boolean =
            (context?.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_DEBUGGABLE != 0

        @JvmStatic
        val flagsForNewRoot: Int
            get() = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        @JvmStatic
        fun isActivityVisible(): Boolean = activityVisible

        @JvmStatic
        fun activityResumed() {
            activityVisible = true
        }

        @JvmStatic
        fun activityPaused() {
            activityVisible = false
        }

        @JvmStatic
        fun updateDeltaServerTime(serverTime: Long, localTime: Long) {
            deltaServerTime = serverTime - localTime
        }

        @JvmStatic
        fun getServerTime(localTime: Long): Long = localTime + deltaServerTime
    }
}
