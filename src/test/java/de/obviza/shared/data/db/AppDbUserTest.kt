/*
 * Stores users in an AppDb backed by an unnamed SQLite database, built through SQLDelight's
 * Android driver. The column adapters turn the roles list and an int field into storable columns.
 * The test inserts two users, reads them back by id, then inserts again under an existing id and
 * checks that the row is replaced rather than added.
 */
package de.obviza.shared.data.db

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import de.obviza.data.UserEntity
import de.obviza.db.appDb.AppDb
import de.obviza.shared.data.db.adapters.IntToLongColumnAdapter
import de.obviza.shared.data.db.adapters.StringListToStringColumnAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The stored account: a logged-in user is kept in the app database and read back whole. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDbUserTest {

    private fun database(): AppDb {
        // A null name gives an in-memory SQLite database, so each call starts empty.
        val driver = AndroidSqliteDriver(AppDb.Schema, ApplicationProvider.getApplicationContext(), null)
        // The adapters store the roles list and an int column of UserEntity; the test checks that
        // both a filled and an empty list come back as written.
        return AppDb(driver, UserEntity.Adapter(StringListToStringColumnAdapter(), IntToLongColumnAdapter()))
    }

    /**
     * Only the id and roles vary between users; the email is derived from the id.
     */
    private fun user(id: String, roles: List<String>) = UserEntity(
        userDnsId = id, email = "$id@mail.test", firstName = "Anna", lastName = null,
        jossoSessionId = "session", lastSyncRevision = "0", password = "secret", roles = roles,
        savePassword = true, shopFreeContentsCount = 3, premiumExpirationDate = 0L,
        p6pSessionToken = null, gdprStatus = null,
    )

    @Test
    fun savedUserIsReadBackWithRolesAndReplacedById() {
        val queries = database().userQueries
        queries.insertUser(user("u1", listOf("STUDENT", "PARENT")))
        queries.insertUser(user("u2", emptyList()))

        assertEquals(listOf("STUDENT", "PARENT"), queries.selectById("u1").executeAsOne().roles)
        // An empty roles list reads back as an empty list.
        assertEquals(emptyList<String>(), queries.selectById("u2").executeAsOne().roles)
        assertEquals(2L, queries.usersCount().executeAsOne())

        // the same id replaces the stored row instead of adding one
        queries.insertUser(user("u1", listOf("TEACHER")).copy(firstName = "Ben"))
        // The second insert with id u1 replaced the first row, so the count stays at 2.
        assertEquals("Ben", queries.selectById("u1").executeAsOne().firstName)
        assertEquals(2L, queries.usersCount().executeAsOne())
        // An unknown id yields null through executeAsOneOrNull rather than an exception.
        assertNull(queries.selectById("nobody").executeAsOneOrNull())
    }
}
