/*
 * Registers Android-specific Koin definitions: settings, SQLDelight drivers and HTTP engines, each
 * keyed by a qualifier built from a caller-supplied name, plus singletons for network status and
 * in-app updates. Settings and engines are factories, so each lookup creates a new instance, while
 * each named driver is a single that is closed through onClose. Every definition resolves Context
 * or Application only when it is first requested, so those must already be registered, for example
 * by SharedAndroidGlobalModule.
 */
package de.obviza.shared.di.module

import android.app.Application
import android.content.Context
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import app.cash.sqldelight.logs.LogSqliteDriver
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.russhwolf.settings.ObservableSettings
import com.russhwolf.settings.SharedPreferencesSettings
import de.obviza.shared.core.data.ext.debugPrint
import de.obviza.shared.core.di.module.core.onClose
import de.obviza.shared.core.di.module.core._named
import de.obviza.shared.core.domain.utl.DebugModeProvider
import de.obviza.shared.data.util.SharedInAppUpdateProvider
import de.obviza.shared.data.util.network_status.SharedNetworkStatusProvider
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.android.Android
import org.koin.core.module.Module
import org.koin.core.scope.Scope

fun Module.platformSettingsFactoryScoped(name: String) {
    val qualifier = _named(name)
    factory<ObservableSettings>(qualifier = qualifier) {
        // The same name serves as both the Koin qualifier and the SharedPreferences file name, so
        // settings registered as "user" read and write the "user" preferences file.
        SharedPreferencesSettings.Factory(get<Context>()).create(name)
    }
}

//region SQLDelight Driver
fun Module.platformSqlDriverFactoryScoped(
    name: String,
    schema: SqlSchema<QueryResult.Value<Unit>>
) {
    val qualifier = _named(name)
    // A single lets every consumer of one name share one open database connection, and the onClose
    // hook closes that driver when the definition is released.
    single<SqlDriver>(qualifier = qualifier) {
        createSqlDriver(schema, name)
    }.onClose {
        it?.close()
    }
}

private fun Scope.createSqlDriver(
    schema: SqlSchema<QueryResult.Value<Unit>>,
    qualifier: String
): SqlDriver {
    val driver = AndroidSqliteDriver(
        schema = schema,
        context = get<Application>(),
        name = "$qualifier.db"
    )
    val debugModeProvider = get<DebugModeProvider>()

    // Statements are only logged when both database debugging and debug mode are on
    return if (debugModeProvider.isDbDebug && debugModeProvider.isInDebug) {
        // The logging wrapper sends each statement text to debugPrint and delegates execution to
        // the underlying Android driver.
        LogSqliteDriver(driver) {
            debugPrint { it }
        }
    } else driver
}
//endregion

//region HttpClient Engine
fun Module.platformHttpClientEngineFactoryScoped(name: String) {
    val qualifier = _named(name)
    factory<HttpClientEngine>(qualifier = qualifier) {
        Android.create()
    }
}
//endregion

//region Network status manager
fun Module.platformNetworkStatusManagerSingle() {
    single {
        SharedNetworkStatusProvider(get<Context>())
    }
}
//endregion

//region InAppUpdate
fun Module.platformInAppUpdateProvider() {
    single<AppUpdateManager> {
        AppUpdateManagerFactory.create(get<Context>())
    }
    single {
        SharedInAppUpdateProvider(get(), get())
    }
}
//endregion
