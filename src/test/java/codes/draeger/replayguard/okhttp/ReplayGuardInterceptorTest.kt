/*
 * Runs ReplayGuardInterceptor against a MockWebServer and checks the X-Nonce header the server
 * receives. Opted-in requests must carry data that decrypts with their own key. Opted-out requests
 * must pass unchanged unless the guard is global. A throwing strategy must stop the request from
 * being sent.
 */
package codes.draeger.replayguard.okhttp

import codes.draeger.replayguard.core.SecurityStrategy
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNotEquals

class ReplayGuardInterceptorTest {

    private val server = MockWebServer()

    // Each path is its own key, as different endpoints would have.
    private val provider = object : ReplayGuardConfigProvider {
        // "/a" repeated 8 times is 16 bytes and "/bc" is 24, both valid AES key lengths; send uses
        // "/a" when no path is given.
        override fun getSecretKeyForRequest(request: Request) = request.url.encodedPath.repeat(8)
        override fun getDataToEncrypt(request: Request) = request.method + request.url.encodedPath
    }

    /**
     * Builds a new client for each call and returns every X-Nonce value as received, so a
     * duplicated header would show up as two entries.
     */
    private fun send(guard: ReplayGuardInterceptor, request: Request.Builder, path: String = "/a"): List<String> {
        server.enqueue(MockResponse())
        OkHttpClient.Builder().addInterceptor(guard).build().newCall(request.url(server.url(path)).build()).execute().close()
        return server.takeRequest().headers.values("X-Nonce")
    }

    // Decrypts a nonce as a server would.
    private fun decrypt(nonce: String, key: String): String {
        val bytes = Base64.getDecoder().decode(nonce)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // The first 12 bytes are the IV; the rest is ciphertext plus tag, and doFinal throws if
        // the key does not match.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"), GCMParameterSpec(128, bytes, 0, 12))
        return String(cipher.doFinal(bytes, 12, bytes.size - 12))
    }

    @Test
    fun optInEncryptsEachRequestsDataWithItsKey() {
        val guard = ReplayGuardInterceptor(configProvider = provider)
        for (path in listOf("/a", "/bc")) {
            assertEquals("GET$path", decrypt(send(guard, Request.Builder().enableReplayGuard(), path)[0], path.repeat(8)))
        }
    }

    @Test
    fun optOutSendsTheRequestUnchangedButGlobalReplacesItsNonce() {
        val optedOut = Request.Builder().header("X-Nonce", "old").enableReplayGuard().disableReplayGuard()
        assertEquals(listOf("old"), send(ReplayGuardInterceptor(configProvider = provider), optedOut))
        // single() also fails if the global guard adds a second header instead of replacing "old".
        assertNotEquals("old", send(ReplayGuardInterceptor(configProvider = provider, isGlobal = true), optedOut).single())
    }

    @Test
    fun callersStrategyIsUsedAndWhenItThrowsNothingIsSent() {
        val failing = object : SecurityStrategy {
            override fun encrypt(data: String, secretKey: String): String = error("no key")
        }
        assertFailsWith<IllegalStateException> { send(ReplayGuardInterceptor(failing, provider, true), Request.Builder()) }
        // A count of zero means the failure happened before the request left the client.
        assertEquals(0, server.requestCount)
    }
}
