/*
 * Registers a new user through LoginApi and logs in with the same credentials, comparing the
 * returned user id, then checks that a wrong password and a second registration with the same
 * e-mail fail with typed exceptions that carry the matching error codes.
 */
package de.obviza.shared.data.net

import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.data.net.app.api.LoginApi
import de.obviza.shared.data.net.app.dto.request.LoginRequest
import de.obviza.shared.data.net.app.dto.request.RegistrationRequest
import de.obviza.shared.domain.exception.BadRequestResponseException
import de.obviza.shared.domain.exception.UnauthorizedUserResponseException
import de.obviza.shared.domain.model.enums.ErrorCode
import de.obviza.test.AppTest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Register and log in through the app's own login API, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginApiTest : AppTest() {

    @Test
    fun registeredUserLogsInAndWrongPasswordOrTakenEmailAreRefused() = runBlocking {
        val api = _DiInjectorCore.shared.retrieve<LoginApi>()
        val register = RegistrationRequest("app", "Ben", "Neu", "ben.neu@example.org", "ben-pass-1", null, null, "student", null)
        // content() unwraps the response; here it yields the new user's id.
        val userId = api.registration(register).content()

        val login = api.login(LoginRequest("ben.neu@example.org", "ben-pass-1")).content()
        assertEquals(userId, login.userDnsId)

        // runCatching keeps the exception so its type and code can be checked; a login that
        // succeeds would leave null and fail the cast.
        val wrong = runCatching { api.login(LoginRequest("ben.neu@example.org", "wrong")) }.exceptionOrNull()
        assertEquals(ErrorCode.INVALID_CREDENTIALS, (wrong as UnauthorizedUserResponseException).errorCode)
        // The same request is sent again, so only the e-mail being taken differs.
        val taken = runCatching { api.registration(register) }.exceptionOrNull()
        assertEquals(ErrorCode.USER_EXISTS, (taken as BadRequestResponseException).errorCode)
    }
}
