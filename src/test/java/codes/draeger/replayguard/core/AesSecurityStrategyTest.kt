/*
 * Checks that two encryptions of equal data and key differ, and that a five-byte key throws.
 */
package codes.draeger.replayguard.core

import kotlin.test.Test
import kotlin.test.assertFails
import kotlin.test.assertNotEquals

class AesSecurityStrategyTest {

    @Test
    fun nonceIsFreshEachTimeAndNeedsAValidKey() {
        val aes = AesSecurityStrategy()
        assertNotEquals(aes.encrypt("data", "0123456789abcdef"), aes.encrypt("data", "0123456789abcdef"))
        assertFails { aes.encrypt("data", "short") }
    }
}
