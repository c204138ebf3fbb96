package codes.draeger.replayguard.okhttp

import codes.draeger.replayguard.core.AesSecurityStrategy
import codes.draeger.replayguard.core.SecurityStrategy

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Protection applies to every request when isGlobal is true; otherwise only to requests tagged
 * with ReplayGuardEnabled.
 */
class ReplayGuardInterceptor(
    private val securityStrategy: SecurityStrategy = AesSecurityStrategy(),
    private val configProvider: ReplayGuardConfigProvider,
    private var isGlobal: Boolean = false
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // Determine if protection should be applied
        // It starts if:
        // 1. The interceptor is marked as global.
        // 2. The request has been explicitly tagged using .enableReplayGuard()
        val shouldActivate = isGlobal || originalRequest.tag(ReplayGuardEnabled::class.java) == ReplayGuardEnabled

        if (shouldActivate) {
            // Retrieve configuration dynamically based on the current request
            val secretKey = configProvider.getSecretKeyForRequest(originalRequest)
            // If the provider or the encryption throws, the exception leaves intercept and the
            // request is never sent.
            val dataToEncrypt = configProvider.getDataToEncrypt(originalRequest)

            // Generate the encrypted nonce
            val encryptedHeader = securityStrategy.encrypt(dataToEncrypt, secretKey)

            // Add the X-Nonce header to the outgoing request
            val modifiedRequest = originalRequest.newBuilder()
                .header("X-Nonce", encryptedHeader)
                .build()

            // header() replaces any X-Nonce the caller already set, so only one value is sent.
            return chain.proceed(modifiedRequest)
        }

        // If protection is not active, proceed with the original request without modification
        return chain.proceed(originalRequest)
    }
}
