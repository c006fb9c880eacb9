/*
 * Connects the AppDb companion to its implementation: these KClass<AppDb> extensions return
 * AppDbImpl's Schema object and build a new AppDbImpl from the driver and the adapter.
 */
@file:JvmName("AppDbImplKt")

package de.obviza.db.appDb.shared

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import de.obviza.data.UserEntity
import de.obviza.db.appDb.AppDb
import kotlin.Unit
import kotlin.reflect.KClass

internal val KClass<AppDb>.schema: SqlSchema<QueryResult.Value<Unit>>
    get() = AppDbImpl.Schema

internal fun KClass<AppDb>.newInstance(
    driver: SqlDriver,
    userEntityAdapter: UserEntity.Adapter
): AppDb =
    AppDbImpl(driver, userEntityAdapter)
