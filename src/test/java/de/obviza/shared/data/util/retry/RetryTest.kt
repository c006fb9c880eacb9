/*
 * Checks how retry handles policies: an attempt limit stops the loop and rethrows the last
 * failure, a block that recovers returns its value, and a predicate that rejects the error stops
 * after the first call.
 */
package de.obviza.shared.data.util.retry

import de.obviza.shared.data.util.retry.policy.constantDelay
import de.obviza.shared.data.util.retry.policy.limitAttempts
import de.obviza.shared.data.util.retry.policy.plus
import de.obviza.shared.data.util.retry.policy.retryIf
import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Inside Robolectric: the retry's random source reads android.os.Build, which only the sandbox provides. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RetryTest {

    @Test
    fun policyStopsAfterItsLimitAndRethrowsTheLatestFailure() {
        var calls = 0
        val error = assertThrows(IllegalStateException::class.java) {
            // The two policies combine with plus: 10 ms between attempts and at most three
            // attempts.
            runBlocking { retry(constantDelay(10L) + limitAttempts(3)) { calls++; error("attempt $calls") } }
        }
        assertEquals(3, calls)
        // The error from the last attempt, not the first, is rethrown.
        assertEquals("attempt 3", error.message)
    }

    @Test
    fun blockThatRecoversReturnsItsValueAndAFailingPredicateStopsAtOnce() {
        var calls = 0
        // Two failures and then a success, well within the limit of five attempts.
        assertEquals("ok", runBlocking { retry(limitAttempts(5)) { if (++calls < 3) error("flaky") else "ok" } })
        assertEquals(3, calls)

        calls = 0
        assertThrows(IllegalArgumentException::class.java) {
            // The predicate accepts only IllegalStateException, so the IllegalArgumentException
            // ends the loop at once.
            runBlocking { retry(retryIf { it.reason is IllegalStateException }) { calls++; throw IllegalArgumentException() } }
        }
        assertEquals(1, calls)
    }
}
