/*
 * Builds the pen SDK once when constructed and then exposes its objects. The init block sets the
 * application context, reads the server URL and token, and passes them with the package name, app
 * version and a process-wide DataStore to the KathySDK constructor; a supplied pen is written into
 * ServiceLocator afterwards. The properties below forward to SDK objects, so every instance of
 * this class reaches the same shared state, and digipen reads ServiceLocator on each access.
 */
package de.obviza.shared.teltetec.data.sdk

import android.app.Application
import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.teltetec.kathylib.DigipenApplication
import com.teltetec.kathylib.KathySDK
import com.teltetec.kathylib.ServiceLocator
import com.teltetec.kathylib.digipen.PenDownObserver
import com.teltetec.kathylib.digipen.interfaces.IDigipen
import com.teltetec.kathylib.digipen.interfaces.IDigipenInternal
import com.teltetec.kathylib.persistence.createDataStore
import com.teltetec.kathylib.recognition.AdaptationProgressTracker
import com.teltetec.kathylib.recognition.DictionaryManager
import com.teltetec.kathylib.recognition.ModelManager
import com.teltetec.kathylib.recognition.Recognition
import com.teltetec.kathylib.training.Training
import com.teltetec.kathylib.writer.WriterManager

/**
 * The app's access to the pen SDK ([KathySDK]). The recognition server's address and token are
 * the settings [KEY_SERVER_URL] and [KEY_SERVER_TOKEN] of the preferences file [SETTINGS_NAME].
 * A [pen] given here replaces the Bluetooth pen of the SDK.
 */
class TeltetecSDK(
    application: Application,
    appVersion: String,
    pen: IDigipen? = null
) {

    /**
     * The pen override is written after the KathySDK constructor returns, so it is the value
     * ServiceLocator holds when init ends.
     */
    init {
        DigipenApplication.setContext(application)
        val settings = application.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE)
        // A missing URL or token is passed as an empty string, not null.
        KathySDK(
            settings.getString(KEY_SERVER_URL, null).orEmpty(),
            settings.getString(KEY_SERVER_TOKEN, null).orEmpty(),
            application.packageName,
            appVersion,
            dataStore(application)
        )
        if (pen != null) {
            // Only a pen that also implements IDigipenInternal replaces the internal interface;
            // otherwise ServiceLocator.digipenInternal is left as it was.
            ServiceLocator.digipen = pen
            (pen as? IDigipenInternal)?.let { ServiceLocator.digipenInternal = it }
        }
    }

    val digipen: IDigipen get() = ServiceLocator.digipen
    val penDownObserver = PenDownObserver
    val trainingController = Training
    val dictionaryManager = DictionaryManager
    val recognition = Recognition
    val writerManager = WriterManager.Companion
    val adaptationProgressTracker = AdaptationProgressTracker
    val trainingModelManager = ModelManager

    companion object {
        const val SETTINGS_NAME = "teltetec_settings"
        const val KEY_SERVER_URL = "recognition_server_url"
        const val KEY_SERVER_TOKEN = "recognition_server_token"

        // DataStore allows one instance per file in a process.
        private var dataStore: DataStore<Preferences>? = null

        /**
         * Synchronized on the companion, so two SDK instances built at once on different threads
         * share one DataStore: the first call creates it and later calls return the cached one.
         */
        @Synchronized
        private fun dataStore(context: Context): DataStore<Preferences> =
            dataStore ?: createDataStore(context).also { dataStore = it }
    }
}
