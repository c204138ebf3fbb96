package codes.draeger.replayguard.core

/**
 * Encrypts the data that ReplayGuardInterceptor sends as the X-Nonce header.
 */
interface SecurityStrategy {

    /**
     * Encrypts data with secretKey and returns the value of the X-Nonce header.
     */
    fun encrypt(data: String, secretKey: String): String
}
