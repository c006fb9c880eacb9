/*
 * Sets up the SDK's shared services in ServiceLocator. The init block runs for every instance and
 * registers the digipen objects. The five-parameter constructor calls this() first, so init runs
 * before it stores the app name and version and creates the REST client, data store wrapper,
 * device details and sensor storage.
 */
package com.teltetec.kathylib

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.teltetec.kathylib.digipen.Digipen
import com.teltetec.kathylib.digipen.DigipenInternal
import com.teltetec.kathylib.network.RestApi
import com.teltetec.kathylib.persistence.DataStoreWrapper
import com.teltetec.kathylib.persistence.ElementStorage
import com.teltetec.kathylib.persistence.RecordingStorage
import com.teltetec.kathylib.persistence.SensorDataStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class KathySDK() {

    companion object {
        /**
         * Both are lateinit and only the five-parameter constructor sets them, so reading them
         * before that constructor runs throws UninitializedPropertyAccessException.
         */
        internal lateinit var appName: String
        internal lateinit var appVersion: String

        /**
         * Launches the deletions on the IO dispatcher and returns at once, so callers can't wait
         * for them to finish. The step that reads ServiceLocator.sensorDataStorage fails unless
         * the five-parameter constructor has already run.
         */
        fun clearLocalDB(){
            CoroutineScope(Dispatchers.IO).launch {
                ElementStorage.deleteAllElements()
                RecordingStorage.deleteAllRecordings()
                ServiceLocator.sensorDataStorage.deleteAllFiles()
            }
        }
    }

    init{
        ServiceLocator.digipen = Digipen
        ServiceLocator.digipenInternal = DigipenInternal
    }

    constructor(url: String, token: String, appName: String, appVersion: String, dataStore: DataStore<Preferences>) : this() {
        KathySDK.appName = appName
        KathySDK.appVersion = appVersion

        //initialize ServiceLocator
        ServiceLocator.restApi = RestApi(url, "Token $token")
        ServiceLocator.dataStore = DataStoreWrapper(dataStore)
        ServiceLocator.mobileDevice = MobileDevice()
        ServiceLocator.sensorDataStorage = SensorDataStorage()

    }
}
